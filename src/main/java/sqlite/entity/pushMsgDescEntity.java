/*
 * Room row for one message as delivered to one reader, keyed by the message id together with the
 * reader's iintid and custid, so the same message id can be stored once per reader. Each row also
 * carries its own copy of the paging fields rather than a separate page table holding them. All 31
 * fields are set through the constructor, which Room also uses to rebuild rows because there are
 * no setters.
 */
package sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One message of a push-message group, stored for the reader iintid/custid, with the paging
 * data (total, count, per_page, current_page, total_pages, next) of the page it came in.
 */
@Entity(tableName = "push_msg_desc", primaryKeys = {"id", "iintid", "custid"})
public class pushMsgDescEntity {
    private String datetime;
    // id is a plain int without autoGenerate; it comes from the caller and is part of the key, so
    // a caller that leaves it unset stores id 0.
    private int id;
    // iintid and custid are @NonNull because they are primary-key columns; id needs no annotation
    // because an int cannot be null.
    @NonNull
    private String iintid;
    @NonNull
    private String custid;
    private String group_id;
    private String from_identity;
    private String from_iintid;
    private String from_custid;
    private String to_identity;
    private String theid;
    // is_read is an int, not a boolean; the values it takes are whatever the code that builds the
    // row passes in.
    private int is_read;
    private String hid;
    private String username;
    private String title;
    private String profile;
    private String status;
    private String type;
    private String context;
    private String original_name;
    private String mime_type;
    // Primitive ints map to NOT NULL columns, so width, height and size must always be given a
    // number, such as 0, and cannot be left null.
    private int width;
    private int height;
    private int size;
    private String url;
    private String create_date;
    // These paging values are copied into each row; the entity does not derive total_pages from
    // total and per_page or check them against each other.
    private int total;
    private int count;
    private int per_page;
    private int current_page;
    private int total_pages;
    // next is the only paging field that can be null, since the other five are primitive ints.
    private String next;

    // Room calls this constructor when reading rows and matches parameters to columns by name, so
    // renaming a parameter without renaming its field breaks loading.
    public pushMsgDescEntity(String datetime, int id, String iintid, String custid, String group_id, String from_identity, String from_iintid, String from_custid, String to_identity, String theid, int is_read, String hid, String username, String title, String profile, String status, String type, String context, String original_name, String mime_type, int width, int height, int size, String url, String create_date, int total, int count, int per_page, int current_page, int total_pages, String next) {
        this.datetime = datetime;
        this.id = id;
        this.iintid = iintid;
        this.custid = custid;
        this.group_id = group_id;
        this.from_identity = from_identity;
        this.from_iintid = from_iintid;
        this.from_custid = from_custid;
        this.to_identity = to_identity;
        this.theid = theid;
        this.is_read = is_read;
        this.hid = hid;
        this.username = username;
        this.title = title;
        this.profile = profile;
        this.status = status;
        this.type = type;
        this.context = context;
        this.original_name = original_name;
        this.mime_type = mime_type;
        this.width = width;
        this.height = height;
        this.size = size;
        this.url = url;
        this.create_date = create_date;
        this.total = total;
        this.count = count;
        this.per_page = per_page;
        this.current_page = current_page;
        this.total_pages = total_pages;
        this.next = next;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getId() {
        return id;
    }

    public String getIintid() {
        return iintid;
    }

    public String getCustid() {
        return custid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getFrom_identity() {
        return from_identity;
    }

    public String getFrom_iintid() {
        return from_iintid;
    }

    public String getFrom_custid() {
        return from_custid;
    }

    public String getTo_identity() {
        return to_identity;
    }

    public String getTheid() {
        return theid;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getHid() {
        return hid;
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public String getProfile() {
        return profile;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getContext() {
        return context;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public String getMime_type() {
        return mime_type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public int getPer_page() {
        return per_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public String getNext() {
        return next;
    }
}
