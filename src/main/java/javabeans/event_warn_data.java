/*
 * Carries the details of one alert together with a record of the item it concerns: place fields,
 * make and model, two category names, size and weight, service and warranty periods, dates and
 * supplier, plus lists of attached files and videos. Every String getter replaces a null or
 * zero-length value with "-", so a caller can show the result directly without a null check. The
 * two lists are returned as stored with no substitution. Their element types, FileBean and
 * VideoBean, each hold only a name and a url.
 */
package javabeans;

import android.text.TextUtils;

import java.util.List;

public class event_warn_data {

    /**
     * All the plain fields are Strings, including values such as weight, amortization_year and
     * acquisition_date, so no number or date parsing takes place in this class.
     */
    private String pocName;
    private String eventName;
    private String dataName;
    private String comparison;
    private String alertValue;
    private String building;
    private String floor;
    private String area;
    private String space;
    private String location;
    private String brand;
    private String model;
    private String spec_info;//大類_名
    private String spec;//分類_名
    private String size;
    private String weight;
    private String amortization_year;//折舊年限Y
    private String curing_cycle;//保養週期M
    private String warranty;//保固
    private String acquisition_date;//購買日
    private String expiration_date;//到期日
    private String vender;//廠商
    private String maintain;
    /**
     * file and video stay null until their setters are called, and their getters return them as
     * is, unlike the String getters.
     */
    private List<FileBean> file;
    private List<VideoBean> video;

    /**
     * This pattern is repeated by every String getter in the class: TextUtils.isEmpty is true for
     * null and for length zero, so both yield "-", while any other value, even a single space, is
     * returned unchanged.
     */
    public String getPocName() {
        if (TextUtils.isEmpty((pocName))) {
            return "-";
        } else {
            return pocName;
        }
    }

    /**
     * Stores the argument as given; a later read turns null or "" into "-", but the field itself
     * keeps the original value.
     */
    public void setPocName(String pocName) {
        this.pocName = pocName;
    }

    /**
     * Once read through a getter, a stored "-" cannot be told apart from a missing value, because
     * both return "-".
     */
    public String getEventName() {
        if (TextUtils.isEmpty((eventName))) {
            return "-";
        } else {
            return eventName;
        }
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getDataName() {
        if (TextUtils.isEmpty((dataName))) {
            return "-";
        } else {
            return dataName;
        }
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getComparison() {
        if (TextUtils.isEmpty((comparison))) {
            return "-";
        } else {
            return comparison;
        }
    }

    public void setComparison(String comparison) {
        this.comparison = comparison;
    }

    public String getAlertValue() {
        if (TextUtils.isEmpty((alertValue))) {
            return "-";
        } else {
            return alertValue;
        }
    }

    public void setAlertValue(String alertValue) {
        this.alertValue = alertValue;
    }

    public String getBuilding() {
        if (TextUtils.isEmpty((building))) {
            return "-";
        } else {
            return building;
        }
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFloor() {
        if (TextUtils.isEmpty((floor))) {
            return "-";
        } else {
            return floor;
        }
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getArea() {
        if (TextUtils.isEmpty((area))) {
            return "-";
        } else {
            return area;
        }
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSpace() {
        if (TextUtils.isEmpty((space))) {
            return "-";
        } else {
            return space;
        }
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getLocation() {
        if (TextUtils.isEmpty((location))) {
            return "-";
        } else {
            return location;
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBrand() {
        if (TextUtils.isEmpty((brand))) {
            return "-";
        } else {
            return brand;
        }
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        if (TextUtils.isEmpty((model))) {
            return "-";
        } else {
            return model;
        }
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The underscores in accessors such as getSpec_info follow the field names, so renaming a
     * field or accessor changes the property name that any name-based mapper would see.
     */
    public String getSpec_info() {
        if (TextUtils.isEmpty((spec_info))) {
            return "-";
        } else {
            return spec_info;
        }
    }

    public void setSpec_info(String spec_info) {
        this.spec_info = spec_info;
    }

    public String getSpec() {
        if (TextUtils.isEmpty((spec))) {
            return "-";
        } else {
            return spec;
        }
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSize() {
        if (TextUtils.isEmpty((size))) {
            return "-";
        } else {
            return size;
        }
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWeight() {
        if (TextUtils.isEmpty((weight))) {
            return "-";
        } else {
            return weight;
        }
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAmortization_year() {
        if (TextUtils.isEmpty((amortization_year))) {
            return "-";
        } else {
            return amortization_year;
        }
    }

    public void setAmortization_year(String amortization_year) {
        this.amortization_year = amortization_year;
    }

    public String getCuring_cycle() {
        if (TextUtils.isEmpty((curing_cycle))) {
            return "-";
        } else {
            return curing_cycle;
        }
    }

    public void setCuring_cycle(String curing_cycle) {
        this.curing_cycle = curing_cycle;
    }

    public String getWarranty() {
        if (TextUtils.isEmpty((warranty))) {
            return "-";
        } else {
            return warranty;
        }
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public String getAcquisition_date() {
        if (TextUtils.isEmpty((acquisition_date))) {
            return "-";
        } else {
            return acquisition_date;
        }
    }

    public void setAcquisition_date(String acquisition_date) {
        this.acquisition_date = acquisition_date;
    }

    public String getExpiration_date() {
        if (TextUtils.isEmpty((expiration_date))) {
            return "-";
        } else {
            return expiration_date;
        }
    }

    public void setExpiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    public String getVender() {
        if (TextUtils.isEmpty((vender))) {
            return "-";
        } else {
            return vender;
        }
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getMaintain() {
        if (TextUtils.isEmpty((maintain))) {
            return "-";
        } else {
            return maintain;
        }
    }

    public void setMaintain(String maintain) {
        this.maintain = maintain;
    }

    /**
     * Returns the stored list itself, or null if setFile was never called; no copy is made, so
     * changes through the returned list affect this object.
     */
    public List<FileBean> getFile() {
        return file;
    }

    /**
     * Keeps the reference passed in, so later changes the caller makes to that list also show up
     * here.
     */
    public void setFile(List<FileBean> file) {
        this.file = file;
    }

    /**
     * Returns the stored video list, or null if unset, with no substitution.
     */
    public List<VideoBean> getVideo() {
        return video;
    }

    public void setVideo(List<VideoBean> video) {
        this.video = video;
    }

    /**
     * Name and url of one attached file; unlike the outer class, its getters return null when a
     * field is unset.
     */
    public static class FileBean {

        private String name;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Has the same two fields as FileBean but is a separate type, so a video list and a file list
     * cannot be swapped without a type error.
     */
    public static class VideoBean {

        private String name;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
