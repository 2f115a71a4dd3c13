/*
 * Implements the member-list DAO on Room over the push_msg_mem_list table. The constructor builds
 * four reusable write statements on one RoomDatabase: an insert-or-replace, a delete and an update
 * that both find rows by group_id, iintid and custid, and a delete of every row. Each write method
 * runs its statement inside a transaction that commits only if no exception escapes. Each read
 * method binds its arguments and runs a SELECT * that skips rows whose deleted_at is set. It then
 * copies each cursor row into a new entity and closes the cursor and releases the query in a
 * finally block.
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

import sqlite.entity.pushMsgMemberListEntity;

public final class pushMsgMemberListDao_Impl implements pushMsgMemberListDao {
  /**
   * Database that owns every statement below; all transactions and reads in this class go through
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Writes all eleven columns; with INSERT OR REPLACE, a row that conflicts on a unique or primary
   * key is removed and the new row stored in its place instead of the insert failing.
   */
  private final EntityInsertionAdapter<pushMsgMemberListEntity> __insertionAdapterOfpushMsgMemberListEntity;

  /**
   * Deletes the row matching the entity's group_id, iintid and custid; the entity's other fields
   * play no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<pushMsgMemberListEntity> __deletionAdapterOfpushMsgMemberListEntity;

  /**
   * Rewrites all eleven columns of the row found by the entity's group_id, iintid and custid.
   */
  private final EntityDeletionOrUpdateAdapter<pushMsgMemberListEntity> __updateAdapterOfpushMsgMemberListEntity;

  /**
   * Statement that empties the table; it is shared, so each call must acquire it and release it
   * again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds every write statement once against the given database, while the read methods build a
   * fresh query on each call.
   */
  public pushMsgMemberListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpushMsgMemberListEntity = new EntityInsertionAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `push_msg_mem_list`(`group_member_id`,`group_id`,`identity`,`iintid`,`hid`,`custid`,`title`,`username`,`profile`,`items`,`deleted_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        // Bind indexes follow the column list in createQuery: 1 and 2 are numbers, 3 to 11 are
        // text. Each string that may be absent is bound as SQL NULL, because bindString does not
        // accept a null value.
        stmt.bindLong(1, value.getGroup_member_id());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getIdentity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentity());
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
        if (value.getCustid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfile());
        }
        if (value.getItems() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItems());
        }
        if (value.getDeleted_at() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeleted_at());
        }
      }
    };
    this.__deletionAdapterOfpushMsgMemberListEntity = new EntityDeletionOrUpdateAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        // A key value that is null is bound as NULL, and in SQL a comparison with NULL is never
        // true, so such an entity deletes nothing.
        return "DELETE FROM `push_msg_mem_list` WHERE `group_id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        // Only the three key columns are bound, in the order the WHERE clause names them.
        stmt.bindLong(1, value.getGroup_id());
        if (value.getIintid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustid());
        }
      }
    };
    this.__updateAdapterOfpushMsgMemberListEntity = new EntityDeletionOrUpdateAdapter<pushMsgMemberListEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception rather than
        // replacing or skipping rows.
        return "UPDATE OR ABORT `push_msg_mem_list` SET `group_member_id` = ?,`group_id` = ?,`identity` = ?,`iintid` = ?,`hid` = ?,`custid` = ?,`title` = ?,`username` = ?,`profile` = ?,`items` = ?,`deleted_at` = ? WHERE `group_id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgMemberListEntity value) {
        // Placeholders 1 to 11 carry the new values and 12 to 14 the key for the WHERE clause, all
        // read from the same entity. Changing group_id, iintid or custid on an entity before
        // updating therefore targets the row holding the new key values, not the old ones: an
        // entity with group_id 7 updates only a row whose group_id is already 7.
        stmt.bindLong(1, value.getGroup_member_id());
        stmt.bindLong(2, value.getGroup_id());
        if (value.getIdentity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentity());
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
        if (value.getCustid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfile());
        }
        if (value.getItems() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItems());
        }
        if (value.getDeleted_at() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeleted_at());
        }
        // Key values again, now for the WHERE clause; a null iintid or custid here matches no row,
        // so the update changes nothing.
        stmt.bindLong(12, value.getGroup_id());
        if (value.getIintid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCustid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed, including those with deleted_at set.
        final String _query = "DELETE FROM push_msg_mem_list";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction, so an exception on any item also undoes the items
   * already written in this call; an empty list writes nothing.
   */
  @Override
  public void insertMember(List<pushMsgMemberListEntity> items) {
    __db.beginTransaction();
    try {
      // insert walks the list and runs the prepared statement once for each entity.
      __insertionAdapterOfpushMsgMemberListEntity.insert(items);
      // Success is marked only after the insert returns; if it throws, this is skipped and
      // endTransaction in finally rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one row by key in its own transaction; if no row matches, nothing changes and no error
   * is raised.
   */
  @Override
  public void delete(pushMsgMemberListEntity user) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfpushMsgMemberListEntity.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each entity in turn inside one transaction; if any update aborts on a constraint, the
   * exception escapes before success is marked, and the earlier updates from this call are rolled
   * back as well.
   */
  @Override
  public void updateUsers(pushMsgMemberListEntity... users) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per array element; calling with no arguments updates
      // nothing.
      __updateAdapterOfpushMsgMemberListEntity.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction opens and released only after it ends,
    // inside finally, so it goes back to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows this returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the live members of one group, sorted by title in descending order, or an empty list
   * if none match.
   */
  @Override
  public List<pushMsgMemberListEntity> getData(int group_id) {
    // Rows with deleted_at set are treated as removed and skipped. Descending text order puts
    // title "b" before "a", and SQLite sorts NULL as the smallest value, so rows with a null title
    // come last.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND group_id = ? order by title desc";
    // The 1 is the number of placeholders in the SQL; bind indexes start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    // This method owns the cursor opened here and closes it in finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result lacks a named column.
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      // Sized to the cursor's row count up front, so the list does not have to grow while rows are
      // copied.
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      // The cursor starts before the first row, so an empty result skips the loop and an empty
      // list is returned.
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        // Arguments follow the table's column order; if either the constructor or this call were
        // reordered, values would land in the wrong fields.
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a group's live members except those whose iintid equals the second argument; the query
   * compares self_identity with the iintid column, not with identity.
   */
  @Override
  public List<pushMsgMemberListEntity> getData_remove_self(int group_id, String self_identity) {
    // NOT binds looser than ==, so the condition reads NOT (iintid == ?). A row with a null iintid
    // yields NULL and is dropped, and a null argument drops every row.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE group_id = ? AND NOT iintid == ? AND deleted_at IS NULL order by title desc";
    // Two placeholders: group_id first, then the iintid to exclude.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    _argIndex = 2;
    if (self_identity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, self_identity);
    }
    // Row copying from here on is the same as in getData.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a group's live members whose username contains the key; the SQL has no ORDER BY, so the
   * order of the result is not defined.
   */
  @Override
  public List<pushMsgMemberListEntity> searchMemberData(int group_id, String key) {
    // The key is wrapped in % on both sides, and SQLite LIKE ignores ASCII case by default, so
    // "an" matches both "Ann" and "Dana"; any % or _ inside the key also act as wildcards. An
    // empty key matches every non-null username, while a null key makes the whole pattern NULL and
    // matches nothing.
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND group_id = ? AND username LIKE '%' || ? || '%' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns live rows whose iintid and hid both equal the arguments; the query does not limit the
   * result to one row, so callers get a list.
   */
  @Override
  public List<pushMsgMemberListEntity> getSelfData(String iintid, String hid) {
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND iintid = ? AND hid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Null arguments are bound as SQL NULL rather than rejected, so a null yields an empty list
    // instead of an exception.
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
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up live rows matching all four arguments; here group_id arrives as a String and is bound
   * as text, unlike the int group_id the other queries take.
   */
  @Override
  public List<pushMsgMemberListEntity> getGroup_member_id(String identity, String custid,
      String iintid, String group_id) {
    final String _sql = "SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND identity = ? AND custid=? AND iintid = ? AND group_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Values are bound in placeholder order: identity, custid, iintid, group_id, the order of the
    // method's parameters. A null argument makes its comparison fail, so the
    // result is empty.
    int _argIndex = 1;
    if (identity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identity);
    }
    _argIndex = 2;
    if (custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, custid);
    }
    _argIndex = 3;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 4;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    // From here the cursor is read and closed exactly as in getData.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroupMemberId = _cursor.getColumnIndexOrThrow("group_member_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("items");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deleted_at");
      final List<pushMsgMemberListEntity> _result = new ArrayList<pushMsgMemberListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgMemberListEntity _item;
        final int _tmpGroup_member_id;
        _tmpGroup_member_id = _cursor.getInt(_cursorIndexOfGroupMemberId);
        final int _tmpGroup_id;
        _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpItems;
        _tmpItems = _cursor.getString(_cursorIndexOfItems);
        final String _tmpDeleted_at;
        _tmpDeleted_at = _cursor.getString(_cursorIndexOfDeletedAt);
        _item = new pushMsgMemberListEntity(_tmpGroup_member_id,_tmpGroup_id,_tmpIdentity,_tmpIintid,_tmpHid,_tmpCustid,_tmpTitle,_tmpUsername,_tmpProfile,_tmpItems,_tmpDeleted_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
