/*
 * Defines Room queries over push_msg_desc rows for one group_id and iintid, with most queries also
 * bound to a custid. It lists distinct days, pages rows 50 at a time, searches by keyword, and
 * lists the rows sent by one member. The two search queries LEFT JOIN push_msg_mem_list on the
 * sender's custid and iintid to add username and profile. Writes are replace-on-conflict batch
 * inserts, entity updates and deletes, and a full table wipe.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import javabeans.pushmsg_search_context;

import sqlite.entity.pushMsgDescEntity;

@Dao
public interface pushMsgDescDao {
    /**
     * Grouping by Date(create_date) collapses each calendar day to a single row, so one
     * create_date is returned per day. Rows whose create_date SQLite's date functions cannot parse
     * get a NULL date and fall into one shared group.
     */
    @Query("SELECT create_date FROM push_msg_desc WHERE group_id = :group_id AND iintid = :iintid group by Date(create_date) order by create_date desc")
    List<String> date(String group_id, String iintid);
    /**
     * index is a row offset, not a page number: index 0 returns the 50 newest rows and index 100
     * returns rows 101 to 150.
     */
    @Query("SELECT * FROM push_msg_desc WHERE group_id = :group_id AND iintid = :iintid AND custid = :custid order by create_date desc limit 50 offset:index")//desc 降序 asc 为正序
    List<pushMsgDescEntity> getData(String group_id, String iintid , String custid , int index);
    /**
     * The LEFT JOIN keeps messages whose sender has no live member row in this group; username and
     * profile then come back null. The keyword is wrapped in % for a substring match, so % or _
     * typed in it act as wildcards, and a null keyword makes the pattern NULL and matches nothing.
     */
    @Query(" SELECT " +
            "description.theid,member.username,description.type,description.context,description.original_name,description.create_date,member.profile " +
            "FROM push_msg_desc as description " +
            "LEFT JOIN push_msg_mem_list as member ON(" +
            "description.from_custid = member.custid AND " +
            "description.from_iintid = member.iintid " +
            "AND member.group_id = :group_id AND " +
            "member.deleted_at IS NULL" +
            ") " +
            "where (description.group_id = :group_id AND " +
            "description.iintid = :iintid AND " +
            "description.custid = :custid AND " +
            "( description.context LIKE '%' || :keyword || '%')" +
            ") order by create_date desc")//desc 降序 asc 为正序
    List<pushmsg_search_context.search_context> search_desc(String group_id, String iintid , String custid ,String keyword);
    /**
     * Filters on both the sender pair (from_custid, from_iintid) and the owner pair (custid,
     * iintid). member.custid and member.iintid are null when the sender has no live member row in
     * the group.
     */
    @Query(" SELECT " +
            "description.theid,member.custid," +
            "member.iintid,member.username,description.type,description.context,description.original_name,description.create_date,member.profile " +
            "FROM push_msg_desc as description " +
            "LEFT JOIN push_msg_mem_list as member ON(" +
            "description.from_custid = member.custid AND " +
            "description.from_iintid = member.iintid " +
            "AND member.group_id = :group_id AND " +
            "member.deleted_at IS NULL" +
            ") " +
            "where (description.group_id = :group_id AND " +
            "description.from_iintid = :from_iintid AND " +
            "description.from_custid = :from_custid AND " +
            "description.custid = :custid AND " +
            "description.iintid = :iintid) order by create_date desc")//desc 降序 asc 为正序
    List<pushmsg_search_context.search_context> search_member_desc(String group_id, String from_iintid, String from_custid,String custid ,String iintid);
    /**
     * REPLACE removes any existing row that clashes on a key and then inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDesc(List<pushMsgDescEntity> descs);
    /**
     * Rows are matched by primary key; entities with no matching row change nothing.
     */
    @Update
    void updateUsers(pushMsgDescEntity... descs);
    @Delete
    void delete(pushMsgDescEntity desc);
    /**
     * Clears every group at once, with no filter.
     */
    @Query("DELETE FROM push_msg_desc")
    public void deleteAll();

}
