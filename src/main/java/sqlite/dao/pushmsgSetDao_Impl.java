/*
 * Keeps rows of the pushmsgTime table, each holding a weekday, a start time, an end time and a
 * custid, through Room's runtime classes. The write methods share one pattern: acquire a
 * statement, run it inside a transaction that commits only after setTransactionSuccessful, then
 * end the transaction and release the statement in finally. getAll and getWeek only build and bind
 * their query and hand it to read, which owns it from then on.
 */
package sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import sqlite.entity.pushmsgSetEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class pushmsgSetDao_Impl implements pushmsgSetDao {
  private final RoomDatabase __db;

  // Insert adapter whose five binds follow the column list of its SQL, with id first.
  private final EntityInsertionAdapter __insertionAdapterOfpushmsgSetEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Deletes by weekday alone, so the rows of every custid on that weekday go together.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public pushmsgSetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpushmsgSetEntity = new EntityInsertionAdapter<pushmsgSetEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column is in the key, so OR REPLACE only replaces an identical row.
        return "INSERT OR REPLACE INTO `pushmsgTime`(`id`,`weekday`,`starttime`,`endtime`,`custid`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushmsgSetEntity value) {
        // id is a primitive int and is always bound; the four text columns bind NULL when their
        // getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getWeekday() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWeekday());
        }
        if (value.getStarttime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStarttime());
        }
        if (value.getEndtime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndtime());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCustid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pushmsgTime";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pushmsgTime WHERE weekday = ?";
        return _query;
      }
    };
  }

  // Inserts the list in one transaction and returns one row id per entity in list order, so
  // result[i] belongs to users.get(i). An empty list returns an empty array.
  @Override
  public long[] insert(List<pushmsgSetEntity> users) {
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfpushmsgSetEntity.insertAndReturnIdsArray(users);
      __db.setTransactionSuccessful();
      // Returning inside try still runs finally, so endTransaction commits after the ids have been
      // collected.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The result is the number of rows removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Removes every row whose weekday equals week. A null week binds NULL, and weekday = NULL is
  // never true in SQL, so nothing is removed.
  @Override
  public void delete(String week) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (week == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, week);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<pushmsgSetEntity> getAll() {
    final String _sql = "select * from pushmsgTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // read releases the query, so _statement must not be touched after this call.
    return read(_statement);
  }

  // Rows for one weekday across all custids. They come in whatever order SQLite returns, since the
  // SQL has no ORDER BY. A null week matches no row, as in delete.
  @Override
  public List<pushmsgSetEntity> getWeek(String week) {
    final String _sql = "select * from pushmsgTime WHERE weekday = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (week == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, week);
    }
    return read(_statement);
  }

  /** Reads every row the query returns, closing the cursor and releasing the query. */
  private List<pushmsgSetEntity> read(RoomSQLiteQuery _statement) {
    // A missing column makes getColumnIndexOrThrow throw; the finally block still closes the
    // cursor and releases the query.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
      final int _cursorIndexOfStarttime = _cursor.getColumnIndexOrThrow("starttime");
      final int _cursorIndexOfEndtime = _cursor.getColumnIndexOrThrow("endtime");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      // Capacity comes from getCount, so an empty result gives an empty list, never null.
      final List<pushmsgSetEntity> _result = new ArrayList<pushmsgSetEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushmsgSetEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpWeekday;
        _tmpWeekday = _cursor.getString(_cursorIndexOfWeekday);
        final String _tmpStarttime;
        _tmpStarttime = _cursor.getString(_cursorIndexOfStarttime);
        final String _tmpEndtime;
        _tmpEndtime = _cursor.getString(_cursorIndexOfEndtime);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        // The constructor order is id, weekday, starttime, endtime, custid, which matches the
        // insert binds.
        _item = new pushmsgSetEntity(_tmpId,_tmpWeekday,_tmpStarttime,_tmpEndtime,_tmpCustid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
