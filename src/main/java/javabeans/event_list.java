/*
 * Holds one alert record as five String fields with plain setters and getters that never return
 * null: each getter passes its field through TextUtils.isEmpty and returns an empty string when
 * the field is null or has zero length.
 */
package javabeans;

import android.text.TextUtils;

public class event_list {

    private String alertId;
    private String pocName;
    private String eventName;
    private String alertValue;
    private String alertTime;

    /**
     * A stored null or "" both read back as ""; a blank " " is not empty to TextUtils, so it comes
     * back unchanged.
     */
    public String getAlertId() {
        if (TextUtils.isEmpty((alertId))) {
            return "";
        } else {
            return alertId;
        }
    }

    /**
     * Setters store the argument as given, including null; the substitution happens only on read.
     */
    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getAlertTime() {
        if (TextUtils.isEmpty((alertTime))) {
            return "";
        } else {
            return alertTime;
        }
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getAlertValue() {
        if (TextUtils.isEmpty((alertValue))) {
            return "";
        } else {
            return alertValue;
        }
    }

    public void setAlertValue(String alertValue) {
        this.alertValue = alertValue;
    }

    public String getEventName() {
        if (TextUtils.isEmpty((eventName))) {
            return "";
        } else {
            return eventName;
        }
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPocName() {
        if (TextUtils.isEmpty((pocName))) {
            return "";
        } else {
            return pocName;
        }
    }

    public void setPocName(String pocName) {
        this.pocName = pocName;
    }


}
