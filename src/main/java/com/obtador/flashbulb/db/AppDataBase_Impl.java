/*
 * Builds the SQLite open helper for schema version 1, which creates both tables, checks on each
 * open that their shape matches the entities, and starts change tracking. The invalidation tracker
 * watches apps and apps_remind, so reactive queries run again after writes. Each data access
 * object is created once, lazily, and then shared. clearAllTables empties both tables in one
 * transaction and then reclaims file space.
 */
package com.obtador.flashbulb.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for the apps and apps_remind tables, in Room's generated form.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // volatile lets the unlocked read in appDao see an object that was fully built and published
  // under the lock.
  private volatile AppDao _appDao;

  private volatile AppsRemindDao _appsRemindDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // Delegate version 1 is the schema version. The hashes passed at the end are compared with the
    // hash stored in room_master_table to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // packageName is the primary key, so a REPLACE insert overwrites the row for the same
        // package; isSelectedApp holds the boolean as 0 or 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`packageName` TEXT NOT NULL, `appName` TEXT, `isSelectedApp` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        // Same key as apps, so each package has at most one count row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `apps_remind` (`packageName` TEXT NOT NULL, `appName` TEXT, `times` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash that later opens compare against.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c1e0a7d3b9f4e21a6d8c0b2f7e93a41')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // Drops only the two entity tables; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `apps`");
        db.execSQL("DROP TABLE IF EXISTS `apps_remind`");
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Keeps the opened database for the base class, then starts the tracker on it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsApps = new HashMap<>(3);
        // Arguments: column name, type, not-null flag, position in the primary key (1 for the only
        // key column, 0 for the others), and default value.
        _columnsApps.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("isSelectedApp", new TableInfo.Column("isSelectedApp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoApps = new TableInfo("apps", _columnsApps, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingApps = TableInfo.read(db, "apps");
        if (!_infoApps.equals(_existingApps)) {
          return new RoomOpenHelper.ValidationResult(false, "apps(com.obtador.flashbulb.db.Apps).\n Expected:\n" + _infoApps + "\n Found:\n" + _existingApps);
        }
        final HashMap<String, TableInfo.Column> _columnsAppsRemind = new HashMap<>(3);
        _columnsAppsRemind.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsRemind.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsRemind.put("times", new TableInfo.Column("times", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAppsRemind = new TableInfo("apps_remind", _columnsAppsRemind, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAppsRemind = TableInfo.read(db, "apps_remind");
        if (!_infoAppsRemind.equals(_existingAppsRemind)) {
          return new RoomOpenHelper.ValidationResult(false, "apps_remind(com.obtador.flashbulb.db.AppsRemind).\n Expected:\n" + _infoAppsRemind + "\n Found:\n" + _existingAppsRemind);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c1e0a7d3b9f4e21a6d8c0b2f7e93a41", "0f8b2d6e4a1c9e7f3b5d0a2c8e6f4b19");
    // The factory from the configuration builds the real helper with this callback under the
    // configured database name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // Writes to these two tables are the only ones that notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "apps", "apps_remind");
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread because the deletes, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `apps`");
      _db.execSQL("DELETE FROM `apps_remind`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, so that the WAL checkpoint copies the committed deletes
      // into the main file before it is shrunk.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer one is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // Neither DAO needs type converters.
    _typeConvertersMap.put(AppDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AppsRemindDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Version 1 has no auto migrations.
    return new HashSet<>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public AppDao appDao() {
    // Fast path without the lock once the DAO exists; the second check inside the lock stops two
    // threads from each building one.
    if (_appDao != null) {
      return _appDao;
    }
    synchronized (this) {
      if (_appDao == null) {
        _appDao = new AppDao_Impl(this);
      }
      return _appDao;
    }
  }

  @Override
  public AppsRemindDao appsRemindDao() {
    // Same double-checked pattern as appDao.
    if (_appsRemindDao != null) {
      return _appsRemindDao;
    }
    synchronized (this) {
      if (_appsRemindDao == null) {
        _appsRemindDao = new AppsRemindDao_Impl(this);
      }
      return _appsRemindDao;
    }
  }
}
