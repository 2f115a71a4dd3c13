/*
 * Room row for one group member, keyed by group_id, iintid and custid, so a person appears at most
 * once per group whatever group_member_id says. pushMsgMemberThread builds these rows from the
 * server reply. It stores items as the text of the JSON array, or as the text "null" when the
 * reply has no array, and leaves deleted_at null when the reply's value is null.
 */
package sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One member of a push-message group. items is a JSON array [{"mode":...,"status":...}];
 * deleted_at set means the member has left.
 */
@Entity(tableName = "push_msg_mem_list", primaryKeys = {"group_id", "iintid", "custid"})
public class pushMsgMemberListEntity {
    // group_member_id is stored but is not part of the key.
    private int group_member_id;
    // pushMsgMemberThread fills this with Integer.parseInt of its own group_id rather than a value
    // from the reply; a non-numeric id throws NumberFormatException there, and that thread catches
    // it.
    private int group_id;
    private String identity;
    @NonNull
    private String iintid;
    // hid is outside the key, so entries with the same group, iintid and custid but a different
    // hid have the same key.
    private String hid;
    @NonNull
    private String custid;
    private String title;
    private String username;
    private String profile;
    private String items;
    private String deleted_at;

    public pushMsgMemberListEntity(int group_member_id, int group_id, String identity, String iintid, String hid, String custid, String title, String username, String profile, String items, String deleted_at) {
        this.group_member_id = group_member_id;
        this.group_id = group_id;
        this.identity = identity;
        this.iintid = iintid;
        this.hid = hid;
        this.custid = custid;
        this.title = title;
        this.username = username;
        this.profile = profile;
        this.items = items;
        this.deleted_at = deleted_at;
    }

    public int getGroup_member_id() {
        return group_member_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIintid() {
        return iintid;
    }

    public String getHid() {
        return hid;
    }

    public String getCustid() {
        return custid;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public String getProfile() {
        return profile;
    }

    public String getItems() {
        return items;
    }

    public String getDeleted_at() {
        return deleted_at;
    }
}
