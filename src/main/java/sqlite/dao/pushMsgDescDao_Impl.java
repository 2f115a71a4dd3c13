/*
 * Stores and reads rows of the push_msg_desc table through Room's runtime classes. The write
 * adapters are built once in the constructor. Each write method wraps its work in a transaction
 * that commits only if setTransactionSuccessful is reached before endTransaction, so a thrown
 * exception rolls back the whole call. Insert and update share bindColumns, so its 31 binds must
 * keep matching both SQL column lists. Reads acquire a pooled query, bind arguments by position
 * and map the cursor by column name, then close the cursor and release the query in a finally
 * block.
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

import javabeans.pushmsg_search_context;
import sqlite.entity.pushMsgDescEntity;

/**
 * Backs pushMsgDescDao with hand-bound statements. Delete and update find a row by id, iintid and
 * custid together, the table's key. Bind indices follow the column order of each SQL text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class pushMsgDescDao_Impl implements pushMsgDescDao {
  // Database that every statement is compiled against and every transaction runs on; the adapters
  // below hold it as well.
  private final RoomDatabase __db;

  // Reusable insert statement: Room keeps one compiled statement and rebinds it for each entity of
  // a batch.
  private final EntityInsertionAdapter __insertionAdapterOfpushMsgDescEntity;

  // Binds only the three key columns, so every other field of the entity passed in is ignored when
  // deleting.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfpushMsgDescEntity;

  // Update statement with 34 parameters: 31 SET values followed by the 3 key values of the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfpushMsgDescEntity;

  // Shared statement for deleteAll; it has no placeholders, so acquire and release are all it
  // needs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter up front; Room asks each for its SQL through createQuery when the
  // statement is acquired, not here.
  public pushMsgDescDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpushMsgDescEntity = new EntityInsertionAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a row clashing on (id, iintid, custid) before writing the new one.
        return "INSERT OR REPLACE INTO `push_msg_desc`(`datetime`,`id`,`iintid`,`custid`,`group_id`,`from_identity`,`from_iintid`,`from_custid`,`to_identity`,`theid`,`is_read`,`hid`,`username`,`title`,`profile`,`status`,`type`,`context`,`original_name`,`mime_type`,`width`,`height`,`size`,`url`,`create_date`,`total`,`count`,`per_page`,`current_page`,`total_pages`,`next`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // No extra binds are needed, because the 31 placeholders are exactly the positions
      // bindColumns fills.
      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfpushMsgDescEntity = new EntityDeletionOrUpdateAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `push_msg_desc` WHERE `id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      // Binds id, iintid and custid in the order the WHERE clause names them; swapping two binds
      // would compare each value against the wrong column.
      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        stmt.bindLong(1, value.getId());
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
    // OR ABORT makes a constraint clash fail the statement with an exception, which skips
    // setTransactionSuccessful in updateUsers and rolls the batch back.
    this.__updateAdapterOfpushMsgDescEntity = new EntityDeletionOrUpdateAdapter<pushMsgDescEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `push_msg_desc` SET `datetime` = ?,`id` = ?,`iintid` = ?,`custid` = ?,`group_id` = ?,`from_identity` = ?,`from_iintid` = ?,`from_custid` = ?,`to_identity` = ?,`theid` = ?,`is_read` = ?,`hid` = ?,`username` = ?,`title` = ?,`profile` = ?,`status` = ?,`type` = ?,`context` = ?,`original_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`size` = ?,`url` = ?,`create_date` = ?,`total` = ?,`count` = ?,`per_page` = ?,`current_page` = ?,`total_pages` = ?,`next` = ? WHERE `id` = ? AND `iintid` = ? AND `custid` = ?";
      }

      // The SET part also rewrites id, iintid and custid, but with the same values the WHERE
      // clause matches on, so the row keeps its key.
      @Override
      public void bind(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
        bindColumns(stmt, value);
        // Positions 32 to 34 fill the WHERE clause with the entity's key.
        stmt.bindLong(32, value.getId());
        if (value.getIintid() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getIintid());
        }
        if (value.getCustid() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCustid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_msg_desc";
        return _query;
      }
    };
  }

  /** Binds the 31 columns at positions 1 to 31, in the column order of the insert and update SQL. */
  private static void bindColumns(SupportSQLiteStatement stmt, pushMsgDescEntity value) {
    // Each String column binds SQL NULL when its getter returns null, so an absent value is stored
    // as NULL rather than as text.
    if (value.getDatetime() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getDatetime());
    }
    stmt.bindLong(2, value.getId());
    if (value.getIintid() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getIintid());
    }
    if (value.getCustid() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getCustid());
    }
    if (value.getGroup_id() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getGroup_id());
    }
    if (value.getFrom_identity() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getFrom_identity());
    }
    if (value.getFrom_iintid() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getFrom_iintid());
    }
    if (value.getFrom_custid() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getFrom_custid());
    }
    if (value.getTo_identity() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getTo_identity());
    }
    if (value.getTheid() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getTheid());
    }
    // Int fields such as is_read have no null case; they are always bound, widened to long.
    stmt.bindLong(11, value.getIs_read());
    if (value.getHid() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getHid());
    }
    if (value.getUsername() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getUsername());
    }
    if (value.getTitle() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getTitle());
    }
    if (value.getProfile() == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, value.getProfile());
    }
    if (value.getStatus() == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindString(16, value.getStatus());
    }
    if (value.getType() == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindString(17, value.getType());
    }
    if (value.getContext() == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, value.getContext());
    }
    if (value.getOriginal_name() == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, value.getOriginal_name());
    }
    if (value.getMime_type() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getMime_type());
    }
    // width, height and size are bound as numbers on every row, so a row without media still
    // stores their int values, not NULL.
    stmt.bindLong(21, value.getWidth());
    stmt.bindLong(22, value.getHeight());
    stmt.bindLong(23, value.getSize());
    if (value.getUrl() == null) {
      stmt.bindNull(24);
    } else {
      stmt.bindString(24, value.getUrl());
    }
    if (value.getCreate_date() == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, value.getCreate_date());
    }
    stmt.bindLong(26, value.getTotal());
    stmt.bindLong(27, value.getCount());
    stmt.bindLong(28, value.getPer_page());
    stmt.bindLong(29, value.getCurrent_page());
    stmt.bindLong(30, value.getTotal_pages());
    if (value.getNext() == null) {
      stmt.bindNull(31);
    } else {
      stmt.bindString(31, value.getNext());
    }
  }

  // The whole list is written in one transaction, so a failure on any entity undoes the ones
  // already written in this call. An empty list writes nothing and still commits.
  @Override
  public void insertDesc(List<pushMsgDescEntity> descs) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfpushMsgDescEntity.insert(descs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching the entity's key. The row count that handle returns is dropped, so
  // the caller cannot tell whether any row matched.
  @Override
  public void delete(pushMsgDescEntity desc) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfpushMsgDescEntity.handle(desc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each entity by its key in one transaction. An entity with no matching row changes
  // nothing, and an abort on any entity undoes the earlier ones. Calling with no arguments passes
  // an empty array and commits without changes.
  @Override
  public void updateUsers(pushMsgDescEntity... descs) {
    __db.beginTransaction();
    try {
      __updateAdapterOfpushMsgDescEntity.handleMultiple(descs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the try but released in finally, so it returns to its
    // shared slot even when the delete throws. An acquire made while it is still held gets a
    // separate new statement.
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

  // Returns one create_date string per calendar day for the given group_id and iintid, newest
  // first. Unlike getData, it has no custid filter.
  @Override
  public List<String> date(String group_id, String iintid) {
    // Date(create_date) is SQLite's date() of the stored text, so rows from the same day fall into
    // one group. The create_date returned for a group comes from one of its rows, and SQLite does
    // not fix which one. Text that date() cannot parse gives NULL, so all such rows share one
    // group. Example: three rows, two from one day and one from the day before, yield two strings.
    final String _sql = "SELECT create_date FROM push_msg_desc WHERE group_id = ? AND iintid = ? group by Date(create_date) order by create_date desc";
    // acquire takes the placeholder count, 2 here, and hands out a pooled query that must be
    // released once the cursor is finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is create_date, the only column selected.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to 50 rows for one group_id, iintid and custid, newest create_date first, skipping
  // the first index rows. index is a row offset, not a page number: 0 gives rows 1 to 50 and 50
  // gives rows 51 to 100, while 1 would only shift the window by one row.
  @Override
  public List<pushMsgDescEntity> getData(String group_id, String iintid, String custid, int index) {
    final String _sql = "SELECT * FROM push_msg_desc WHERE group_id = ? AND iintid = ? AND custid = ? order by create_date desc limit 50 offset?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 3;
    if (custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, custid);
    }
    _argIndex = 4;
    // The offset is bound as a long at position 4. SQLite treats a negative offset as zero.
    _statement.bindLong(_argIndex, index);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A renamed or missing column throws IllegalArgumentException
      // here, and the finally block still closes the cursor.
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfFromIdentity = _cursor.getColumnIndexOrThrow("from_identity");
      final int _cursorIndexOfFromIintid = _cursor.getColumnIndexOrThrow("from_iintid");
      final int _cursorIndexOfFromCustid = _cursor.getColumnIndexOrThrow("from_custid");
      final int _cursorIndexOfToIdentity = _cursor.getColumnIndexOrThrow("to_identity");
      final int _cursorIndexOfTheid = _cursor.getColumnIndexOrThrow("theid");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfPerPage = _cursor.getColumnIndexOrThrow("per_page");
      final int _cursorIndexOfCurrentPage = _cursor.getColumnIndexOrThrow("current_page");
      final int _cursorIndexOfTotalPages = _cursor.getColumnIndexOrThrow("total_pages");
      final int _cursorIndexOfNext = _cursor.getColumnIndexOrThrow("next");
      final List<pushMsgDescEntity> _result = new ArrayList<pushMsgDescEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushMsgDescEntity _item;
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final int _tmpId;
        // Numeric columns are read into int locals, so a NULL stored in one reads back as 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpIintid;
        _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
        final String _tmpCustid;
        _tmpCustid = _cursor.getString(_cursorIndexOfCustid);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpFrom_identity;
        _tmpFrom_identity = _cursor.getString(_cursorIndexOfFromIdentity);
        final String _tmpFrom_iintid;
        _tmpFrom_iintid = _cursor.getString(_cursorIndexOfFromIintid);
        final String _tmpFrom_custid;
        _tmpFrom_custid = _cursor.getString(_cursorIndexOfFromCustid);
        final String _tmpTo_identity;
        _tmpTo_identity = _cursor.getString(_cursorIndexOfToIdentity);
        final String _tmpTheid;
        _tmpTheid = _cursor.getString(_cursorIndexOfTheid);
        final int _tmpIs_read;
        _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
        final String _tmpHid;
        _tmpHid = _cursor.getString(_cursorIndexOfHid);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpOriginal_name;
        _tmpOriginal_name = _cursor.getString(_cursorIndexOfOriginalName);
        final String _tmpMime_type;
        _tmpMime_type = _cursor.getString(_cursorIndexOfMimeType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpCreate_date;
        _tmpCreate_date = _cursor.getString(_cursorIndexOfCreateDate);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpPer_page;
        _tmpPer_page = _cursor.getInt(_cursorIndexOfPerPage);
        final int _tmpCurrent_page;
        _tmpCurrent_page = _cursor.getInt(_cursorIndexOfCurrentPage);
        final int _tmpTotal_pages;
        _tmpTotal_pages = _cursor.getInt(_cursorIndexOfTotalPages);
        final String _tmpNext;
        _tmpNext = _cursor.getString(_cursorIndexOfNext);
        // The constructor arguments follow the table's column order. Swapping two arguments of the
        // same type would still compile and put data in the wrong field.
        _item = new pushMsgDescEntity(_tmpDatetime,_tmpId,_tmpIintid,_tmpCustid,_tmpGroup_id,_tmpFrom_identity,_tmpFrom_iintid,_tmpFrom_custid,_tmpTo_identity,_tmpTheid,_tmpIs_read,_tmpHid,_tmpUsername,_tmpTitle,_tmpProfile,_tmpStatus,_tmpType,_tmpContext,_tmpOriginal_name,_tmpMime_type,_tmpWidth,_tmpHeight,_tmpSize,_tmpUrl,_tmpCreate_date,_tmpTotal,_tmpCount,_tmpPer_page,_tmpCurrent_page,_tmpTotal_pages,_tmpNext);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds rows of one group_id, iintid and custid whose context contains keyword, newest first.
  // Each result carries the sender's username and profile from push_msg_mem_list.
  @Override
  public List<pushmsg_search_context.search_context> search_desc(String group_id, String iintid, String custid, String keyword) {
    // The member conditions sit in ON rather than WHERE, so a row whose sender has deleted_at set
    // is still returned, only without member fields. The pattern matches substrings: keyword ab
    // matches cab and abc. A null keyword makes the pattern NULL, so no row matches. An empty
    // keyword gives '%%', which matches every non-null context. % and _ inside keyword act as
    // wildcards, and SQLite's LIKE ignores case only for ASCII letters.
    final String _sql = " SELECT description.theid,member.username,description.type,description.context,description.original_name,description.create_date,member.profile FROM push_msg_desc as description LEFT JOIN push_msg_mem_list as member ON(description.from_custid = member.custid AND description.from_iintid = member.iintid AND member.group_id = ? AND member.deleted_at IS NULL) where (description.group_id = ? AND description.iintid = ? AND description.custid = ? AND ( description.context LIKE '%' || ? || '%')) order by create_date desc";
    // group_id appears twice in the SQL (join and filter), so it is bound at 1 and 2. Members
    // not found leave username and profile null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 3;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    _argIndex = 4;
    if (custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, custid);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Names are resolved without a table prefix. The SELECT lists each name only once, so each
      // lookup finds the column it means.
      final int _cursorIndexOfTheid = _cursor.getColumnIndexOrThrow("theid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final List<pushmsg_search_context.search_context> _result = new ArrayList<pushmsg_search_context.search_context>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // search_context is filled by field assignment, and only the seven selected fields are
        // set; custid and iintid are not assigned here.
        final pushmsg_search_context.search_context _item = new pushmsg_search_context.search_context();
        _item.theid = _cursor.getString(_cursorIndexOfTheid);
        _item.username = _cursor.getString(_cursorIndexOfUsername);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.context = _cursor.getString(_cursorIndexOfContext);
        _item.original_name = _cursor.getString(_cursorIndexOfOriginalName);
        _item.create_date = _cursor.getString(_cursorIndexOfCreateDate);
        _item.profile = _cursor.getString(_cursorIndexOfProfile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the rows that one sender, given by from_iintid and from_custid, has in one group,
  // limited to rows stored under custid and iintid, newest first, with that sender's member
  // details. The parameters after group_id bind in the order they are declared.
  @Override
  public List<pushmsg_search_context.search_context> search_member_desc(String group_id, String from_iintid, String from_custid,
      String custid, String iintid) {
    // custid and iintid in the result come from the member row, not the message row, so both are
    // null when no active member matches, even though the message row has its own values.
    final String _sql = " SELECT description.theid,member.custid,member.iintid,member.username,description.type,description.context,description.original_name,description.create_date,member.profile FROM push_msg_desc as description LEFT JOIN push_msg_mem_list as member ON(description.from_custid = member.custid AND description.from_iintid = member.iintid AND member.group_id = ? AND member.deleted_at IS NULL) where (description.group_id = ? AND description.from_iintid = ? AND description.from_custid = ? AND description.custid = ? AND description.iintid = ?) order by create_date desc";
    // group_id appears twice in the SQL (join and filter), so it is bound at 1 and 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 2;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    _argIndex = 3;
    if (from_iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, from_iintid);
    }
    _argIndex = 4;
    if (from_custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, from_custid);
    }
    _argIndex = 5;
    if (custid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, custid);
    }
    _argIndex = 6;
    if (iintid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iintid);
    }
    // The query has six placeholders: group_id twice, then the four identifiers in declaration
    // order.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTheid = _cursor.getColumnIndexOrThrow("theid");
      final int _cursorIndexOfCustid = _cursor.getColumnIndexOrThrow("custid");
      final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final List<pushmsg_search_context.search_context> _result = new ArrayList<pushmsg_search_context.search_context>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final pushmsg_search_context.search_context _item = new pushmsg_search_context.search_context();
        _item.theid = _cursor.getString(_cursorIndexOfTheid);
        _item.custid = _cursor.getString(_cursorIndexOfCustid);
        _item.iintid = _cursor.getString(_cursorIndexOfIintid);
        _item.username = _cursor.getString(_cursorIndexOfUsername);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.context = _cursor.getString(_cursorIndexOfContext);
        _item.original_name = _cursor.getString(_cursorIndexOfOriginalName);
        _item.create_date = _cursor.getString(_cursorIndexOfCreateDate);
        _item.profile = _cursor.getString(_cursorIndexOfProfile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
