/*
 * Implements the app's Room database over three tables: device, group and the device–group link
 * table r_device_group. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * opens and validates these tables, and hands it to the configured SQLite helper factory. The DAO
 * accessors build each DAO on first use and share the one instance through volatile fields guarded
 * by the database's monitor. The invalidation tracker watches the same three tables that
 * clearAllTables empties in a single transaction.
 */
package com.calderio.colorful.logic.sqlite.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calderio.colorful.logic.sqlite.dao.DeviceDao;
import com.calderio.colorful.logic.sqlite.dao.DeviceDao_Impl;
import com.calderio.colorful.logic.sqlite.dao.GroupDao;
import com.calderio.colorful.logic.sqlite.dao.GroupDao_Impl;
import com.calderio.colorful.logic.sqlite.dao.RDeviceGroupDao;
import com.calderio.colorful.logic.sqlite.dao.RDeviceGroupDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that a DAO published inside the synchronized block is seen fully built by
     * threads that read it without locking. Each of the three fields is set at most once per
     * database instance.
     */
    private volatile DeviceDao _deviceDao;

    private volatile GroupDao _groupDao;

    private volatile RDeviceGroupDao _rDeviceGroupDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 is the schema version. Room compares the first string passed after the delegate
        // with the identity_hash stored in room_master_table to tell whether an existing file
        // matches this schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`device_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `id_word` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `group` (`group_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
                // The composite primary key lets a device–group pair appear only once. No foreign
                // keys are declared, so the schema itself removes no link rows when a device or
                // group row is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `r_device_group` (`device_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, PRIMARY KEY(`device_id`, `group_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A single row with the fixed id 42 holds the identity hash; INSERT OR REPLACE
                // overwrites it rather than adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '48a1a511ccb5bbd7f82880746916db62')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on a destructive migration. Tables are dropped first, and only then are the
                // registered callbacks told through onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `device`");
                _db.execSQL("DROP TABLE IF EXISTS `group`");
                _db.execSQL("DROP TABLE IF EXISTS `r_device_group`");
                List _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    Iterator _iterator = _callbacks.iterator();
                    while (_iterator.hasNext()) {
                        ((RoomDatabase.Callback) _iterator.next()).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    Iterator _iterator = _callbacks.iterator();
                    while (_iterator.hasNext()) {
                        ((RoomDatabase.Callback) _iterator.next()).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored and the invalidation tracker initialised before user
                // callbacks run, so a callback that queries or observes tables finds both ready.
                AppDatabase_Impl.this.mDatabase = _db;
                internalInitInvalidationTracker(_db);
                List _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    Iterator _iterator = _callbacks.iterator();
                    while (_iterator.hasNext()) {
                        ((RoomDatabase.Callback) _iterator.next()).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears any FTS sync triggers before migrations run; this schema declares no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds on disk. A column's fourth argument is its position in the primary key: 0
                // means not part of the key.
                final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(4);
                _columnsDevice.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 1, null, 1));
                _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsDevice.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                _columnsDevice.put("id_word", new TableInfo.Column("id_word", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDevice = new HashSet(0);
                final HashSet _indicesDevice = new HashSet(0);
                final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
                final TableInfo _existingDevice = TableInfo.read(_db, "device");
                // Validation stops at the first mismatching table. The message carries both the
                // expected and the found shape, and the tables after it are not checked.
                if (!_infoDevice.equals(_existingDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "device(com.calderio.colorful.logic.sqlite.entity.Device).\n"
                            + " Expected:\n" + _infoDevice + "\n"
                            + " Found:\n" + _existingDevice);
                }
                final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<String, TableInfo.Column>(2);
                _columnsGroup.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 1, null, 1));
                _columnsGroup.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysGroup = new HashSet(0);
                final HashSet _indicesGroup = new HashSet(0);
                final TableInfo _infoGroup = new TableInfo("group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
                final TableInfo _existingGroup = TableInfo.read(_db, "group");
                if (!_infoGroup.equals(_existingGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "group(com.calderio.colorful.logic.sqlite.entity.Group).\n"
                            + " Expected:\n" + _infoGroup + "\n"
                            + " Found:\n" + _existingGroup);
                }
                final HashMap<String, TableInfo.Column> _columnsRDeviceGroup = new HashMap<String, TableInfo.Column>(2);
                _columnsRDeviceGroup.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 1, null, 1));
                // group_id is key position 2 after device_id's 1, matching the column order in
                // PRIMARY KEY(device_id, group_id).
                _columnsRDeviceGroup.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 2, null, 1));
                final HashSet _foreignKeysRDeviceGroup = new HashSet(0);
                final HashSet _indicesRDeviceGroup = new HashSet(0);
                final TableInfo _infoRDeviceGroup = new TableInfo("r_device_group", _columnsRDeviceGroup, _foreignKeysRDeviceGroup, _indicesRDeviceGroup);
                final TableInfo _existingRDeviceGroup = TableInfo.read(_db, "r_device_group");
                if (!_infoRDeviceGroup.equals(_existingRDeviceGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "r_device_group(com.calderio.colorful.logic.sqlite.entity.RDeviceGroup).\n"
                            + " Expected:\n" + _infoRDeviceGroup + "\n"
                            + " Found:\n" + _existingRDeviceGroup);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "48a1a511ccb5bbd7f82880746916db62", "f212810e273a0609a0b73a7c1bbf03b7");
        // The helper opens the file named in config.name and routes create, upgrade and open
        // events through _openCallback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless the database builder allowed
        // main-thread queries.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so a failure part-way leaves every table as
            // it was.
            beginTransaction();
            _db.execSQL("DELETE FROM `device`");
            _db.execSQL("DELETE FROM `group`");
            _db.execSQL("DELETE FROM `r_device_group`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // The full WAL checkpoint moves deleted pages into the main file before VACUUM shrinks
            // it. VACUUM cannot run inside a transaction, so it is skipped while an outer
            // transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only the three entity tables are observed; with no shadow tables or views, both maps
        // stay empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device", "group", "r_device_group");
    }

    @Override
    public DeviceDao deviceDao() {
        // Double-checked locking: the unsynchronized read handles the common case, and the second
        // null check inside the lock stops two racing threads from each building a DAO.
        if (_deviceDao != null) {
            return _deviceDao;
        } else {
            synchronized(this) {
                if(_deviceDao == null) {
                    _deviceDao = new DeviceDao_Impl(this);
                }
                return _deviceDao;
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // There are no auto-migrations, and no AutoMigrationSpec classes are required.
        return new ArrayList<Migration>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation reports needing, so
        // Room can check that they were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RDeviceGroupDao.class, RDeviceGroupDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public GroupDao groupDao() {
        if (_groupDao != null) {
            return _groupDao;
        } else {
            synchronized(this) {
                if(_groupDao == null) {
                    _groupDao = new GroupDao_Impl(this);
                }
                return _groupDao;
            }
        }
    }

    @Override
    public RDeviceGroupDao rDeviceGroup() {
        // Same lazy, locked creation as deviceDao, for the link-table DAO.
        if (_rDeviceGroupDao != null) {
            return _rDeviceGroupDao;
        } else {
            synchronized(this) {
                if(_rDeviceGroupDao == null) {
                    _rDeviceGroupDao = new RDeviceGroupDao_Impl(this);
                }
                return _rDeviceGroupDao;
            }
        }
    }
}
