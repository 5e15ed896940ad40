/*
 * Implements the abstract database for Room at schema version 1. The open delegate creates, drops
 * and validates the emulator_list and user tables, and the invalidation tracker watches the same
 * two tables. onOpen starts change tracking, and onValidateSchema compares the live tables with
 * the expected column definitions, reporting both when they differ. getDao hands out one lazily
 * built AppDao_Impl.
 */
package com.sx.scanxpro.data.database;

import androidx.room.RoomOpenDelegate;

import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import dao.AdditionalDao;
import dao.AdditionalDao_Impl;
import dao.AppDao;
import dao.AppDao_Impl;

import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, volatile so the unlocked read in getDao sees a fully constructed object.
  private volatile AppDao _appDao;

  // Schema version 1 with its identity hash and legacy identity hash
  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    return new RoomOpenDelegate(1, "871406407ce165896f45727406cc065c", "e98104625a157519652e5e213922bd70") {
      @Override
      public void createAllTables(final SQLiteConnection _db) {
        // address is the primary key, so each address holds at most one row; is_eraser is the only
        // nullable column and defaults to false.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `emulator_list` (`address` TEXT NOT NULL, `is_eraser` INTEGER DEFAULT false, `emu_name` TEXT NOT NULL, `firmware` TEXT NOT NULL, `sn` TEXT NOT NULL, `pin` TEXT NOT NULL, `status` TEXT NOT NULL, `sn2` TEXT NOT NULL, PRIMARY KEY(`address`))");
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `token` TEXT NOT NULL, `coins` INTEGER NOT NULL, `username` TEXT NOT NULL, `current_version` TEXT DEFAULT '', `email` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Stores the identity hash passed to the delegate in the row with id 42; OR REPLACE keeps
        // that row single on repeated runs.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '871406407ce165896f45727406cc065c')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection _db) {
        // Removes only the two entity tables and leaves room_master_table in place.
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `emulator_list`");
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `user`");
      }

      @Override
      public void onCreate(final SQLiteConnection _db) {
      }

      @Override
      public void onOpen(final SQLiteConnection _db) {
        // Starts the invalidation tracker on the opened connection, so observers of emulator_list
        // and user learn of later writes.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection _db) {
      }

      @Override
      public void onPreMigrate(final SQLiteConnection _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection _db) {
        // Column arguments are name, SQL type, not-null flag, position in the primary key (0 when
        // outside it), default value and creation source; address is therefore key column 1.
        final HashMap<String, TableInfo.Column> _columnsEmulatorList = new HashMap<String, TableInfo.Column>(8);
        _columnsEmulatorList.put("address", new TableInfo.Column("address", "TEXT", true, 1, null, 1));
        // Example: is_eraser is nullable, outside the key and defaults to "false", matching the
        // CREATE TABLE text; a change to one must be made to the other or validation fails.
        _columnsEmulatorList.put("is_eraser", new TableInfo.Column("is_eraser", "INTEGER", false, 0, "false", 1));
        _columnsEmulatorList.put("emu_name", new TableInfo.Column("emu_name", "TEXT", true, 0, null, 1));
        _columnsEmulatorList.put("firmware", new TableInfo.Column("firmware", "TEXT", true, 0, null, 1));
        _columnsEmulatorList.put("sn", new TableInfo.Column("sn", "TEXT", true, 0, null, 1));
        _columnsEmulatorList.put("pin", new TableInfo.Column("pin", "TEXT", true, 0, null, 1));
        _columnsEmulatorList.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsEmulatorList.put("sn2", new TableInfo.Column("sn2", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysEmulatorList = new HashSet(0);
        final HashSet _indicesEmulatorList = new HashSet(0);
        final TableInfo _infoEmulatorList = new TableInfo("emulator_list", _columnsEmulatorList, _foreignKeysEmulatorList, _indicesEmulatorList);
        final TableInfo _existingEmulatorList = TableInfo.read(_db, "emulator_list");
        // Tables are checked in order, so when both differ only emulator_list is reported; the
        // message carries the entity class name and the expected and found TableInfo.
        if (! _infoEmulatorList.equals(_existingEmulatorList)) {
          return new RoomOpenDelegate.ValidationResult(false, "emulator_list(com.sx.scanxpro.data.database.EmulatorItemDbModel).\n"
                  + " Expected:\n" + _infoEmulatorList + "\n"
                  + " Found:\n" + _existingEmulatorList);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(6);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
        _columnsUser.put("coins", new TableInfo.Column("coins", "INTEGER", true, 0, null, 1));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, 1));
        // The default is the SQL literal '' with its quotes, as in the CREATE TABLE statement.
        _columnsUser.put("current_version", new TableInfo.Column("current_version", "TEXT", false, 0, "''", 1));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysUser = new HashSet(0);
        final HashSet _indicesUser = new HashSet(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenDelegate.ValidationResult(false, "user(com.sx.scanxpro.data.database.AppUserAuthDbModel).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }

        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow or view tables exist, so both maps are empty and only the two entity tables are
    // tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "emulator_list","user");
  }

  // Each DAO class mapped to the type converters it requires
  @Override
  protected Map getRequiredTypeConverters() {
    // Maps each DAO class to the converters its generated implementation needs; two DAO classes
    // are listed, although getDao returns only AppDao.
    final Map _typeConvertersMap = new HashMap();
    _typeConvertersMap.put(AdditionalDao.class, AdditionalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppDao.class, AppDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto migrations are declared, so this set and the list below stay empty.
    final Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public void clearAllTables() {
    // false says no foreign keys need handling, matching the empty foreign-key sets used in
    // validation.
    super.performClear(false, "emulator_list", "user");
  }

  @Override
  public AppDao getDao() {
    // Fast path without locking once the DAO exists; the second check inside the lock stops two
    // threads from each creating one.
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }
}
