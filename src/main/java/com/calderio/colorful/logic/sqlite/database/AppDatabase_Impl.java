package com.calderio.colorful.logic.sqlite.database;

import androidx.appcompat.app.n_2;
import androidx.room.f_2;
import androidx.room.o_2;
import androidx.room.w_2;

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

import y2.g_2;
import y2.h_2;

/**
 * There are three tables, device, group and r_device_group, and every list below names all three:
 * creating, dropping, checking, clearing and tracking. They must stay in step.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile DeviceDao _deviceDao;

    private volatile GroupDao _groupDao;

    private volatile RDeviceGroupDao _rDeviceGroupDao;

    @Override
    protected h_2 createOpenHelper(f_2 config) {
        final w_2 _openCallback = new w_2(config, new w_2.b_2(1) {
            @Override
            public void createAllTables(g_2 _db) {
                // IF NOT EXISTS means running this on a file that already has the table leaves its
                // rows alone.
                _db.l("CREATE TABLE IF NOT EXISTS `device` (`device_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `id_word` INTEGER NOT NULL)");
                // The table name needs backticks because GROUP is an SQL keyword, and any
                // hand-written query on this table needs the same quoting.
                _db.l("CREATE TABLE IF NOT EXISTS `group` (`group_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
                // There is no REFERENCES clause, so removing a device or group leaves its pairs
                // here, while the composite key rejects a repeated device_id and group_id pair.
                _db.l("CREATE TABLE IF NOT EXISTS `r_device_group` (`device_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, PRIMARY KEY(`device_id`, `group_id`))");
                _db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row at id 42, and this hash is the same string
                // passed first when the callback is built below, so change both together.
                _db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '48a1a511ccb5bbd7f82880746916db62')");
            }

            @Override
            public void dropAllTables(g_2 _db) {
                // No table references another, so the drop order carries no constraint.
                _db.l("DROP TABLE IF EXISTS `device`");
                _db.l("DROP TABLE IF EXISTS `group`");
                _db.l("DROP TABLE IF EXISTS `r_device_group`");
                List _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    Iterator _iterator = _callbacks.iterator();
                    // Registered callbacks are not supported; any registered one ends in an exception.
                    if (_iterator.hasNext()) {
                        n_2.a(_iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onCreate(g_2 _db) {
                List _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    Iterator _iterator = _callbacks.iterator();
                    if (_iterator.hasNext()) {
                        n_2.a(_iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onOpen(g_2 _db) {
                // This runs on every open, not only on first creation, so the stored handle and
                // the invalidation tracker follow the database just opened.
                AppDatabase_Impl.this.mDatabase = _db;
                internalInitInvalidationTracker(_db);
                List _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    Iterator _iterator = _callbacks.iterator();
                    if (_iterator.hasNext()) {
                        n_2.a(_iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onPreMigrate(g_2 _db) {
                w2.b_2.a(_db);
            }

            @Override
            public void onPostMigrate(g_2 _db) {
            }

            @Override
            public w_2.c_2 onValidateSchema(g_2 _db) {
                // The four entries must match the CREATE TABLE for device, with device_id the only
                // one whose fourth argument is 1, as it is the sole primary key column.
                final HashMap<String, w2.f_2.a_2> _columnsDevice = new HashMap<String, w2.f_2.a_2>(4);
                _columnsDevice.put("device_id", new w2.f_2.a_2("device_id", "INTEGER", true, 1, null, 1));
                _columnsDevice.put("name", new w2.f_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsDevice.put("address", new w2.f_2.a_2("address", "TEXT", true, 0, null, 1));
                _columnsDevice.put("id_word", new w2.f_2.a_2("id_word", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDevice = new HashSet(0);
                final HashSet _indicesDevice = new HashSet(0);
                final w2.f_2 _infoDevice = new w2.f_2("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
                final w2.f_2 _existingDevice = w2.f_2.a(_db, "device");
                // Tables are checked in the order device, group, r_device_group, and the first
                // mismatch returns at once with both layouts in the message, so later tables go
                // unchecked.
                if (!_infoDevice.equals(_existingDevice)) {
                    return new w_2.c_2(false, "device(com.calderio.colorful.logic.sqlite.entity.Device).\n"
                            + " Expected:\n" + _infoDevice + "\n"
                            + " Found:\n" + _existingDevice);
                }
                final HashMap<String, w2.f_2.a_2> _columnsGroup = new HashMap<String, w2.f_2.a_2>(2);
                _columnsGroup.put("group_id", new w2.f_2.a_2("group_id", "INTEGER", true, 1, null, 1));
                _columnsGroup.put("name", new w2.f_2.a_2("name", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysGroup = new HashSet(0);
                final HashSet _indicesGroup = new HashSet(0);
                final w2.f_2 _infoGroup = new w2.f_2("group", _columnsGroup, _foreignKeysGroup, _indicesGroup);
                final w2.f_2 _existingGroup = w2.f_2.a(_db, "group");
                if (!_infoGroup.equals(_existingGroup)) {
                    return new w_2.c_2(false, "group(com.calderio.colorful.logic.sqlite.entity.Group).\n"
                            + " Expected:\n" + _infoGroup + "\n"
                            + " Found:\n" + _existingGroup);
                }
                final HashMap<String, w2.f_2.a_2> _columnsRDeviceGroup = new HashMap<String, w2.f_2.a_2>(2);
                // The 1 and 2 follow the column order in PRIMARY KEY(device_id, group_id), so
                // reordering the key in the CREATE statement means swapping these too.
                _columnsRDeviceGroup.put("device_id", new w2.f_2.a_2("device_id", "INTEGER", true, 1, null, 1));
                _columnsRDeviceGroup.put("group_id", new w2.f_2.a_2("group_id", "INTEGER", true, 2, null, 1));
                final HashSet _foreignKeysRDeviceGroup = new HashSet(0);
                final HashSet _indicesRDeviceGroup = new HashSet(0);
                final w2.f_2 _infoRDeviceGroup = new w2.f_2("r_device_group", _columnsRDeviceGroup, _foreignKeysRDeviceGroup, _indicesRDeviceGroup);
                final w2.f_2 _existingRDeviceGroup = w2.f_2.a(_db, "r_device_group");
                if (!_infoRDeviceGroup.equals(_existingRDeviceGroup)) {
                    return new w_2.c_2(false, "r_device_group(com.calderio.colorful.logic.sqlite.entity.RDeviceGroup).\n"
                            + " Expected:\n" + _infoRDeviceGroup + "\n"
                            + " Found:\n" + _existingRDeviceGroup);
                }
                // This is reached only when all three tables match.
                return new w_2.c_2(true, null);
            }
        }, "48a1a511ccb5bbd7f82880746916db62", "f212810e273a0609a0b73a7c1bbf03b7");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
                .c(config.b)
                .b(_openCallback)
                .a();
        final h_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Must be called off the main thread.
        assertNotMainThread();
        final g_2 _db = getOpenHelper().Q();
        try {
            // The three deletes commit together, and a failure in any one rolls all back.
            beginTransaction();
            _db.l("DELETE FROM `device`");
            _db.l("DELETE FROM `group`");
            _db.l("DELETE FROM `r_device_group`");
            setTransactionSuccessful();
        } finally {
            // This runs whether or not the deletes succeeded, so the checkpoint and VACUUM below
            // also run after a failure.
            endTransaction();
            // A full WAL checkpoint moves logged pages into the main file before VACUUM shrinks
            // it, and the returned cursor is closed at once since only the side effect matters.
            _db.T("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.C()) {
                // SQLite refuses VACUUM inside an open transaction.
                _db.l("VACUUM");
            }
        }
    }

    @Override
    protected o_2 createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The names must match the created tables, and no views or shadow tables are mapped.
        return new o_2(this, _shadowTablesMap, _viewTables, "device", "group", "r_device_group");
    }

    @Override
    public DeviceDao deviceDao() {
        // The volatile field lets this path skip the lock once set, and the recheck under the lock
        // keeps a single instance when threads race.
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
    public List<Object> getAutoMigrations(Map<Class<Object>, Object> autoMigrationSpecs) {
        // There are no automatic migrations, and each call returns a fresh empty list.
        return new ArrayList<Object>();
    }

    @Override
    public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<Object>>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keyed by DAO interface, each entry holds the converter classes its generated
        // implementation asks for.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RDeviceGroupDao.class, RDeviceGroupDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public GroupDao groupDao() {
        // Same lazy single-instance pattern as deviceDao.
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
        // Same lazy single-instance pattern as deviceDao.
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
