/*
 * Stores and reads phrasebook entries (a query, its translation, a date and a language pair) in
 * the SQLite table phrasebooks through Room. Inserts and updates go through entity adapters that
 * bind each PhraseBook field to a numbered placeholder. Deletions use shared statements that are
 * acquired, run inside a transaction and released afterwards. Reads bind arguments to a
 * RoomSQLiteQuery and map cursor columns by name back into new PhraseBook objects, closing the
 * cursor and releasing the query in a finally block. Retention is split between clearOutOfDate,
 * which keeps the 50 newest rows by date, and list, which returns at most the 20 newest.
 */
package cn.veldaria.translatelib.service;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.veldaria.translatelib.model.PhraseBook;

import java.util.ArrayList;
import java.util.List;

public final class PhrasebookDao_Impl implements PhrasebookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPhraseBook;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPhraseBook;

  private final SharedSQLiteStatement __preparedStmtOfClearOutOfDate;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public PhrasebookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhraseBook = new EntityInsertionAdapter<PhraseBook>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity left at id 0 does not claim key
        // 0 itself; any other id is written as given, and a constraint conflict aborts the
        // statement.
        return "INSERT OR ABORT INTO `phrasebooks`(`_id`,`query`,`trans`,`date`,`lang_from`,`lang_to`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhraseBook value) {
        // Bind indexes must follow the column order in the INSERT above: 1 _id, 2 query, 3 trans,
        // 4 date, 5 lang_from, 6 lang_to. Null strings bind as SQL NULL, while id and date are
        // bound directly as longs.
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
      }
    };
    this.__updateAdapterOfPhraseBook = new EntityDeletionOrUpdateAdapter<PhraseBook>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `phrasebooks` SET `_id` = ?,`query` = ?,`trans` = ?,`date` = ?,`lang_from` = ?,`lang_to` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhraseBook value) {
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
        // Placeholder 7 is the WHERE key, bound from the same id as placeholder 1, so the row is
        // located by the entity's id; an id with no matching row updates nothing and raises no
        // error.
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfClearOutOfDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery selects the _id values of the 50 rows with the latest date, and every other
        // row is deleted. With 53 rows, the 3 oldest go; rows tied on date at the cutoff are kept
        // or dropped in whatever order SQLite returns them.
        final String _query = "DELETE FROM phrasebooks WHERE _id NOT IN (SELECT _id FROM phrasebooks ORDER BY date DESC LIMIT 50)";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM phrasebooks";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM phrasebooks WHERE _id=?";
        return _query;
      }
    };
  }

  @Override
  public void add(PhraseBook book) {
    // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
    // transaction back instead of committing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhraseBook.insert(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PhraseBook book) {
    __db.beginTransaction();
    try {
      __updateAdapterOfPhraseBook.handle(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearOutOfDate() {
    // The shared statement is released in finally, after endTransaction, so it goes back for reuse
    // even when executeUpdateDelete throws.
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
  public void clear() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void delete(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // The single placeholder in _id=? is index 1; an id with no row deletes nothing and does not
      // fail.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public PhraseBook findByWord(String query, String lang_from, String lang_to) {
    // A null argument binds NULL, and a comparison such as lang_from=NULL is never true in SQL, so
    // any null argument makes this method return null.
    final String _sql = "SELECT * FROM phrasebooks WHERE `query`=? AND lang_from=? AND lang_to=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (lang_from == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang_from);
    }
    _argIndex = 3;
    if (lang_to == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang_to);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name rather than position, so a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfTrans = _cursor.getColumnIndexOrThrow("trans");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLangFrom = _cursor.getColumnIndexOrThrow("lang_from");
      final int _cursorIndexOfLangTo = _cursor.getColumnIndexOrThrow("lang_to");
      final PhraseBook _result;
      // Only the first row is read (the query already limits to one); no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new PhraseBook();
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
  public List<PhraseBook> list() {
    // Rows come back newest date first, capped at 20; an empty table yields an empty list, not
    // null.
    final String _sql = "SELECT * FROM phrasebooks ORDER BY date DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfTrans = _cursor.getColumnIndexOrThrow("trans");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLangFrom = _cursor.getColumnIndexOrThrow("lang_from");
      final int _cursorIndexOfLangTo = _cursor.getColumnIndexOrThrow("lang_to");
      // The list is presized to the cursor's row count, which is at most 20 here.
      final List<PhraseBook> _result = new ArrayList<PhraseBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhraseBook _item;
        _item = new PhraseBook();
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
      _cursor.close();
      _statement.release();
    }
  }
}
