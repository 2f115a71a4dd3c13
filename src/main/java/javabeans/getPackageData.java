/*
 * Models a response made of a status string and a list of MsgBean records, each a flat set of
 * forty-seven String fields with a getter and a setter for every field. No accessor checks or
 * transforms its value, so an unset field reads back as null, unlike the "" and "-" substitutes
 * used by event_list and event_warn_data. Nothing in the class links status to msg or any record
 * field to another, so all checks on the data are left to the caller.
 */
package javabeans;

import java.util.List;

/**
 * Has no logic beyond accessors and only the implicit no-argument constructor, so every field
 * starts as null.
 */
public class getPackageData {

    /**
     * status is a String rather than a number or boolean, so any test against it is a string
     * comparison done by the caller.
     */
    private String status;
    /**
     * msg is null until setMsg is called; a null list and an empty list are different states, and
     * getMsg returns either one as is.
     */
    private List<MsgBean> msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list reference directly, so edits through it change this object's list.
     */
    public List<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    /**
     * A static nested class, so a MsgBean can be created without an enclosing getPackageData
     * instance.
     */
    public static class MsgBean {

        /**
         * Every field is a String, including those whose names point to dates, flags or numbers,
         * such as rec_datetime, is_del and box_no; no parsing or validation happens in this class.
         */
        private String rec_datetime;
        private String extcode;
        private String intcode;
        private String hid;
        private String receiver;
        private String sender_addr;
        private String source;
        private String ptype;
        private String operator_in;
        private String comid;
        private String pstate;
        private String release_datetime;
        private String operator_out;
        private String remark;
        private String sign;
        private String token;
        private String lot;
        private String notified;
        private String box_no;
        private String remark2;
        private String ident_qr;
        /**
         * Flag-like fields such as to_read and notified are stored as text, so this class does not
         * fix their set of allowed values.
         */
        private String to_read;
        private String card_id;
        private String item_img;
        private String item_name;
        private String item_state;
        private String receiver_phone;
        private String item_storage_type;
        private String item_entrusted_date;
        private String extcode_tmp;
        private String sender_phone;
        private String remark3;
        private String remark4;
        private String img_receiver;
        private String currency;
        private String update_at;
        private String is_del;
        private String del_remark;
        private String iintid;
        private String iintid2;
        private String cby;
        /**
         * is_privacy, sender_privacy and receiver_privacy are three separate Strings; setting one
         * does not change or check the others.
         */
        private String is_privacy;
        private String state_tolong;
        private String overdue;
        private String sender_privacy;//寄件者隱私
        private String receiver_privacy;//收件者隱私
        private String uby;

        /**
         * Getters in MsgBean return the field unchanged, so an unset field reads as null and a
         * null check is needed before calling methods on the result.
         */
        public String getRec_datetime() {
            return rec_datetime;
        }

        /**
         * Setters store the argument as given, with no trimming and no format check on the date
         * text.
         */
        public void setRec_datetime(String rec_datetime) {
            this.rec_datetime = rec_datetime;
        }

        public String getExtcode() {
            return extcode;
        }

        public void setExtcode(String extcode) {
            this.extcode = extcode;
        }

        public String getIntcode() {
            return intcode;
        }

        public void setIntcode(String intcode) {
            this.intcode = intcode;
        }

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getSender_addr() {
            return sender_addr;
        }

