package javabeans;

import java.util.List;

/** The userinfo reply (Gson): the account, its pending messages, version and images. */
public class userinfo {
    private String result;
    private DataBean data;

    public String getResult() { return result; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int director_id;
        private int comid;
        private String comname;
        private String username;
        private String account;
        private String provider;
        private String agent_id;
        private String user_id;
        private String company_id;
        private String department_id;
        private String company_name;
        private String company_type;
        private String email;
        private String profile;
        private String director_name;
        private String last_time;
        private MyfareVersionBean myfare_version;
        private MessagesBean messages;
        private BuildingImageBean building_image;
        private CompanyImageBean company_image;

        public int getDirector_id() { return director_id; }
        public int getComid() { return comid; }
        public String getComname() { return comname; }
        public String getUsername() { return username; }
        public String getAccount() { return account; }
        public String getProvider() { return provider; }
        public String getAgent_id() { return agent_id; }
        public String getUser_id() { return user_id; }
        public String getCompany_id() { return company_id; }
        public String getDepartment_id() { return department_id; }
        public String getCompany_name() { return company_name; }
        public String getCompany_type() { return company_type; }
        public String getEmail() { return email; }
        public String getProfile() { return profile; }
        public String getDirector_name() { return director_name; }
        public String getLast_time() { return last_time; }
        public MyfareVersionBean getMyfare_version() { return myfare_version; }
        public MessagesBean getMessages() { return messages; }
        public BuildingImageBean getBuilding_image() { return building_image; }
        public CompanyImageBean getCompany_image() { return company_image; }
    }

    public static class MyfareVersionBean {
        private String version;
        private int update_status;
        private String store_url;

        public String getVersion() { return version; }
        public int getUpdate_status() { return update_status; }
        public String getStore_url() { return store_url; }
    }

    public static class MessagesBean {
        private List<Object> msg_data;
        private List<MessageBean> data;
        private String msg_theid;

        public List<Object> getMsg_data() { return msg_data; }
        public List<MessageBean> getData() { return data; }
        public String getMsg_theid() { return msg_theid; }
    }

    public static class MessageBean {
        private String tit;
        private String msg;
        private String ctime;
        private String msgtype;
        private String theid;

        public String getTit() { return tit; }
        public String getMsg() { return msg; }
        public String getCtime() { return ctime; }
        public String getMsgtype() { return msgtype; }
        public String getTheid() { return theid; }
    }

    public static class BuildingImageBean {
        private List<String> inners;

        public List<String> getInners() { return inners; }
    }

    public static class CompanyImageBean {
        private String white;
        private String inner;
        private String startup;

        public String getWhite() { return white; }
        public String getInner() { return inner; }
        public String getStartup() { return startup; }
    }
}
