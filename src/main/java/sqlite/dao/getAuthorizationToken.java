/*
 * Declares the Room access points for the authorizationToken table: read every stored row, insert
 * one row replacing any row it conflicts with, and delete all rows.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import sqlite.entity.authorizationTokenEntity;

@Dao
public interface getAuthorizationToken {

    @Query("select * from authorizationToken")
    List<authorizationTokenEntity> getAll();

    //新增或取代 token
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(authorizationTokenEntity person_data);

    //清空 token
    @Query("DELETE FROM authorizationToken")
    void deleteAll();

}
