/*
 * Declares Room queries on the pushmsgTime table: read all rows or one weekday's rows, delete all
 * rows or by weekday, and insert a list while replacing conflicting rows.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import sqlite.entity.pushmsgSetEntity;

@Dao
public interface pushmsgSetDao {
    @Query("select * from pushmsgTime")
    List<pushmsgSetEntity> getAll();

    @Query("select * from pushmsgTime WHERE weekday = :week")
    List<pushmsgSetEntity> getWeek(String week);

    @Query("DELETE FROM pushmsgTime")
    int deleteAll();

    @Query("DELETE FROM pushmsgTime WHERE weekday = :week")
    void delete(String week);

    /**
     * Returns one row id per inserted entity, in list order.
     */
    @Insert(onConflict= OnConflictStrategy.REPLACE)
    long[]  insert(List<pushmsgSetEntity> users);
}
