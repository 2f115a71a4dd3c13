/*
 * Room row for one notification window. Every field is part of the primary key, so two rows share
 * a key only when id, weekday, start, end and custid all match, and the same window can be stored
 * once for each id.
 */
package sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One push-notification time window (starttime to endtime) on a weekday.
 */
@Entity(tableName = "pushmsgTime", primaryKeys = {"id", "weekday", "starttime", "endtime", "custid"})
public class pushmsgSetEntity {
    // id is neither generated nor unique on its own; callers supply it.
    private int id;
    @NonNull
    private String weekday;
    @NonNull
    private String starttime;
    @NonNull
    private String endtime;
    @NonNull
    private String custid;

    public pushmsgSetEntity(int id, String weekday, String starttime, String endtime, String custid) {
        this.id = id;
        this.weekday = weekday;
        this.starttime = starttime;
        this.endtime = endtime;
        this.custid = custid;
    }

    public int getId() {
        return id;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCustid() {
        return custid;
    }
}
