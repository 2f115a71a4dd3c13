/*
 * Builds and runs a Room-backed SQLite database of seven tables. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and validates the schema, and it calls back into the
 * registered callbacks. The invalidation tracker watches the same seven tables, clearAllTables
 * empties them in one transaction, and seven accessors each lazily create one DAO bound to this
 * database. Room calls createOpenHelper and createInvalidationTracker while it initializes the
 * database, and the delegate methods run when the file is created or opened. The table names must
 * stay identical across createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables, or one of them silently misses a table.
 */
package sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import sqlite.dao.getAuthorizationToken;
import sqlite.dao.getAuthorizationToken_Impl;
import sqlite.dao.personalImageDao;
import sqlite.dao.personalImageDao_Impl;
import sqlite.dao.pushMsgAnnDao;
import sqlite.dao.pushMsgAnnDao_Impl;
import sqlite.dao.pushMsgDescDao;
import sqlite.dao.pushMsgDescDao_Impl;
import sqlite.dao.pushMsgListDao;
import sqlite.dao.pushMsgListDao_Impl;
import sqlite.dao.pushMsgMemberListDao;
import sqlite.dao.pushMsgMemberListDao_Impl;
import sqlite.dao.pushmsgSetDao;
import sqlite.dao.pushmsgSetDao_Impl;

/**
 * Extends resident and supplies the open helper, the tracker, table clearing and the DAO accessors
 * it overrides. Each DAO gets this instance in its constructor, so all DAOs share one open helper
 * and one invalidation tracker.
 */
public final class resident_Impl extends resident {
  /**
   * Stays null until pushMsgListDao() first runs. It is volatile so that a thread reading it
   * outside the lock sees a fully built object once another thread has stored it.
   */
  private volatile pushMsgListDao _pushMsgListDao;

  /**
   * Lazy cache for pushMsgDescDao(), set at most once under the lock on this.
   */
  private volatile pushMsgDescDao _pushMsgDescDao;

  /**
   * Lazy cache for pushMsgMemberListDao(), written only inside the synchronized block.
   */
  private volatile pushMsgMemberListDao _pushMsgMemberListDao;

  /**
   * Lazy cache for getAuthorizationToken(), null until its first call.
   */
  private volatile getAuthorizationToken _getAuthorizationToken;

  /**
   * Lazy cache for personalImageDao(), filled on demand.
   */
  private volatile personalImageDao _personalImageDao;

  /**
   * Lazy cache for pushmsgSetDao(), filled on demand.
   */
  private volatile pushmsgSetDao _pushmsgSetDao;

