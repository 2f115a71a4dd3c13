/*
 * Room row of picture data keyed by the account and company pair, so a pair identifies at most one
 * row. There are no setters, so Room rebuilds rows through the eight-argument constructor,
 * matching its parameters to the columns by name.
 */
package sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Cached company and building pictures of one account (iintid) at one company (comid).
 * building_image_inners holds JSON {"inner_1":url,...}.
 */
@Entity(tableName = "person_image", primaryKeys = {"iintid", "comid"})
public class personalImageEntity {
    // Both key parts are @NonNull because Room does not accept nullable columns in a primary key;
    // the constructor does not check for null itself.
    @NonNull
    private String iintid;
    @NonNull
    private String comid;
    // inner_count is stored next to building_image_inners, and nothing here checks it against the
    // number of entries in that JSON.
    private int inner_count;
    private String company_image_white;
    private String company_image_inner;
    private String company_image_startup;
    private String building_image_inners;
    // origin_building_image_inners is a second string kept apart from building_image_inners; the
    // constructor takes both, and neither is derived from the other here.
    private String origin_building_image_inners;

    public personalImageEntity(String iintid, String comid, int inner_count, String company_image_white, String company_image_inner, String company_image_startup, String building_image_inners, String origin_building_image_inners) {
        this.iintid = iintid;
        this.comid = comid;
        this.inner_count = inner_count;
        this.company_image_white = company_image_white;
        this.company_image_inner = company_image_inner;
        this.company_image_startup = company_image_startup;
        this.building_image_inners = building_image_inners;
        this.origin_building_image_inners = origin_building_image_inners;
    }

    public String getIintid() {
        return iintid;
    }

    public String getComid() {
        return comid;
    }

    public int getInner_count() {
        return inner_count;
    }

    public String getCompany_image_white() {
        return company_image_white;
    }

    public String getCompany_image_inner() {
        return company_image_inner;
    }

    public String getCompany_image_startup() {
        return company_image_startup;
    }

    public String getBuilding_image_inners() {
        return building_image_inners;
    }

    public String getOrigin_building_image_inners() {
        return origin_building_image_inners;
    }
}
