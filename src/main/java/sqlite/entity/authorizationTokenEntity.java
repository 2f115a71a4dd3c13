/*
 * Holds one stored OAuth token as a Room row. The constructor takes the four strings of a token
 * reply but not id, so the database fills id on insert and Room writes it back through setId. The
 * getters return the fields unchanged.
 */
package sqlite.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored OAuth token. id is assigned by the database when left 0.
 */
@Entity(tableName = "authorizationToken")
public class authorizationTokenEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String token_type;
    /**
     * expires_in is kept as text, so any arithmetic on it needs a parse first.
     */
    private String expires_in;
    private String access_token;
    private String refresh_token;

    public authorizationTokenEntity(String token_type, String expires_in, String access_token, String refresh_token) {
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }

    public int getId() {
        return id;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setId(int id) {
        this.id = id;
    }
}
