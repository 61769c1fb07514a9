/*
 * Room implementation of AppDatabase. createOpenHelper gives Room a version-1 delegate that
 * creates or drops the DeviceConfig, UserConfig and ExeciseConfig tables and hands the opened
 * database to Room. createInvalidationTracker registers the same three table names for change
 * tracking. The DAO getters each build their _Impl once, with double-checked locking on this
 * instance. No migrations or auto-migrations are declared, and the table and column names must
 * match the SQL in the DAO implementations.
 */
package com.telbevan.library.ble.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the form Room's processor gives (no processor runs here). The tables are the
 * ones the DAO _Impl SQL reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Passed as both hashes to RoomOpenHelper, which compares it with the hash stored in an existing
  // database file.
  private static final String IDENTITY_HASH = "3f1c2b7e9d4a4c1e8b5f6a0d2e7c9b41";

  // Volatile so the unlocked fast path in the getter sees a fully built DAO.
  private volatile DeviceConfigDao _deviceConfigDao;

  private volatile UserConfigDao _userConfigDao;

  private volatile ExeciseConfigDao _execiseConfigDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; this delegate handles only fresh creation and opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // One row per watch mac; K1 and sessionKey may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceConfig` (`mac` TEXT NOT NULL, `K1` TEXT, `sessionKey` TEXT, PRIMARY KEY(`mac`))");
        // Keyed by userId; the text fields may be null, while each switch and flag column is
        // INTEGER NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserConfig` (`userId` TEXT NOT NULL, `phoneNum` TEXT, `emailAddr` TEXT, `userName` TEXT, `gender` TEXT, `birthday` TEXT, `height` TEXT, `weight` TEXT, `avatars` TEXT, `switchOn` INTEGER NOT NULL, `mmsOn` INTEGER NOT NULL, `weChatOn` INTEGER NOT NULL, `qqOn` INTEGER NOT NULL, `emailOn` INTEGER NOT NULL, `alipayOn` INTEGER NOT NULL, `rimetOn` INTEGER NOT NULL, `taobaoOn` INTEGER NOT NULL, `otherOn` INTEGER NOT NULL, `callRemind` INTEGER NOT NULL, `timeFormat` INTEGER NOT NULL, `sedentaryRemind` INTEGER NOT NULL, `waterRemind` INTEGER NOT NULL, `disturbMode` INTEGER NOT NULL, `heartRateDetect` INTEGER NOT NULL, `oxygenDetect` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // id is assigned by SQLite with AUTOINCREMENT, so ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExeciseConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` TEXT, `devId` TEXT, `abilityId` TEXT, `isUpLoad` INTEGER NOT NULL, `datas` TEXT)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `DeviceConfig`");
        db.execSQL("DROP TABLE IF EXISTS `UserConfig`");
        db.execSQL("DROP TABLE IF EXISTS `ExeciseConfig`");
      }

      // No rows are seeded when the tables are first created.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Storing the database before initializing the tracker makes it available to the tracker
        // and to later queries.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Reports valid without inspecting db, so opening never fails schema validation.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder's configuration decides which SQLite helper is used.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names here must match the tables written by the DAOs, or changes to those tables go
    // unnoticed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceConfig", "UserConfig", "ExeciseConfig");
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction; if any throws before setTransactionSuccessful,
      // endTransaction in the finally rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DeviceConfig`");
      _db.execSQL("DELETE FROM `UserConfig`");
      _db.execSQL("DELETE FROM `ExeciseConfig`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO implementation reports the converters it needs.
    _typeConvertersMap.put(DeviceConfigDao.class, DeviceConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserConfigDao.class, UserConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExeciseConfigDao.class, ExeciseConfigDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public DeviceConfigDao getDeviceConfigDao() {
    // The fast path skips the lock once the DAO exists; the second null check inside the lock
    // stops two threads from each building one.
    if (_deviceConfigDao != null) {
      return _deviceConfigDao;
    }
    synchronized (this) {
      if (_deviceConfigDao == null) {
        _deviceConfigDao = new DeviceConfigDao_Impl(this);
      }
      return _deviceConfigDao;
    }
  }

  @Override
  public UserConfigDao getUserConfigDao() {
    if (_userConfigDao != null) {
      return _userConfigDao;
    }
    synchronized (this) {
      if (_userConfigDao == null) {
        _userConfigDao = new UserConfigDao_Impl(this);
      }
      return _userConfigDao;
    }
  }

  @Override
  public ExeciseConfigDao getExeciseConfigDao() {
    if (_execiseConfigDao != null) {
      return _execiseConfigDao;
    }
    synchronized (this) {
      if (_execiseConfigDao == null) {
        _execiseConfigDao = new ExeciseConfigDao_Impl(this);
      }
      return _execiseConfigDao;
    }
  }
}
