/*
 * Implements HistoryDao over a RoomDatabase. The constructor prepares one insert adapter, one
 * update adapter and three reusable delete statements, and each write then runs inside its own
 * transaction. Reads take a pooled query, bind arguments, walk the cursor and copy each column
 * into new History objects. Every write and read releases its statement, and every read closes its
 * cursor, in a finally block so these resources return even when SQLite throws. The parameter
 * order bound in each adapter must match the column list in its SQL text.
 */
package cn.veldaria.translatelib.service;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.veldaria.translatelib.model.History;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HistoryDao_Impl implements HistoryDao {
  /**
   * All transactions and queries in this class go through this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHistory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHistory;

  private final SharedSQLiteStatement __preparedStmtOfClearOutOfDate;

  private final SharedSQLiteStatement __preparedStmtOfClearHistories;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: an insert that hits an existing _id aborts the statement, and the exception
    // propagates out of addHistory.
    this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new History with id 0 gets the next
        // AUTOINCREMENT value. A nonzero id is stored as given and conflicts if that row already
        // exists.
        return "INSERT OR ABORT INTO `histories`(`_id`,`query`,`trans`,`date`,`lang_from`,`lang_to`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        stmt.bindLong(1, value.id);
        // Null text fields are bound as SQL NULL, since bindString does not accept null.
        if (value.query == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.query);
        }
        if (value.trans == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.trans);
        }
        stmt.bindLong(4, value.date);
        if (value.lang_from == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lang_from);
        }
        if (value.lang_to == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lang_to);
        }
      }
    };
    // Update adapter that matches rows by _id; a History whose id is not in the table changes
    // nothing and raises no error.
    this.__updateAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `histories` SET `_id` = ?,`query` = ?,`trans` = ?,`date` = ?,`lang_from` = ?,`lang_to` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        stmt.bindLong(1, value.id);
        if (value.query == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.query);
        }
        if (value.trans == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.trans);
        }
        stmt.bindLong(4, value.date);
        if (value.lang_from == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lang_from);
        }
        if (value.lang_to == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lang_to);
        }
        // Parameter 7 is the WHERE key. The same id is also bound to parameter 1, so _id is
        // rewritten to its own value and never changes.
        stmt.bindLong(7, value.id);
      }
    };
    // Shared statements are compiled once, handed out by acquire and taken back by release, so
    // repeated calls reuse the compiled SQL.
    this.__preparedStmtOfClearOutOfDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the 50 rows with the latest dates. With 70 rows, the subquery picks 50 ids and the
        // other 20 are deleted; with 50 or fewer rows, nothing is removed.
        final String _query = "DELETE FROM histories WHERE _id NOT IN (SELECT _id FROM histories ORDER BY date DESC LIMIT 50)";
        return _query;
      }
    };
    this.__preparedStmtOfClearHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM histories";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM histories WHERE _id=?";
        return _query;
      }
    };
  }

  @Override
  public void addHistory(History history) {
    // setTransactionSuccessful is reached only if the insert returns normally; otherwise
    // endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(History history) {
    __db.beginTransaction();
    try {
      __updateAdapterOfHistory.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearOutOfDate() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOutOfDate.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearOutOfDate.release(_stmt);
    }
  }

  @Override
  public void clearHistories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearHistories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearHistories.release(_stmt);
    }
  }

  @Override
  public void delete(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // An id that matches no row removes nothing and raises no error.
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public History findByWord(String query, String langFrom, String langTo) {
    final String _sql = "SELECT * FROM histories WHERE `query`=? AND lang_from=? AND lang_to=? LIMIT 1";
    // Pooled query sized for three arguments; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and the = comparison never matches NULL, so a null
    // word or language always yields a null result.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (langFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, langFrom);
    }
    _argIndex = 3;
    if (langTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, langTo);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if a column is missing, so the read fails instead of returning bad data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfTrans = _cursor.getColumnIndexOrThrow("trans");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLangFrom = _cursor.getColumnIndexOrThrow("lang_from");
      final int _cursorIndexOfLangTo = _cursor.getColumnIndexOrThrow("lang_to");
      final History _result;
      // Only the first row is read, and no match returns null. When several rows share the word
      // and both languages, which one LIMIT 1 returns is not fixed by the query.
      if(_cursor.moveToFirst()) {
        _result = new History();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.query = _cursor.getString(_cursorIndexOfQuery);
        _result.trans = _cursor.getString(_cursorIndexOfTrans);
        _result.date = _cursor.getLong(_cursorIndexOfDate);
        _result.lang_from = _cursor.getString(_cursorIndexOfLangFrom);
        _result.lang_to = _cursor.getString(_cursorIndexOfLangTo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<History> list() {
    // At most 20 rows, newest date first; rows with equal dates come back in no set order.
    final String _sql = "SELECT * FROM histories ORDER BY date DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfTrans = _cursor.getColumnIndexOrThrow("trans");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLangFrom = _cursor.getColumnIndexOrThrow("lang_from");
      final int _cursorIndexOfLangTo = _cursor.getColumnIndexOrThrow("lang_to");
      // The list is presized to the cursor count, which the LIMIT caps at 20. An empty table
      // yields an empty list, never null.
      final List<History> _result = new ArrayList<History>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final History _item;
        _item = new History();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.query = _cursor.getString(_cursorIndexOfQuery);
        _item.trans = _cursor.getString(_cursorIndexOfTrans);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.lang_from = _cursor.getString(_cursorIndexOfLangFrom);
        _item.lang_to = _cursor.getString(_cursorIndexOfLangTo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if building a History throws partway
      // through.
      _cursor.close();
      _statement.release();
    }
  }
}
