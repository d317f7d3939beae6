/*
 * Implements AEPSDatabase on Room's runtime. It builds the SQLite open helper that creates, drops
 * and checks the single BankData table. It also builds the invalidation tracker that watches that
 * table, clears the table, and hands out one lazily made BankListDao. Room calls createOpenHelper
 * and createInvalidationTracker while the database is built, and users of the database call
 * BankListDaoDao and clearAllTables. The hash written into room_master_table and the one passed to
 * RoomOpenHelper are the same value, and an existing file is checked against it on open.
 */
package com.pelbevik.aepslib.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelbevik.aepslib.roomdb.dao.BankListDao;
import com.pelbevik.aepslib.roomdb.dao.BankListDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AEPSDatabase_Impl extends AEPSDatabase {
  private volatile BankListDao _bankListDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching version = 1 on AEPSDatabase; the version
    // stored in an existing file is compared with it on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and nullability here must match those checked in
        // onValidateSchema, or a newly created file fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BankData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bankIIN` TEXT, `bankName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ee004de24d6604d49b69d1db8154931')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the table is dropped here; registered callbacks are then told that a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `BankData`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker is initialised and the callbacks run,
        // since both work through it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any full-text-search sync triggers before a migration; this schema declares none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Compares the table found on disk with the BankData entity; a mismatch stops the open.
        final HashMap<String, TableInfo.Column> _columnsBankData = new HashMap<String, TableInfo.Column>(3);
        // The arguments are name, SQL type, not-null, position in the primary key (1 for id, 0 for
        // the others) and default value.
        _columnsBankData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankData.put("bankIIN", new TableInfo.Column("bankIIN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankData.put("bankName", new TableInfo.Column("bankName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBankData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBankData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBankData = new TableInfo("BankData", _columnsBankData, _foreignKeysBankData, _indicesBankData);
        final TableInfo _existingBankData = TableInfo.read(_db, "BankData");
        // A missing table reads back with no columns, so it also fails here, and the message shows
        // both the expected and the found shape.
        if (! _infoBankData.equals(_existingBankData)) {
          return new RoomOpenHelper.ValidationResult(false, "BankData(com.pelbevik.aepslib.model.BankData).\n"
                  + " Expected:\n" + _infoBankData + "\n"
                  + " Found:\n" + _existingBankData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2ee004de24d6604d49b69d1db8154931", "2ee004de24d6604d49b69d1db8154931");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only BankData is observed, since there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BankData");
  }

  @Override
  public void clearAllTables() {
    // This passes on any thread, because AEPSDatabase enables main thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, and endTransaction in the finally block rolls it
      // back if setTransactionSuccessful was not reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BankData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletion into the main file.
      // VACUUM, which SQLite refuses inside a transaction, then shrinks the file only when no
      // outer transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BankListDao BankListDaoDao() {
    // The volatile field lets this path skip the lock once the DAO exists, and the second null
    // check inside the lock stops two threads from each making one.
    if (_bankListDao != null) {
      return _bankListDao;
    } else {
      synchronized(this) {
        if(_bankListDao == null) {
          _bankListDao = new BankListDao_Impl(this);
        }
        return _bankListDao;
      }
    }
  }
}
