/*
 * Implements the abstract database: it supplies an open helper whose callback creates, drops and
 * checks the histories and phrasebooks tables, an invalidation tracker watching both tables, and
 * DAO instances that are built on first use. When the helper opens the file, the callback's onOpen
 * stores the handle and starts invalidation tracking before forwarding to registered callbacks.
 * The schema text in createAllTables, the column lists in validateMigration and the version 2
 * given to the delegate must stay in step with each other and with the entity classes, or opening
 * a migrated database fails. clearAllTables empties both tables in one transaction and then
 * compacts the file.
 */
package cn.veldaria.translatelib.service;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached HistoryDao; volatile so the unsynchronized null check in historyDao() sees a fully
   * constructed instance.
   */
  private volatile HistoryDao _historyDao;

  /**
   * Cached PhrasebookDao, published the same way as _historyDao.
   */
  private volatile PhrasebookDao _phrasebookDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 must equal the @Database version. The first hash string passed at
    // the end is the same one createAllTables inserts into room_master_table, and the helper
    // compares the two when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both tables share one layout. AUTOINCREMENT means SQLite never reuses the id of a
        // deleted row, and date is the only NOT NULL column besides the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `histories` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT, `trans` TEXT, `date` INTEGER NOT NULL, `lang_from` TEXT, `lang_to` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phrasebooks` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT, `trans` TEXT, `date` INTEGER NOT NULL, `lang_from` TEXT, `lang_to` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps room_master_table at a single row, so running this step again
        // overwrites the stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6a1347cac0299314ecdec0bf110c52fc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `histories`");
        _db.execSQL("DROP TABLE IF EXISTS `phrasebooks`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to each registered callback in list order; the loop is skipped when
        // mCallbacks is null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and invalidation tracking is set up first, so each callback's
        // onOpen runs after both are in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Builds the expected layout of each table and compares it with TableInfo.read on the live
      // file. Any difference in column names, types, NOT NULL flags, key position, foreign keys or
      // indices throws IllegalStateException that prints both layouts.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHistories = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, type, NOT NULL and primary-key position. _id is key column 1,
        // and every other column has 0, meaning it is not part of the key.
        _columnsHistories.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsHistories.put("query", new TableInfo.Column("query", "TEXT", false, 0));
        _columnsHistories.put("trans", new TableInfo.Column("trans", "TEXT", false, 0));
        _columnsHistories.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsHistories.put("lang_from", new TableInfo.Column("lang_from", "TEXT", false, 0));
        _columnsHistories.put("lang_to", new TableInfo.Column("lang_to", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistories = new TableInfo("histories", _columnsHistories, _foreignKeysHistories, _indicesHistories);
        final TableInfo _existingHistories = TableInfo.read(_db, "histories");
        if (!_infoHistories.equals(_existingHistories)) {
          throw new IllegalStateException("Migration didn't properly handle histories(cn.veldaria.translatelib.model.History).\n"
                  + " Expected:\n" + _infoHistories + "\n"
                  + " Found:\n" + _existingHistories);
        }
        final HashMap<String, TableInfo.Column> _columnsPhrasebooks = new HashMap<String, TableInfo.Column>(6);
        _columnsPhrasebooks.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsPhrasebooks.put("query", new TableInfo.Column("query", "TEXT", false, 0));
        _columnsPhrasebooks.put("trans", new TableInfo.Column("trans", "TEXT", false, 0));
        _columnsPhrasebooks.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsPhrasebooks.put("lang_from", new TableInfo.Column("lang_from", "TEXT", false, 0));
        _columnsPhrasebooks.put("lang_to", new TableInfo.Column("lang_to", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhrasebooks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhrasebooks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhrasebooks = new TableInfo("phrasebooks", _columnsPhrasebooks, _foreignKeysPhrasebooks, _indicesPhrasebooks);
        final TableInfo _existingPhrasebooks = TableInfo.read(_db, "phrasebooks");
        if (!_infoPhrasebooks.equals(_existingPhrasebooks)) {
          throw new IllegalStateException("Migration didn't properly handle phrasebooks(cn.veldaria.translatelib.model.PhraseBook).\n"
                  + " Expected:\n" + _infoPhrasebooks + "\n"
                  + " Found:\n" + _existingPhrasebooks);
        }
      }
    }, "6a1347cac0299314ecdec0bf110c52fc", "976415571cce1b78cbd720a141959a14");
    // The helper gets the configured file name and the callback above; the configured factory
    // picks the concrete SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both table names are registered, so observers of either table can be notified when writes
    // touch it.
    return new InvalidationTracker(this, "histories","phrasebooks");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure in the second rolls back the first as
      // well.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `histories`");
      _db.execSQL("DELETE FROM `phrasebooks`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes logged changes back to the main
      // file. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, leaving the freed space unreclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second check
    // inside synchronized makes sure only one instance is built even if two threads both pass the
    // first check.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public PhrasebookDao phrasebookDao() {
    // Same single-instance construction as historyDao(), guarded by the same monitor.
    if (_phrasebookDao != null) {
      return _phrasebookDao;
    } else {
      synchronized(this) {
        if(_phrasebookDao == null) {
          _phrasebookDao = new PhrasebookDao_Impl(this);
        }
        return _phrasebookDao;
      }
    }
  }
}