  /**
   * Lazy cache for pushMsgAnnDao(), filled on demand.
   */
  private volatile pushMsgAnnDao _pushMsgAnnDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The Delegate argument 1 is the schema version that RoomOpenHelper compares with the version
    // stored in the file to choose between creation, migration or destructive rebuild. The two
    // trailing strings are the identity hash and a legacy hash, which it checks against
    // room_master_table when the file opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS turns each statement into a no-op for a table that already exists, so
        // rerunning it keeps data but also never alters an existing table's columns. Here the key
        // is the triple (id, iintid, custid): two rows with the same id but different custid
        // coexist, while a second row repeating all three values violates the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_desc` (`datetime` TEXT, `id` INTEGER NOT NULL, `iintid` TEXT NOT NULL, `custid` TEXT NOT NULL, `group_id` TEXT, `from_identity` TEXT, `from_iintid` TEXT, `from_custid` TEXT, `to_identity` TEXT, `theid` TEXT, `is_read` INTEGER NOT NULL, `hid` TEXT, `username` TEXT, `title` TEXT, `profile` TEXT, `status` TEXT, `type` TEXT, `context` TEXT, `original_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT, `create_date` TEXT, `total` INTEGER NOT NULL, `count` INTEGER NOT NULL, `per_page` INTEGER NOT NULL, `current_page` INTEGER NOT NULL, `total_pages` INTEGER NOT NULL, `next` TEXT, PRIMARY KEY(`id`, `iintid`, `custid`))");
        // The key is (group_id, iintid, hid). id is NOT NULL but is not part of the key, so
        // several rows may share an id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_list` (`datetime` TEXT, `id` INTEGER NOT NULL, `group_id` TEXT NOT NULL, `iintid` TEXT NOT NULL, `hid` TEXT NOT NULL, `mode` TEXT, `group_members_data` TEXT, `group_members_count` INTEGER NOT NULL, `is_show` INTEGER, `is_join` INTEGER, `icon` TEXT, `profile` TEXT, `badge` INTEGER NOT NULL, `context` TEXT, `create_date` TEXT, `delete_time` TEXT, PRIMARY KEY(`group_id`, `iintid`, `hid`))");
        // The key is (group_id, iintid, custid). group_member_id is required but not unique on its
        // own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_mem_list` (`group_member_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `identity` TEXT, `iintid` TEXT NOT NULL, `hid` TEXT, `custid` TEXT NOT NULL, `title` TEXT, `username` TEXT, `profile` TEXT, `items` TEXT, `deleted_at` TEXT, PRIMARY KEY(`group_id`, `iintid`, `custid`))");
        // AUTOINCREMENT makes SQLite assign ids that never reuse a value from a deleted row. Every
        // other column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `authorizationToken` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token_type` TEXT, `expires_in` TEXT, `access_token` TEXT, `refresh_token` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `person_image` (`iintid` TEXT NOT NULL, `comid` TEXT NOT NULL, `inner_count` INTEGER NOT NULL, `company_image_white` TEXT, `company_image_inner` TEXT, `company_image_startup` TEXT, `building_image_inners` TEXT, `origin_building_image_inners` TEXT, PRIMARY KEY(`iintid`, `comid`))");
        // Every column is part of the key, so a row is identified only by all five values
        // together. Rows that differ only in endtime are distinct, and an exact duplicate of all
        // five is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pushmsgTime` (`id` INTEGER NOT NULL, `weekday` TEXT NOT NULL, `starttime` TEXT NOT NULL, `endtime` TEXT NOT NULL, `custid` TEXT NOT NULL, PRIMARY KEY(`id`, `weekday`, `starttime`, `endtime`, `custid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg_announce` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` INTEGER NOT NULL, `annTitle` TEXT, `annContext` TEXT, `hid` TEXT, `cmc_title` TEXT, `name` TEXT, `custid` TEXT, `startTime` TEXT, `endTime` TEXT, `status` INTEGER)");
        // room_master_table is Room's own bookkeeping table. It is created here and not dropped by
        // dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id overwrites the single row instead of adding one on
        // rerun. The stored hash must equal the first hash passed to RoomOpenHelper, or opening
        // reports a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e0ccd12d79a7d88143cb787036476d7a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_desc`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_list`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_mem_list`");
        _db.execSQL("DROP TABLE IF EXISTS `authorizationToken`");
        _db.execSQL("DROP TABLE IF EXISTS `person_image`");
        _db.execSQL("DROP TABLE IF EXISTS `pushmsgTime`");
        _db.execSQL("DROP TABLE IF EXISTS `push_msg_announce`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // onCreate fires only for a newly created file, after createAllTables has run. Callbacks
        // are invoked in list order, and a null list means none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is initialised on it before any
        // user callback runs, so a callback that queries through this database finds the tracker
        // ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are the name, the declared type, the NOT NULL flag and the 1-based
        // position in the primary key, where 0 means not a key column. For PRIMARY KEY(id, iintid,
        // custid) that gives id 1, iintid 2 and custid 3. Each entry must agree with the DDL in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsPushMsgDesc = new HashMap<String, TableInfo.Column>(31);
        _columnsPushMsgDesc.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsPushMsgDesc.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushMsgDesc.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgDesc.put("custid", new TableInfo.Column("custid", "TEXT", true, 3));
        _columnsPushMsgDesc.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_identity", new TableInfo.Column("from_identity", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_iintid", new TableInfo.Column("from_iintid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("from_custid", new TableInfo.Column("from_custid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("to_identity", new TableInfo.Column("to_identity", "TEXT", false, 0));
        _columnsPushMsgDesc.put("theid", new TableInfo.Column("theid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgDesc.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsPushMsgDesc.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPushMsgDesc.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgDesc.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsPushMsgDesc.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPushMsgDesc.put("context", new TableInfo.Column("context", "TEXT", false, 0));
        _columnsPushMsgDesc.put("original_name", new TableInfo.Column("original_name", "TEXT", false, 0));
        _columnsPushMsgDesc.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0));
        _columnsPushMsgDesc.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsPushMsgDesc.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0));
        _columnsPushMsgDesc.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("per_page", new TableInfo.Column("per_page", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("current_page", new TableInfo.Column("current_page", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("total_pages", new TableInfo.Column("total_pages", "INTEGER", true, 0));
        _columnsPushMsgDesc.put("next", new TableInfo.Column("next", "TEXT", false, 0));
        // Empty sets state that the live table is expected to carry no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgDesc = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgDesc = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgDesc = new TableInfo("push_msg_desc", _columnsPushMsgDesc, _foreignKeysPushMsgDesc, _indicesPushMsgDesc);
        // TableInfo.read queries the schema of the actual file. For a table that does not exist it
        // finds no columns, so the comparison below fails as well.
        final TableInfo _existingPushMsgDesc = TableInfo.read(_db, "push_msg_desc");
        // equals compares the table name, the column map, the foreign keys and the indices. A
        // change in any column's type, nullability or key membership makes it fail.
        if (! _infoPushMsgDesc.equals(_existingPushMsgDesc)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_desc(sqlite.entity.pushMsgDescEntity).\n"
                  + " Expected:\n" + _infoPushMsgDesc + "\n"
                  + " Found:\n" + _existingPushMsgDesc);
        }
        // group_id, iintid and hid take key positions 1 to 3 in PRIMARY KEY order. id is NOT NULL
        // yet has position 0 because it lies outside the key.
        final HashMap<String, TableInfo.Column> _columnsPushMsgList = new HashMap<String, TableInfo.Column>(16);
        _columnsPushMsgList.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsPushMsgList.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsPushMsgList.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1));
        _columnsPushMsgList.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgList.put("hid", new TableInfo.Column("hid", "TEXT", true, 3));
        _columnsPushMsgList.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsPushMsgList.put("group_members_data", new TableInfo.Column("group_members_data", "TEXT", false, 0));
        _columnsPushMsgList.put("group_members_count", new TableInfo.Column("group_members_count", "INTEGER", true, 0));
        // is_show and is_join are nullable INTEGER here, matching their DDL without NOT NULL,
        // unlike badge and group_members_count.
        _columnsPushMsgList.put("is_show", new TableInfo.Column("is_show", "INTEGER", false, 0));
        _columnsPushMsgList.put("is_join", new TableInfo.Column("is_join", "INTEGER", false, 0));
        _columnsPushMsgList.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsPushMsgList.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgList.put("badge", new TableInfo.Column("badge", "INTEGER", true, 0));
        _columnsPushMsgList.put("context", new TableInfo.Column("context", "TEXT", false, 0));
        _columnsPushMsgList.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0));
        _columnsPushMsgList.put("delete_time", new TableInfo.Column("delete_time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgList = new TableInfo("push_msg_list", _columnsPushMsgList, _foreignKeysPushMsgList, _indicesPushMsgList);
        final TableInfo _existingPushMsgList = TableInfo.read(_db, "push_msg_list");
        if (! _infoPushMsgList.equals(_existingPushMsgList)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_list(sqlite.entity.pushMsgListEntity).\n"
                  + " Expected:\n" + _infoPushMsgList + "\n"
                  + " Found:\n" + _existingPushMsgList);
        }
        // group_id, iintid and custid take key positions 1 to 3. Here group_id is declared
        // INTEGER, so a migration must keep that type for the check to pass.
        final HashMap<String, TableInfo.Column> _columnsPushMsgMemList = new HashMap<String, TableInfo.Column>(11);
        _columnsPushMsgMemList.put("group_member_id", new TableInfo.Column("group_member_id", "INTEGER", true, 0));
        _columnsPushMsgMemList.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 1));
        _columnsPushMsgMemList.put("identity", new TableInfo.Column("identity", "TEXT", false, 0));
        _columnsPushMsgMemList.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 2));
        _columnsPushMsgMemList.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgMemList.put("custid", new TableInfo.Column("custid", "TEXT", true, 3));
        _columnsPushMsgMemList.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPushMsgMemList.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsPushMsgMemList.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsPushMsgMemList.put("items", new TableInfo.Column("items", "TEXT", false, 0));
        _columnsPushMsgMemList.put("deleted_at", new TableInfo.Column("deleted_at", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgMemList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgMemList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgMemList = new TableInfo("push_msg_mem_list", _columnsPushMsgMemList, _foreignKeysPushMsgMemList, _indicesPushMsgMemList);
        final TableInfo _existingPushMsgMemList = TableInfo.read(_db, "push_msg_mem_list");
        if (! _infoPushMsgMemList.equals(_existingPushMsgMemList)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_mem_list(sqlite.entity.pushMsgMemberListEntity).\n"
                  + " Expected:\n" + _infoPushMsgMemList + "\n"
                  + " Found:\n" + _existingPushMsgMemList);
        }
        // id is NOT NULL with key position 1, as INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL
        // declares.
        final HashMap<String, TableInfo.Column> _columnsAuthorizationToken = new HashMap<String, TableInfo.Column>(5);
        _columnsAuthorizationToken.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAuthorizationToken.put("token_type", new TableInfo.Column("token_type", "TEXT", false, 0));
        _columnsAuthorizationToken.put("expires_in", new TableInfo.Column("expires_in", "TEXT", false, 0));
        _columnsAuthorizationToken.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0));
        _columnsAuthorizationToken.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorizationToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthorizationToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthorizationToken = new TableInfo("authorizationToken", _columnsAuthorizationToken, _foreignKeysAuthorizationToken, _indicesAuthorizationToken);
        final TableInfo _existingAuthorizationToken = TableInfo.read(_db, "authorizationToken");
        if (! _infoAuthorizationToken.equals(_existingAuthorizationToken)) {
          throw new IllegalStateException("Migration didn't properly handle authorizationToken(sqlite.entity.authorizationTokenEntity).\n"
                  + " Expected:\n" + _infoAuthorizationToken + "\n"
                  + " Found:\n" + _existingAuthorizationToken);
        }
        // The two-column key (iintid, comid) maps to positions 1 and 2. inner_count is the only
        // other required column.
        final HashMap<String, TableInfo.Column> _columnsPersonImage = new HashMap<String, TableInfo.Column>(8);
        _columnsPersonImage.put("iintid", new TableInfo.Column("iintid", "TEXT", true, 1));
        _columnsPersonImage.put("comid", new TableInfo.Column("comid", "TEXT", true, 2));
        _columnsPersonImage.put("inner_count", new TableInfo.Column("inner_count", "INTEGER", true, 0));
        _columnsPersonImage.put("company_image_white", new TableInfo.Column("company_image_white", "TEXT", false, 0));
        _columnsPersonImage.put("company_image_inner", new TableInfo.Column("company_image_inner", "TEXT", false, 0));
        _columnsPersonImage.put("company_image_startup", new TableInfo.Column("company_image_startup", "TEXT", false, 0));
        _columnsPersonImage.put("building_image_inners", new TableInfo.Column("building_image_inners", "TEXT", false, 0));
        _columnsPersonImage.put("origin_building_image_inners", new TableInfo.Column("origin_building_image_inners", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonImage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonImage = new TableInfo("person_image", _columnsPersonImage, _foreignKeysPersonImage, _indicesPersonImage);
        final TableInfo _existingPersonImage = TableInfo.read(_db, "person_image");
        if (! _infoPersonImage.equals(_existingPersonImage)) {
          throw new IllegalStateException("Migration didn't properly handle person_image(sqlite.entity.personalImageEntity).\n"
                  + " Expected:\n" + _infoPersonImage + "\n"
                  + " Found:\n" + _existingPersonImage);
        }
        // All five columns are NOT NULL and hold key positions 1 to 5, mirroring the all-column
        // primary key.
        final HashMap<String, TableInfo.Column> _columnsPushmsgTime = new HashMap<String, TableInfo.Column>(5);
        _columnsPushmsgTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushmsgTime.put("weekday", new TableInfo.Column("weekday", "TEXT", true, 2));
        _columnsPushmsgTime.put("starttime", new TableInfo.Column("starttime", "TEXT", true, 3));
        _columnsPushmsgTime.put("endtime", new TableInfo.Column("endtime", "TEXT", true, 4));
        _columnsPushmsgTime.put("custid", new TableInfo.Column("custid", "TEXT", true, 5));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushmsgTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushmsgTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushmsgTime = new TableInfo("pushmsgTime", _columnsPushmsgTime, _foreignKeysPushmsgTime, _indicesPushmsgTime);
        final TableInfo _existingPushmsgTime = TableInfo.read(_db, "pushmsgTime");
        if (! _infoPushmsgTime.equals(_existingPushmsgTime)) {
          throw new IllegalStateException("Migration didn't properly handle pushmsgTime(sqlite.entity.pushmsgSetEntity).\n"
                  + " Expected:\n" + _infoPushmsgTime + "\n"
                  + " Found:\n" + _existingPushmsgTime);
        }
        // id is the sole key column. group_id is required, while status is a nullable INTEGER.
        final HashMap<String, TableInfo.Column> _columnsPushMsgAnnounce = new HashMap<String, TableInfo.Column>(11);
        _columnsPushMsgAnnounce.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushMsgAnnounce.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0));
        _columnsPushMsgAnnounce.put("annTitle", new TableInfo.Column("annTitle", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("annContext", new TableInfo.Column("annContext", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("hid", new TableInfo.Column("hid", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("cmc_title", new TableInfo.Column("cmc_title", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("custid", new TableInfo.Column("custid", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
        _columnsPushMsgAnnounce.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsgAnnounce = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMsgAnnounce = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMsgAnnounce = new TableInfo("push_msg_announce", _columnsPushMsgAnnounce, _foreignKeysPushMsgAnnounce, _indicesPushMsgAnnounce);
        final TableInfo _existingPushMsgAnnounce = TableInfo.read(_db, "push_msg_announce");
        if (! _infoPushMsgAnnounce.equals(_existingPushMsgAnnounce)) {
          throw new IllegalStateException("Migration didn't properly handle push_msg_announce(sqlite.entity.pushMsgAnnounceEntity).\n"
                  + " Expected:\n" + _infoPushMsgAnnounce + "\n"
                  + " Found:\n" + _existingPushMsgAnnounce);
        }
      }
    }, "e0ccd12d79a7d88143cb787036476d7a", "8b66c8804dac3d84b7d423318bb4c493");
    // Combines the app context, the database file name and the RoomOpenHelper callback. The
    // callback is what makes the delegate methods above run on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory carried in the DatabaseConfiguration, so the SQLite
    // implementation is chosen by whoever built that configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose writes Room tracks so it can notify observers. A table created in
    // createAllTables but missing here never reports changes, and the names must match the table
    // names exactly.
    return new InvalidationTracker(this, "push_msg_desc","push_msg_list","push_msg_mem_list","authorizationToken","person_image","pushmsgTime","push_msg_announce");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The seven deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `push_msg_desc`");
      _db.execSQL("DELETE FROM `push_msg_list`");
      _db.execSQL("DELETE FROM `push_msg_mem_list`");
      _db.execSQL("DELETE FROM `authorizationToken`");
      _db.execSQL("DELETE FROM `person_image`");
      _db.execSQL("DELETE FROM `pushmsgTime`");
      _db.execSQL("DELETE FROM `push_msg_announce`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even when a DELETE fails, so the transaction is always ended.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file before VACUUM rebuilds it.
      // The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If a caller invoked clearAllTables inside its
      // own outer transaction, endTransaction leaves that outer one open, inTransaction() returns
      // true and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public pushMsgListDao pushMsgListDao() {
    // The fast path reads the volatile field without locking, so every call after the first costs
    // one read.
    if (_pushMsgListDao != null) {
      return _pushMsgListDao;
    } else {
      // The lock is this object, which all seven accessors share, so first-time creation of
      // different DAOs is serialised.
      synchronized(this) {
        // The re-check inside the lock is needed because another thread may have set the field
        // between the unlocked read and acquiring the lock. Without it, two instances could be
        // created and one of them lost.
        if(_pushMsgListDao == null) {
          _pushMsgListDao = new pushMsgListDao_Impl(this);
        }
        return _pushMsgListDao;
      }
    }
  }

  @Override
  public pushMsgDescDao pushMsgDescDao() {
    // Follows the pushMsgListDao() pattern, returning the one cached pushMsgDescDao_Impl after the
    // first call.
    if (_pushMsgDescDao != null) {
      return _pushMsgDescDao;
    } else {
      synchronized(this) {
        if(_pushMsgDescDao == null) {
          _pushMsgDescDao = new pushMsgDescDao_Impl(this);
        }
        return _pushMsgDescDao;
      }
    }
  }

  @Override
  public pushMsgMemberListDao pushMsgMemberListDao() {
    // Same double-checked creation, yielding a single pushMsgMemberListDao_Impl per database
    // instance.
    if (_pushMsgMemberListDao != null) {
      return _pushMsgMemberListDao;
    } else {
      synchronized(this) {
        if(_pushMsgMemberListDao == null) {
          _pushMsgMemberListDao = new pushMsgMemberListDao_Impl(this);
        }
        return _pushMsgMemberListDao;
      }
    }
  }

  @Override
  public getAuthorizationToken getAuthorizationToken() {
    // Same double-checked creation, yielding a single getAuthorizationToken_Impl per database
    // instance.
    if (_getAuthorizationToken != null) {
      return _getAuthorizationToken;
    } else {
      synchronized(this) {
        if(_getAuthorizationToken == null) {
          _getAuthorizationToken = new getAuthorizationToken_Impl(this);
        }
        return _getAuthorizationToken;
      }
    }
  }

  @Override
  public personalImageDao personalImageDao() {
    // Same double-checked creation for personalImageDao_Impl, with every caller receiving the same
    // object.
    if (_personalImageDao != null) {
      return _personalImageDao;
    } else {
      synchronized(this) {
        if(_personalImageDao == null) {
          _personalImageDao = new personalImageDao_Impl(this);
        }
        return _personalImageDao;
      }
    }
  }

  @Override
  public pushmsgSetDao pushmsgSetDao() {
    // Same double-checked creation for pushmsgSetDao_Impl, constructed at most once.
    if (_pushmsgSetDao != null) {
      return _pushmsgSetDao;
    } else {
      synchronized(this) {
        if(_pushmsgSetDao == null) {
          _pushmsgSetDao = new pushmsgSetDao_Impl(this);
        }
        return _pushmsgSetDao;
      }
    }
  }

  @Override
  public pushMsgAnnDao pushMsgAnnDao() {
    // Same double-checked creation for pushMsgAnnDao_Impl. Like the others it is never reset, so
    // the DAO lives as long as this database object.
    if (_pushMsgAnnDao != null) {
      return _pushMsgAnnDao;
    } else {
      synchronized(this) {
        if(_pushMsgAnnDao == null) {
          _pushMsgAnnDao = new pushMsgAnnDao_Impl(this);
        }
        return _pushMsgAnnDao;
      }
    }
  }
}
