/*
 * Runs the group queries against SQLite through Room's RoomDatabase. insert and delete hand a
 * Group to a prepared statement adapter, each inside a transaction it opens itself.
 * queryWithDeviceAll reads the group rows and gathers their ids into a LongSparseArray of empty
 * device lists. The private fetch method then fills those lists with one IN query over
 * r_device_group joined to device. The cursor is walked a second time to pair each Group with its
 * list.
 */
package com.calderio.colorful.logic.sqlite.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calderio.colorful.logic.sqlite.entity.Device;
import com.calderio.colorful.logic.sqlite.entity.Group;
import com.calderio.colorful.logic.sqlite.pojo.GroupDevicePojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

    private final EntityDeletionOrUpdateAdapter<Group> __deletionAdapterOfGroup;

    public GroupDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite picks a new group_id; any other id
                // replaces the row with that id. Example: Group(0, "Desk") gets the next free id,
                // while Group(3, "Desk") overwrites row 3 and keeps 3.
                return "INSERT OR REPLACE INTO `group` (`group_id`,`name`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Group entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getName());
            }
        };
        this.__deletionAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `group` WHERE `group_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Group entity) {
                statement.bindLong(1, entity.getId());
            }
        };
    }

    @Override
    public long insert(final Group group) {
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only when the statement returns, so an exception
        // rolls the write back in endTransaction.
        __db.beginTransaction();
        try {
            // The row id of the inserted or replacing row, which is its group_id.
            final long _result = __insertionAdapterOfGroup.insertAndReturnId(group);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Group group) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only the id is bound, so the Group's name plays no part, and an id with no row
            // deletes nothing. Rows in r_device_group naming the group stay;
            // RDeviceGroupDao.deleteByGroupId removes them.
            __deletionAdapterOfGroup.handle(group);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<GroupDevicePojo> queryWithDeviceAll() {
        final String _sql = "SELECT * FROM `group`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // One transaction covers the group scan and the device fetch, so both read the same state
        // of the database.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final LongSparseArray<ArrayList<Device>> _collectionDeviceList = new LongSparseArray<ArrayList<Device>>();
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    // First pass: one empty list per group id, so a group without devices ends
                    // with an empty list, not null.
                    if (!_collectionDeviceList.containsKey(_tmpKey)) {
                        _collectionDeviceList.put(_tmpKey, new ArrayList<Device>());
                    }
                }
                // Rewinds to before the first row so the second pass sees every group again.
                _cursor.moveToPosition(-1);
                __fetchRelationshipdeviceAscomCalderioColorfulLogicSqliteEntityDevice(_collectionDeviceList);
                final List<GroupDevicePojo> _result = new ArrayList<GroupDevicePojo>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Group _tmpGroup = new Group(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName));
                    final ArrayList<Device> _tmpDeviceListCollection = _collectionDeviceList.get(_cursor.getLong(_cursorIndexOfId));
                    _result.add(new GroupDevicePojo(_tmpGroup, _tmpDeviceListCollection));
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // These entities need no type converters.
        return Collections.emptyList();
    }

    private void __fetchRelationshipdeviceAscomCalderioColorfulLogicSqliteEntityDevice(
            @NonNull final LongSparseArray<ArrayList<Device>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // Above the bind limit, RelationUtil splits the keys into smaller maps and runs this
        // method on each, so no single IN list exceeds it.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
                __fetchRelationshipdeviceAscomCalderioColorfulLogicSqliteEntityDevice(map);
                return Unit.INSTANCE;
            });
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `device`.`device_id` AS `device_id`,`device`.`name` AS `name`,`device`.`address` AS `address`,`device`.`id_word` AS `id_word`,_junction.`group_id` FROM `r_device_group` AS _junction INNER JOIN `device` ON (_junction.`device_id` = `device`.`device_id`) WHERE _junction.`group_id` IN (");
        final int _inputSize = _map.size();
        // One placeholder per group id: three groups give IN (?,?,?), bound below from index 1 to
        // keyAt(0), keyAt(1) and keyAt(2).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(i));
            _argIndex++;
        }
        // No transaction of its own; it runs inside the one queryWithDeviceAll opened.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // _junction.group_id
            final int _itemKeyIndex = 4;
            while (_cursor.moveToNext()) {
                // A device joined to two groups comes back in two rows and is added to both lists
                // as separate Device objects.
                final ArrayList<Device> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    // Columns 0 to 3 follow the SELECT order device_id, name, address, id_word,
                    // which is the Device constructor's argument order.
                    _tmpRelation.add(new Device(_cursor.getLong(0), _cursor.getString(1),
                            _cursor.getString(2), _cursor.getInt(3)));
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
