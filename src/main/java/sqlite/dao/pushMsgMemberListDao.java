/*
 * Declares Room queries over push_msg_mem_list, and every query skips rows whose deleted_at is
 * set. They list a group's members, list them without one iintid, fetch rows by iintid and hid,
 * search usernames by substring, and look a member up by identity, custid, iintid and group_id. It
 * also declares a replace-on-conflict batch insert, entity update and delete, and a full wipe.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import sqlite.entity.pushMsgMemberListEntity;

@Dao
public interface pushMsgMemberListDao {
    /**
     * Members are sorted by title in descending order.
     */
    @Query("SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND group_id = :group_id order by title desc")//desc 降序 asc 为正序
    List<pushMsgMemberListEntity> getData(int group_id);
    /**
     * NOT iintid == :iintid removes the given iintid. Rows whose iintid is NULL are dropped too,
     * because the comparison yields NULL. A null argument returns no rows.
     */
    @Query("SELECT * FROM push_msg_mem_list WHERE group_id = :group_id AND NOT iintid == :iintid AND deleted_at IS NULL order by title desc")//desc 降序 asc 为正序
    List<pushMsgMemberListEntity> getData_remove_self(int group_id , String iintid);
    @Query("SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND iintid = :iintid AND hid = :hid ")
    List<pushMsgMemberListEntity> getSelfData(String iintid , String hid);
    /**
     * % or _ inside the keyword act as LIKE wildcards; a null keyword matches nothing.
     */
    @Query("SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND group_id = :group_id AND username LIKE '%' || :keyword || '%' ")
    List<pushMsgMemberListEntity> searchMemberData(int group_id, String keyword);
    @Query("SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND identity = :identity AND custid=:custid AND iintid = :iintid AND group_id = :group_id ")

    List<pushMsgMemberListEntity> getGroup_member_id(String identity, String custid , String iintid, String group_id);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMember(List<pushMsgMemberListEntity> descs);
    @Update
    void updateUsers(pushMsgMemberListEntity... descs);
    @Delete
    void delete(pushMsgMemberListEntity desc);
    /**
     * Also removes soft-deleted rows, unlike the reads above, which only hide them.
     */
    @Query("DELETE FROM push_msg_mem_list")
    public void deleteAll();

}
