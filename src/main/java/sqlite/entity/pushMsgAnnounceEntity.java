/*
 * Room row for one announcement. The constructor takes every field but id, which the database
 * assigns on insert and Room writes back through setId. The other fields have no setters, so a
 * stored announcement changes only by building a new object.
 */
package sqlite.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One announcement of a push-message group. status null means unknown.
 */
@Entity(tableName = "push_msg_announce")
public class pushMsgAnnounceEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * group_id is an int here, as in the member table, while the group-list and message tables
     * keep it as a String, so comparing across them needs a conversion.
     */
    private int group_id;
    private String annTitle;
    private String annContext;
    private String hid;
    private String cmc_title;
    private String name;
    private String custid;
    /**
     * startTime and endTime are plain strings; no format or ordering between them is enforced
     * here.
     */
    private String startTime;
    private String endTime;
    /**
     * Boxed so Room maps it to a nullable column; a caller that unboxes getStatus() without a null
     * check gets a NullPointerException.
     */
    private Boolean status;

    public pushMsgAnnounceEntity(int group_id, String annTitle, String annContext, String hid, String cmc_title, String name, String custid, String startTime, String endTime, Boolean status) {
        this.group_id = group_id;
        this.annTitle = annTitle;
        this.annContext = annContext;
        this.hid = hid;
        this.cmc_title = cmc_title;
        this.name = name;
        this.custid = custid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getAnnTitle() {
        return annTitle;
    }

    public String getAnnContext() {
        return annContext;
    }

    public String getHid() {
        return hid;
    }

    public String getCmc_title() {
        return cmc_title;
    }

    public String getName() {
        return name;
    }

    public String getCustid() {
        return custid;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }
}