        public void setSender_addr(String sender_addr) {
            this.sender_addr = sender_addr;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getPtype() {
            return ptype;
        }

        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public String getOperator_in() {
            return operator_in;
        }

        public void setOperator_in(String operator_in) {
            this.operator_in = operator_in;
        }

        public String getComid() {
            return comid;
        }

        public void setComid(String comid) {
            this.comid = comid;
        }

        /**
         * pstate and item_state are independent fields; nothing here keeps them consistent with
         * each other.
         */
        public String getPstate() {
            return pstate;
        }

        public void setPstate(String pstate) {
            this.pstate = pstate;
        }

        public String getRelease_datetime() {
            return release_datetime;
        }

        public void setRelease_datetime(String release_datetime) {
            this.release_datetime = release_datetime;
        }

        public String getOperator_out() {
            return operator_out;
        }

        public void setOperator_out(String operator_out) {
            this.operator_out = operator_out;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getLot() {
            return lot;
        }

        public void setLot(String lot) {
            this.lot = lot;
        }

        public String getNotified() {
            return notified;
        }

        public void setNotified(String notified) {
            this.notified = notified;
        }

        public String getBox_no() {
            return box_no;
        }

        public void setBox_no(String box_no) {
            this.box_no = box_no;
        }

        public String getRemark2() {
            return remark2;
        }

        public void setRemark2(String remark2) {
            this.remark2 = remark2;
        }

        public String getIdent_qr() {
            return ident_qr;
        }

        public void setIdent_qr(String ident_qr) {
            this.ident_qr = ident_qr;
        }

        public String getTo_read() {
            return to_read;
        }

        public void setTo_read(String to_read) {
            this.to_read = to_read;
        }

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public String getItem_img() {
            return item_img;
        }

        public void setItem_img(String item_img) {
            this.item_img = item_img;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_state() {
            return item_state;
        }

        public void setItem_state(String item_state) {
            this.item_state = item_state;
        }

        public String getReceiver_phone() {
            return receiver_phone;
        }

        public void setReceiver_phone(String receiver_phone) {
            this.receiver_phone = receiver_phone;
        }

        public String getItem_storage_type() {
            return item_storage_type;
        }

        public void setItem_storage_type(String item_storage_type) {
            this.item_storage_type = item_storage_type;
        }

        public String getItem_entrusted_date() {
            return item_entrusted_date;
        }

        public void setItem_entrusted_date(String item_entrusted_date) {
            this.item_entrusted_date = item_entrusted_date;
        }

        public String getExtcode_tmp() {
            return extcode_tmp;
        }

        public void setExtcode_tmp(String extcode_tmp) {
            this.extcode_tmp = extcode_tmp;
        }

        public String getSender_phone() {
            return sender_phone;
        }

        public void setSender_phone(String sender_phone) {
            this.sender_phone = sender_phone;
        }

        public String getRemark3() {
            return remark3;
        }

        public void setRemark3(String remark3) {
            this.remark3 = remark3;
        }

        public String getRemark4() {
            return remark4;
        }

        public void setRemark4(String remark4) {
            this.remark4 = remark4;
        }

        public String getImg_receiver() {
            return img_receiver;
        }

        public void setImg_receiver(String img_receiver) {
            this.img_receiver = img_receiver;
        }

        /**
         * From this accessor on, the order no longer follows the field declarations: the accessors
         * for uby come before those for currency through overdue.
         */
        public String getState_tolong() {
            return state_tolong;
        }

        public void setState_tolong(String state_tolong) {
            this.state_tolong = state_tolong;
        }

        public String getUby() {
            return uby;
        }

        public void setUby(String uby) {
            this.uby = uby;

        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getUpdate_at() {
            return update_at;
        }

        public void setUpdate_at(String update_at) {
            this.update_at = update_at;
        }

        /**
         * Returns the raw text; this class filters nothing by is_del, so a record stays in msg
         * whatever value it holds here.
         */
        public String getIs_del() {
            return is_del;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }

        public String getDel_remark() {
            return del_remark;
        }

        public void setDel_remark(String del_remark) {
            this.del_remark = del_remark;
        }

        /**
         * iintid and iintid2 are stored and returned separately, and no relation between them is
         * enforced.
         */
        public String getIintid() {
            return iintid;
        }

        public void setIintid(String iintid) {
            this.iintid = iintid;
        }

        public String getIintid2() {
            return iintid2;
        }

        public void setIintid2(String iintid2) {
            this.iintid2 = iintid2;
        }

        public String getCby() {
            return cby;
        }

        public void setCby(String cby) {
            this.cby = cby;
        }

        public String getIs_privacy() {
            return is_privacy;
        }

        public void setIs_privacy(String is_privacy) {
            this.is_privacy = is_privacy;
        }

        public String getOverdue() {
            return overdue;
        }

        public void setOverdue(String overdue) {
            this.overdue = overdue;
        }

        /**
         * Returns null when unset, so when comparing it against an expected string, call equals on
         * the constant or check for null first.
         */
        public String getSender_privacy() {
            return sender_privacy;
        }

        public void setSender_privacy(String sender_privacy) {
            this.sender_privacy = sender_privacy;
        }

        public String getReceiver_privacy() {
            return receiver_privacy;
        }

        /**
         * As with every setter here, the previous value is simply overwritten and nothing is
         * notified of the change.
         */
        public void setReceiver_privacy(String receiver_privacy) {
            this.receiver_privacy = receiver_privacy;
        }


    }
}
