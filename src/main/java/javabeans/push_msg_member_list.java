package javabeans;

import java.util.List;

/**
 * Reply of GET device-group-members/inhabitant: the people the manager can chat with, each with
 * the chat modes open to them.
 */
public class push_msg_member_list {

    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String identity;
        private String iintid;
        private String username;
        private String title;
        private String hid;
        private String custid;
        private String profile;
        private List<ItemsBean> items;

        public String getIdentity() {
            return identity;
        }

        public String getIintid() {
            return iintid;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public String getHid() {
            return hid;
        }

        public String getCustid() {
            return custid;
        }

        public String getProfile() {
            return profile;
        }

        public List<ItemsBean> getItems() {
            return items;
        }
    }

    public static class ItemsBean {
        private String mode;
        private boolean status;
        private String group_id;

        public String getMode() {
            return mode;
        }

        public boolean isStatus() {
            return status;
        }

        public String getGroup_id() {
            return group_id;
        }
    }
}
