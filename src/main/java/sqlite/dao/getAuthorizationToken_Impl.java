/*
 * Carries out the authorizationToken operations against the Room database passed to the
 * constructor. Writes go through an insert adapter and a shared delete statement that are built
 * once in the constructor and reused. Each write runs inside its own transaction, which is rolled
 * back if the statement throws. getAll reads every row through a cursor and rebuilds the entities
 * column by column.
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

import sqlite.entity.authorizationTokenEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class getAuthorizationToken_Impl implements getAuthorizationToken {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfauthorizationTokenEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public getAuthorizationToken_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfauthorizationTokenEntity = new EntityInsertionAdapter<authorizationTokenEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a row that has not been given an id is stored
        // without one. Any other id is bound as given, and OR REPLACE drops whatever row it
        // conflicts with.
        return "INSERT OR REPLACE INTO `authorizationToken`(`id`,`token_type`,`expires_in`,`access_token`,`refresh_token`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, authorizationTokenEntity value) {
        // Positions 1 to 5 follow the column list in the query above, and a null getter result is
        // bound as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getToken_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken_type());
        }
        if (value.getExpires_in() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExpires_in());
        }
        if (value.getAccess_token() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccess_token());
        }
        if (value.getRefresh_token() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRefresh_token());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM authorizationToken";
        return _query;
      }
    };
  }

  @Override
  public void insert(authorizationTokenEntity person_data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfauthorizationTokenEntity.insert(person_data);
      // Without this call endTransaction rolls the insert back, so an exception from the adapter
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is borrowed before the transaction and handed back in the finally block after
    // the transaction ends, so later calls can reuse it.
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
  public List<authorizationTokenEntity> getAll() {
    final String _sql = "select * from authorizationToken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so their order in the table does not matter; a missing
      // column makes getColumnIndexOrThrow throw.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenType = _cursor.getColumnIndexOrThrow("token_type");
      final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expires_in");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
      final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refresh_token");
      final List<authorizationTokenEntity> _result = new ArrayList<authorizationTokenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final authorizationTokenEntity _item;
        final String _tmpToken_type;
        _tmpToken_type = _cursor.getString(_cursorIndexOfTokenType);
        final String _tmpExpires_in;
        _tmpExpires_in = _cursor.getString(_cursorIndexOfExpiresIn);
        final String _tmpAccess_token;
        _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpRefresh_token;
        _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
        // The constructor takes only the four token strings, so the id is read separately and set
        // afterwards.
        _item = new authorizationTokenEntity(_tmpToken_type,_tmpExpires_in,_tmpAccess_token,_tmpRefresh_token);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      // An empty table gives an empty list, never null.
      return _result;
    } finally {
      // Runs on success and on exception, closing the cursor and returning the query object to its
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}
