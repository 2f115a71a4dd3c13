package javabeans;

import java.util.List;

/**
 * Gson bean of the push service's device-list-messages reply: {"data":[{...}]}.
 */
public class message {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String context;
        private String longtext;
        private String create_date;
        private String send_date;
        private int is_read;
        private String msgtype;
        private String theid;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContext() {
            return context;
        }

        public String getLongtext() {
            return longtext;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getSend_date() {
            return send_date;
        }

        public int getIs_read() {
            return is_read;
        }

        public String getMsgtype() {
            return msgtype;
        }

        public String getTheid() {
            return theid;
        }
    }
}
