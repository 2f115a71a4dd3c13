package javabeans;

import java.io.Serializable;
import java.util.List;

/**
 * Households (with their members) and committee members that a new work entry can be assigned
 * to (Gson; passed between screens as a Serializable extra).
 */
public class work_plain_user_info implements Serializable {
    private List<Resident> resident;
    private List<Committee> committee;

    public List<Resident> getResident() {
        return resident;
    }

    public List<Committee> getCommittee() {
        return committee;
    }

    public static class Resident implements Serializable {
        private String hid;
        private List<Household> household;

        public String getHid() { return hid; }
        public List<Household> getHousehold() { return household; }
    }

    public static class Household implements Serializable {
        private String name;

        public String getName() { return name; }
    }

    public static class Committee implements Serializable {
        private String title, name, value;

        public String getTitle() { return title; }
        public String getName() { return name; }
        public String getValue() { return value; }
    }
}
