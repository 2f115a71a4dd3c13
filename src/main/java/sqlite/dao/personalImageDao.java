/*
 * Declares Room access to the person_image table, where rows are matched by the pair of iintid and
 * comid for reading, for updating the building image field and for deleting.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import sqlite.entity.personalImageEntity;

@Dao
public interface personalImageDao {

    /**
     * Returns every row whose iintid and comid both equal the arguments; with no match the list is
     * empty.
     */
    @Query("SELECT * FROM person_image WHERE iintid = :iintid AND comid = :comid")
    List<personalImageEntity> getData(String iintid, String comid);

    //新增
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDesc(personalImageEntity person_data);

    //刪除
    @Delete
    void delete(personalImageEntity person_data);

    //更新
    @Query("UPDATE person_image SET building_image_inners = :building_image_inners , inner_count = :inner_count WHERE iintid = :iintid AND comid = :comid")
    void update_building_image_inners(String iintid, String comid, int inner_count, String building_image_inners);

    //清空
    @Query("DELETE FROM person_image")
    void deleteAll();
}
