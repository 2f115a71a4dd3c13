/*
 * Runs the person_image operations against the Room database given to the constructor. Inserts
 * write all eight columns with OR REPLACE, and deletes match the entity's iintid and comid. The
 * update rewrites only building_image_inners and inner_count for one key pair, and getData
 * rebuilds entities from a cursor. The adapters and shared statements are built once in the
 * constructor and reused, and each write runs in its own transaction that is rolled back if the
 * statement throws.
 */
package sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import sqlite.entity.personalImageEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class personalImageDao_Impl implements personalImageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfpersonalImageEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpersonalImageEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdate_building_image_inners;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public personalImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpersonalImageEntity = new EntityInsertionAdapter<personalImageEntity>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so iintid and comid are stored exactly as set. OR REPLACE drops
        // any existing row they conflict with before writing the new one.
        return "INSERT OR REPLACE INTO `person_image`(`iintid`,`comid`,`inner_count`,`company_image_white`,`company_image_inner`,`company_image_startup`,`building_image_inners`,`origin_building_image_inners`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, personalImageEntity value) {
        if (value.getIintid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIintid());
        }
        if (value.getComid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getComid());
        }
        // inner_count is a primitive int, so it needs no null check and is always bound as a
        // number.
        stmt.bindLong(3, value.getInner_count());
        if (value.getCompany_image_white() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompany_image_white());
        }
        if (value.getCompany_image_inner() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompany_image_inner());
        }
        if (value.getCompany_image_startup() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompany_image_startup());
        }
        if (value.getBuilding_image_inners() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBuilding_image_inners());
        }
        if (value.getOrigin_building_image_inners() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOrigin_building_image_inners());
        }
      }
    };
    this.__deletionAdapterOfpersonalImageEntity = new EntityDeletionOrUpdateAdapter<personalImageEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by iintid and comid only; every other field of the passed entity is
        // ignored.
        return "DELETE FROM `person_image` WHERE `iintid` = ? AND `comid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, personalImageEntity value) {
        // A null key is bound as NULL, and since NULL never equals anything under = in SQL, the
        // delete then removes no row.
        if (value.getIintid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIintid());
        }
        if (value.getComid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getComid());
        }
      }
    };
    this.__preparedStmtOfUpdate_building_image_inners = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the order of the SQL text, not of the method parameters: the new
        // image value comes first, the count second, then the two keys.
        final String _query = "UPDATE person_image SET building_image_inners = ? , inner_count = ? WHERE iintid = ? AND comid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM person_image";
        return _query;
      }
    };
  }

  @Override
  public void insertDesc(personalImageEntity person_data) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfpersonalImageEntity.insert(person_data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(personalImageEntity person_data) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfpersonalImageEntity.handle(person_data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update_building_image_inners(String iintid, String comid, int inner_count,
      String building_image_inners) {
    // The shared statement is borrowed up front and handed back in the finally block, so it is
    // released even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate_building_image_inners.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (building_image_inners == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, building_image_inners);
      }
      _argIndex = 2;
      // For example, update_building_image_inners("A", "B", 3, "x") binds "x" at 1, 3 at 2, "A" at
      // 3 and "B" at 4.
      _stmt.bindLong(_argIndex, inner_count);
      _argIndex = 3;
      if (iintid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, iintid);
      }
      _argIndex = 4;
      if (comid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, comid);
      }
      // Only rows already present are changed: if no row has this key pair, nothing is written and
      // no row is inserted. origin_building_image_inners and the company image columns keep their
      // stored values.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate_building_image_inners.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<personalImageEntity> getData(String iintid, String comid) {
    final String _sql = "SELECT * FROM person_image WHERE iintid = ? AND comid = ?";
    // The 2 tells the pooled query how many arguments will be bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as NULL, which matches no row under =, so getData then returns an
    // empty list.
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 2;
    if (comid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfComid = _cursor.getColumnIndexOrThrow("comid");
      final int _cursorIndexOfInnerCount = _cursor.getColumnIndexOrThrow("inner_count");
      final int _cursorIndexOfCompanyImageWhite = _cursor.getColumnIndexOrThrow("company_image_white");
      final int _cursorIndexOfCompanyImageInner = _cursor.getColumnIndexOrThrow("company_image_inner");
      final int _cursorIndexOfCompanyImageStartup = _cursor.getColumnIndexOrThrow("company_image_startup");
      final int _cursorIndexOfBuildingImageInners = _cursor.getColumnIndexOrThrow("building_image_inners");
      final int _cursorIndexOfOriginBuildingImageInners = _cursor.getColumnIndexOrThrow("origin_building_image_inners");
      // Sized from the row count so the list does not grow while it fills.
      final List<personalImageEntity> _result = new ArrayList<personalImageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final personalImageEntity _item;
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpComid;
        _tmpComid = _cursor.getString(_cursorIndexOfComid);
        final int _tmpInner_count;
        _tmpInner_count = _cursor.getInt(_cursorIndexOfInnerCount);
        final String _tmpCompany_image_white;
        _tmpCompany_image_white = _cursor.getString(_cursorIndexOfCompanyImageWhite);
        final String _tmpCompany_image_inner;
        _tmpCompany_image_inner = _cursor.getString(_cursorIndexOfCompanyImageInner);
        final String _tmpCompany_image_startup;
        _tmpCompany_image_startup = _cursor.getString(_cursorIndexOfCompanyImageStartup);
        final String _tmpBuilding_image_inners;
        _tmpBuilding_image_inners = _cursor.getString(_cursorIndexOfBuildingImageInners);
        final String _tmpOrigin_building_image_inners;
        _tmpOrigin_building_image_inners = _cursor.getString(_cursorIndexOfOriginBuildingImageInners);
        // All eight columns, keys included, go through the constructor in column order, so no
        // setter is needed afterwards.
        _item = new personalImageEntity(_tmpIintid,_tmpComid,_tmpInner_count,_tmpCompany_image_white,_tmpCompany_image_inner,_tmpCompany_image_startup,_tmpBuilding_image_inners,_tmpOrigin_building_image_inners);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to its pool whether the loop finished or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }
}
