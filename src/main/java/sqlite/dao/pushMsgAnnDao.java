/*
 * Declares Room access to the push_msg_announce table: batch insert, update and delete by entity,
 * clearing the table, and listing one group's announcements.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import sqlite.entity.pushMsgAnnounceEntity;

@Dao
public interface pushMsgAnnDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAnnounce(List<pushMsgAnnounceEntity> pushMsgAnnounce);

    //刪除
    @Delete
    void delete(pushMsgAnnounceEntity person_data);

    //更新
    @Update
    void updateAnnounce(pushMsgAnnounceEntity... pushMsgAnnounce);

    //清空
    @Query("DELETE FROM push_msg_announce")
    void deleteAll();

    /**
     * startTime is bound as text, so the descending order comes from string comparison.
     */
    @Query("SELECT * FROM push_msg_announce WHERE group_id = :group_id order by startTime desc")
    List<pushMsgAnnounceEntity> getAnnounce(int group_id);
}
