/*
 * Implements pushMsgListDao on a RoomDatabase by binding entity fields to SQLite statements by
 * position. The constructor builds one insertion adapter, a delete adapter and an update adapter
 * that match rows on group_id, iintid and hid, plus one shared DELETE statement. Each write method
 * wraps its statement in a transaction that commits only if setTransactionSuccessful is reached.
 * getData binds its two filters, turns each cursor row into a new pushMsgListEntity, and releases
 * the cursor and query in finally. Boolean columns are stored as 1, 0 or NULL and read back the
 * same way.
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

import sqlite.entity.pushMsgListEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class pushMsgListDao_Impl implements pushMsgListDao {
  // The database that every adapter and statement here is built on; all transactions are opened
  // through it.
  private final RoomDatabase __db;

  // Used only by insertDesc; its SQL is INSERT OR REPLACE, which matches the interface's REPLACE
  // conflict strategy.
  private final EntityInsertionAdapter __insertionAdapterOfpushMsgListEntity;

  // Deletes by the three-column match on group_id, iintid and hid; the entity's other fields are
  // not read.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgListEntity;

  // Rewrites all 16 columns of the row that matches the entity's group_id, iintid and hid.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgListEntity;

  // A single reusable DELETE statement; every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public pushMsgListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpushMsgListEntity = new EntityInsertionAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholder positions 1 to 16, and bind must use exactly the same
        // numbering. Adding or reordering a column means changing both the SQL and bind.
        return "INSERT OR REPLACE INTO `push_msg_list`(`datetime`,`id`,`group_id`,`iintid`,`hid`,`mode`,`group_members_data`,`group_members_count`,`is_show`,`is_join`,`icon`,`profile`,`badge`,`context`,`create_date`,`delete_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        // A null getter value is bound as SQL NULL instead of a string; the same pattern repeats
        // for every string column.
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        // id, group_members_count and badge are bound with bindLong and have no null branch.
        stmt.bindLong(2, value.getId());
        if (value.getGroup_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMode());
        }
        if (value.getGroup_members_data() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_members_data());
        }
        stmt.bindLong(8, value.getGroup_members_count());
        final Integer _tmp;
        // Boolean is mapped to an integer: true becomes 1, false becomes 0, and null stays NULL. A
        // row stored with is_show null or false is therefore never returned by getData, which
        // filters on is_show = 1.
        _tmp = value.getIs_show() == null ? null : (value.getIs_show() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getIs_join() == null ? null : (value.getIs_join() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        if (value.getIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIcon());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfile());
        }
        stmt.bindLong(13, value.getBadge());
        if (value.getContext() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContext());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCreate_date());
        }
        if (value.getDelete_time() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDelete_time());
        }
      }
    };
    this.__deletionAdapterOfpushMsgListEntity = new EntityDeletionOrUpdateAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        // If any of the three values is null it is bound as NULL, and `= NULL` is never true, so
        // such an entity deletes nothing.
        return "DELETE FROM `push_msg_list` WHERE `group_id` = ? AND `iintid` = ? AND `hid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        if (value.getGroup_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHid());
        }
      }
    };
    this.__updateAdapterOfpushMsgListEntity = new EntityDeletionOrUpdateAdapter<pushMsgListEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement when a constraint fails. The SET list also rewrites
        // group_id, iintid and hid, which positions 17 to 19 take again from the same entity. The
        // key columns therefore keep their values, and the update cannot move a row to a different
        // key.
        return "UPDATE OR ABORT `push_msg_list` SET `datetime` = ?,`id` = ?,`group_id` = ?,`iintid` = ?,`hid` = ?,`mode` = ?,`group_members_data` = ?,`group_members_count` = ?,`is_show` = ?,`is_join` = ?,`icon` = ?,`profile` = ?,`badge` = ?,`context` = ?,`create_date` = ?,`delete_time` = ? WHERE `group_id` = ? AND `iintid` = ? AND `hid` = ?";
      }

      // Positions 1 to 16 fill the SET list in the same order as the insert; positions 17 to 19
      // fill the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgListEntity value) {
        if (value.getDatetime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDatetime());
        }
        stmt.bindLong(2, value.getId());
        if (value.getGroup_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMode());
        }
        if (value.getGroup_members_data() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_members_data());
        }
        stmt.bindLong(8, value.getGroup_members_count());
        final Integer _tmp;
        _tmp = value.getIs_show() == null ? null : (value.getIs_show() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getIs_join() == null ? null : (value.getIs_join() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        if (value.getIcon() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIcon());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfile());
        }
        stmt.bindLong(13, value.getBadge());
        if (value.getContext() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContext());
        }
        if (value.getCreate_date() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCreate_date());
        }
        if (value.getDelete_time() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDelete_time());
        }
        // A null key value here makes the WHERE clause match no row, so that entity is left
        // unchanged.
        if (value.getGroup_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGroup_id());
        }
        if (value.getIintid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIintid());
        }
        if (value.getHid() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getHid());
        }
      }
    };
    // Takes no arguments, so one compiled statement can be reused for every deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_list";
        return _query;
      }
    };
  }

  @Override
  public void insertDesc(List<pushMsgListEntity> descs) {
    // The whole list is written in one transaction, so it is all-or-nothing. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfpushMsgListEntity.insert(descs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(pushMsgListEntity desc) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, and that count is discarded here.
      __deletionAdapterOfpushMsgListEntity.handle(desc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUsers(pushMsgListEntity... descs) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once for each entity in the array, inside the same
      // transaction; an empty array changes nothing.
      __updateAdapterOfpushMsgListEntity.handleMultiple(descs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back to the shared slot even if the delete throws.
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
  public List<pushMsgListEntity> getData(String iintid, String hid) {
    // The same SQL as the interface, with the named parameters turned into positional ? marks.
    final String _sql = "SELECT * FROM push_msg_list WHERE iintid = ? AND hid = ? AND is_show = 1 order by create_date desc";
    // The 2 is the number of arguments to bind. The query object is pooled, which is why finally
    // releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null iintid or hid is bound as NULL, and an equality test against NULL is never true, so
    // getData then returns an empty list.
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 2;
    if (hid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hid);
    }
    // The read runs without an explicit transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow throws if
      // the table lacks a column.
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfGroupMembersData = _cursor.getColumnIndexOrThrow("group_members_data");
      final int _cursorIndexOfGroupMembersCount = _cursor.getColumnIndexOrThrow("group_members_count");
      final int _cursorIndexOfIsShow = _cursor.getColumnIndexOrThrow("is_show");
      final int _cursorIndexOfIsJoin = _cursor.getColumnIndexOrThrow("is_join");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfBadge = _cursor.getColumnIndexOrThrow("badge");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("delete_time");
      // The list is sized from the row count; a query with no rows returns an empty list, never
      // null.
      final List<pushMsgListEntity> _result = new ArrayList<pushMsgListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgListEntity _item;
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpGroup_members_data;
        _tmpGroup_members_data = _cursor.getString(_cursorIndexOfGroupMembersData);
        final int _tmpGroup_members_count;
        _tmpGroup_members_count = _cursor.getInt(_cursorIndexOfGroupMembersCount);
        final Boolean _tmpIs_show;
        final Integer _tmp;
        // The isNull check keeps a NULL column as a null Boolean. Any non-zero value reads as
        // true, so a stored 2 gives true.
        if (_cursor.isNull(_cursorIndexOfIsShow)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsShow);
        }
        _tmpIs_show = _tmp == null ? null : _tmp != 0;
        final Boolean _tmpIs_join;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsJoin)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsJoin);
        }
        _tmpIs_join = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final int _tmpBadge;
        _tmpBadge = _cursor.getInt(_cursorIndexOfBadge);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        final String _tmpDelete_time;
        _tmpDelete_time = _cursor.getString(_cursorIndexOfDeleteTime);
        // The arguments follow the constructor's parameter order, which matches the column order
        // of the insert statement.
        _item = new pushMsgListEntity(_tmpDatetime,_tmpId,_tmpGroup_id,_tmpIintid,_tmpHid,_tmpMode,_tmpGroup_members_data,_tmpGroup_members_count,_tmpIs_show,_tmpIs_join,_tmpIcon,_tmpProfile,_tmpBadge,_tmpContext,_tmpCreate_date,_tmpDelete_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even when reading a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
