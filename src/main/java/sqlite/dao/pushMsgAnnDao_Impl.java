/*
 * Runs the push_msg_announce operations against the Room database given to the constructor. Writes
 * use adapters and a shared statement that are built once in the constructor and reused. Each
 * write runs inside one transaction that is rolled back if any statement throws, so a batch insert
 * or update lands all or nothing. Delete and update match entities by id, the Boolean status is
 * stored as 1, 0 or NULL, and getAnnounce turns the stored number back into a Boolean.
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

import sqlite.entity.pushMsgAnnounceEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class pushMsgAnnDao_Impl implements pushMsgAnnDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfpushMsgAnnounceEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgAnnounceEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgAnnounceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public pushMsgAnnDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpushMsgAnnounceEntity = new EntityInsertionAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif makes an id of 0 bind as NULL, so an announcement without an assigned id is
        // stored without one. A nonzero id is bound as given, and OR REPLACE drops any row it
        // conflicts with.
        return "INSERT OR REPLACE INTO `push_msg_announce`(`id`,`group_id`,`annTitle`,`annContext`,`hid`,`cmc_title`,`name`,`custid`,`startTime`,`endTime`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getAnnTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnnTitle());
        }
        if (value.getAnnContext() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnnContext());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getCmc_title() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCmc_title());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustid());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndTime());
        }
        // status is a nullable Boolean stored as a number: true becomes 1, false becomes 0 and
        // null becomes SQL NULL, so the three states stay distinct.
        final Integer _tmp;
        if (value.getStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
      }
    };
    this.__deletionAdapterOfpushMsgAnnounceEntity = new EntityDeletionOrUpdateAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound; the other fields of the passed entity play no part in choosing the
        // row.
        return "DELETE FROM `push_msg_announce` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfpushMsgAnnounceEntity = new EntityDeletionOrUpdateAdapter<pushMsgAnnounceEntity>(__db) {
      @Override
      public String createQuery() {
        // The row is chosen by the entity's id, and id is also written back from the same value,
        // so it does not change; if no row has that id, nothing is written. OR ABORT makes a
        // constraint violation fail the statement, which then rolls back the whole transaction.
        return "UPDATE OR ABORT `push_msg_announce` SET `id` = ?,`group_id` = ?,`annTitle` = ?,`annContext` = ?,`hid` = ?,`cmc_title` = ?,`name` = ?,`custid` = ?,`startTime` = ?,`endTime` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgAnnounceEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getAnnTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnnTitle());
        }
        if (value.getAnnContext() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnnContext());
        }
        if (value.getHid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHid());
        }
        if (value.getCmc_title() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCmc_title());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustid());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndTime());
        }
        final Integer _tmp;
        if (value.getStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        // The WHERE id comes last, at position 12, after the eleven SET values.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_announce";
        return _query;
      }
    };
  }

  @Override
  public void insertAnnounce(List<pushMsgAnnounceEntity> pushMsgAnnounce) {
    __db.beginTransaction();
    try {
      // All entities in the list are written in this one transaction, and if one throws,
      // endTransaction rolls back every row of the call. An empty list writes nothing.
      __insertionAdapterOfpushMsgAnnounceEntity.insert(pushMsgAnnounce);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(pushMsgAnnounceEntity person_data) {
    __db.beginTransaction();
    try {
      // Deletes at most the row whose id equals the entity's id; an id with no row leaves the
      // table unchanged.
      __deletionAdapterOfpushMsgAnnounceEntity.handle(person_data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAnnounce(pushMsgAnnounceEntity... pushMsgAnnounce) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element of the array; as with the insert, a
      // failure on any element rolls back the earlier ones.
      __updateAdapterOfpushMsgAnnounceEntity.handleMultiple(pushMsgAnnounce);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Borrowed before the transaction and returned in the finally block after it ends, so the
    // shared statement is free for the next call.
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
  public List<pushMsgAnnounceEntity> getAnnounce(int group_id) {
    final String _sql = "SELECT * FROM push_msg_announce WHERE group_id = ? order by startTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // group_id is bound as a number, and rows come back in descending text order of startTime.
    _statement.bindLong(_argIndex, group_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfAnnTitle = _cursor.getColumnIndexOrThrow("annTitle");
      final int _cursorIndexOfAnnContext = _cursor.getColumnIndexOrThrow("annContext");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCmcTitle = _cursor.getColumnIndexOrThrow("cmc_title");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // An empty result gives an empty list, not null.
      final List<pushMsgAnnounceEntity> _result = new ArrayList<pushMsgAnnounceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgAnnounceEntity _item;
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpAnnTitle;
        _tmpAnnTitle = _cursor.getString(_cursorIndexOfAnnTitle);
        final String _tmpAnnContext;
        _tmpAnnContext = _cursor.getString(_cursorIndexOfAnnContext);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCmc_title;
        _tmpCmc_title = _cursor.getString(_cursorIndexOfCmcTitle);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpStartTime;
        _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        final String _tmpEndTime;
        _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        final Boolean _tmpStatus;
        final Integer _tmp;
        // isNull is checked first because getInt alone gives no way to tell NULL apart from 0. A
        // stored NULL becomes a null status, 0 becomes false, and any other number, for example 1
        // or 2, becomes true.
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfStatus);
        }
        _tmpStatus = _tmp == null ? null : _tmp != 0;
        // The constructor has no id parameter, so the id is read after it and set with setId.
        _item = new pushMsgAnnounceEntity(_tmpGroup_id,_tmpAnnTitle,_tmpAnnContext,_tmpHid,_tmpCmc_title,_tmpName,_tmpCustid,_tmpStartTime,_tmpEndTime,_tmpStatus);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query whether the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }
}
