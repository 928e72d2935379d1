/*
 * Implements DeviceDao on top of a RoomDatabase. The constructor prepares one statement holder for
 * each write. Each write method runs its statement inside a transaction that commits only when the
 * statement returns normally and rolls back on any exception. queryAll runs a plain SELECT and
 * maps every cursor row to a Device, closing the cursor and returning the query to its pool in
 * every case.
 */
package com.calderio.colorful.logic.sqlite.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calderio.colorful.logic.sqlite.entity.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

    private final EntityDeletionOrUpdateAdapter<Device> __deletionAdapterOfDevice;

    private final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Takes the database that every statement below runs against.
    public DeviceDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) binds NULL in place of an id of 0, so the key comes from the
                // database and not from the bean. OR ABORT makes a conflicting row throw instead
                // of replacing the existing one.
                return "INSERT OR ABORT INTO `device` (`device_id`,`name`,`address`,`id_word`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Device entity) {
                // Binding order follows the column list above: id, name, address, id_word.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getAddress());
                statement.bindLong(4, entity.getIdWord());
            }
        };
        this.__deletionAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Only the primary key is matched, and the Device's other fields are ignored.
                return "DELETE FROM `device` WHERE `device_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Device entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Rewrites every column, the key included, in the row whose device_id equals the
                // Device's id; if no row has that id, nothing changes and no error is raised.
                return "UPDATE OR ABORT `device` SET `device_id` = ?,`name` = ?,`address` = ?,`id_word` = ? WHERE `device_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Device entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getAddress());
                statement.bindLong(4, entity.getIdWord());
                // The fifth placeholder is the WHERE key, the same id as the first.
                statement.bindLong(5, entity.getId());
            }
        };
        // One DELETE statement reused across calls; deleteAll borrows it with acquire and hands it
        // back with release.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM device";
            }
        };
    }

    @Override
    public long insert(final Device device) {
        // Room's check that this blocking call is not made inside a coroutine transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row's id; with the nullif binding this is the key the database
            // assigned.
            final long _result = __insertionAdapterOfDevice.insertAndReturnId(device);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // If setTransactionSuccessful was not reached because the insert threw, this rolls the
            // insert back.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Device device) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted, which is discarded; deleting a missing id
            // is not an error.
            __deletionAdapterOfDevice.handle(device);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final Device device) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A Device whose id matches no row updates nothing, and the zero count is discarded.
            __updateAdapterOfDevice.handle(device);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired outside the transaction, so the outer finally returns it even if
        // beginTransaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                // The count of removed rows is not used; an empty table is not an error.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<Device> queryAll() {
        final String _sql = "SELECT * FROM device";
        // Pooled query with no bind arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // No cursor copy and no cancellation signal, so the cursor is read directly.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, and the lookup throws if the table lacks
            // a column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfIdWord = CursorUtil.getColumnIndexOrThrow(_cursor, "id_word");
            // Sized from the row count; an empty table gives an empty list, never null.
            final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Columns map to the Device constructor in the order id, name, address, id_word.
                final Device _item = new Device(_cursor.getLong(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfName),
                        _cursor.getString(_cursorIndexOfAddress),
                        _cursor.getInt(_cursorIndexOfIdWord));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row fails.
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // These columns need no type converters.
        return Collections.emptyList();
    }
}
