/*
 * Holds a parsed response: a result string and a list of records, each with text fields, one
 * attachment, up to five picture URLs and a nested object with the upload names of those files.
 * Gson fills the private fields directly, since there are no setters, so a key missing from the
 * JSON leaves its field null, the list included.
 */
package javabeans;

import java.util.List;

/**
 * Execution records of one work-plan assignment, as the day-missions list returns them (Gson).
 */
public class work_plain_second {
    private String result;
    private List<Item> list;

    public String getResult() {
        return result;
    }

    public List<Item> getList() {
        return list;
    }

    public static class Item {
        private String id, info, mission_date, author_url, userName, file, fileUrl, pic1Url, pic2Url, pic3Url, pic4Url, pic5Url;
        /**
         * Nested object whose file and pic1 to pic5 pair by name with file and pic1Url to pic5Url
         * of the same record.
         */
        private OriginName originName;

        public String getId() { return id; }
        public String getInfo() { return info; }
        public String getMission_date() { return mission_date; }
        public String getAuthor_url() { return author_url; }
        public String getUserName() { return userName; }
        public String getFile() { return file; }
        public String getFileUrl() { return fileUrl; }
        public String getPic1Url() { return pic1Url; }
        public String getPic2Url() { return pic2Url; }
        public String getPic3Url() { return pic3Url; }
        public String getPic4Url() { return pic4Url; }
        public String getPic5Url() { return pic5Url; }
        public OriginName getOriginName() { return originName; }
    }

    /**
     * The names the attachment and pictures had when uploaded.
     */
    public static class OriginName {
        private String file, pic1, pic2, pic3, pic4, pic5;

        public String getFile() { return file; }
        public String getPic1() { return pic1; }
        public String getPic2() { return pic2; }
        public String getPic3() { return pic3; }
        public String getPic4() { return pic4; }
        public String getPic5() { return pic5; }
    }
}
