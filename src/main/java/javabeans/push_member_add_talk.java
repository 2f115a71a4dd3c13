package javabeans;

import java.util.List;

/**
 * Reply of POST device-groups: the chat group that was created (or found) for the members sent.
 */
public class push_member_add_talk {

    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String group_id;
        private String mode;
        private String icon;
        private GroupMembersBean group_members;

        public String getGroup_id() {
            return group_id;
        }

        public String getMode() {
            return mode;
        }

        public String getIcon() {
            return icon;
        }

        public GroupMembersBean getGroup_members() {
            return group_members;
        }
    }

    public static class GroupMembersBean {
        private List<MemberBean> data;

        public List<MemberBean> getData() {
            return data;
        }
    }

    public static class MemberBean {
        private String name;
        private int total;

        public String getName() {
            return name;
        }

        public int getTotal() {
            return total;
        }
    }
}
