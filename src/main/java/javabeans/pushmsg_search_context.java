package javabeans;

/**
 * Rows of the push-message search queries (pushMsgDescDao.search_desc / search_member_desc).
 */
public class pushmsg_search_context {

    /**
     * One found message with its sender. username and profile are null when the sender is no
     * longer an active member; custid and iintid are only filled by search_member_desc.
     */
    public static class search_context {
        public String theid;
        public String custid;
        public String iintid;
        public String username;
        public String type;
        public String context;
        public String original_name;
        public String create_date;
        public String profile;
    }
}
