/*
 * Declares Room access to push_msg_list: read the shown rows for an iintid and hid, newest first,
 * plus replace-on-conflict batch insert, update, delete and a full wipe.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import sqlite.entity.pushMsgListEntity;

@Dao
public interface pushMsgListDao {
    /**
     * is_show = 1 excludes rows stored with false or NULL.
     */
    @Query("SELECT * FROM push_msg_list WHERE iintid = :iintid AND hid = :hid AND is_show = 1 order by create_date desc")//desc 降序 asc 为正序
    List<pushMsgListEntity> getData(String iintid, String hid);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDesc(List<pushMsgListEntity> descs);
    @Update
    void updateUsers(pushMsgListEntity... descs);
    @Delete
    void delete(pushMsgListEntity desc);
    @Query("DELETE FROM push_msg_list")
    public void deleteAll();

}
