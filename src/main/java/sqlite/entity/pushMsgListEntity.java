/*
 * Room row for a group as listed for one account in one household. The key of group_id, iintid and
 * hid lets the same group appear once for each account and household pair. Fields are set only
 * through the constructor, which Room also uses when loading, since there are no setters.
 */
package sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One push-message group as seen by one account (iintid) in one household (hid).
 */
@Entity(tableName = "push_msg_list", primaryKeys = {"group_id", "iintid", "hid"})
public class pushMsgListEntity {
    private String datetime;
    // id is neither part of the key nor generated; it is stored as given, so two rows may share
    // it.
    private int id;
    // group_id is a String here, while the member and announcement tables use an int, so comparing
    // across those tables needs a conversion.
    @NonNull
    private String group_id;
    @NonNull
    private String iintid;
    @NonNull
    private String hid;
    private String mode;
    // group_members_data is stored as one string; group_members_count is kept beside it and is not
    // computed from it here.
    private String group_members_data;
    private int group_members_count;
    // is_show and is_join are boxed Booleans, so their columns accept NULL and the getters may
    // return null; unboxing without a check throws a NullPointerException.
    private Boolean is_show;
    private Boolean is_join;
    private String icon;
    private String profile;
    // badge is a primitive int, so its column is NOT NULL and a missing count must be given as a
    // number.
    private int badge;
    private String context;
    private String create_date;
    // delete_time may be null; this entity does not filter or hide rows based on it.
    private String delete_time;

    public pushMsgListEntity(String datetime, int id, String group_id, String iintid, String hid, String mode, String group_members_data, int group_members_count, Boolean is_show, Boolean is_join, String icon, String profile, int badge, String context, String create_date, String delete_time) {
        this.datetime = datetime;
        this.id = id;
        this.group_id = group_id;
        this.iintid = iintid;
        this.hid = hid;
        this.mode = mode;
        this.group_members_data = group_members_data;
        this.group_members_count = group_members_count;
        this.is_show = is_show;
        this.is_join = is_join;
        this.icon = icon;
        this.profile = profile;
        this.badge = badge;
        this.context = context;
        this.create_date = create_date;
        this.delete_time = delete_time;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getId() {
        return id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getIintid() {
        return iintid;
    }

    public String getHid() {
        return hid;
    }

    public String getMode() {
        return mode;
    }

    public String getGroup_members_data() {
        return group_members_data;
    }

    public int getGroup_members_count() {
        return group_members_count;
    }

    public Boolean getIs_show() {
        return is_show;
    }

    public Boolean getIs_join() {
        return is_join;
    }

    public String getIcon() {
        return icon;
    }

    public String getProfile() {
        return profile;
    }

    public int getBadge() {
        return badge;
    }

    public String getContext() {
        return context;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getDelete_time() {
        return delete_time;
    }
}
