/*
 * Runs the junction-table writes for device-group pairings. insert goes through an insertion
 * adapter. Each of the two deletes reuses its own SharedSQLiteStatement: it binds the id, runs the
 * delete in a transaction, and then returns the statement.
 */
package com.calderio.colorful.logic.sqlite.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calderio.colorful.logic.sqlite.entity.RDeviceGroup;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RDeviceGroupDao_Impl implements RDeviceGroupDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<RDeviceGroup> __insertionAdapterOfRDeviceGroup;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceId;

    public RDeviceGroupDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRDeviceGroup = new EntityInsertionAdapter<RDeviceGroup>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR ABORT: a row that breaks a constraint of r_device_group throws, and since
                // setTransactionSuccessful is then never reached, endTransaction rolls the insert
                // back.
                return "INSERT OR ABORT INTO `r_device_group` (`device_id`,`group_id`) VALUES (?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final RDeviceGroup entity) {
                // Binding order matches the column list: device_id first, group_id second.
                statement.bindLong(1, entity.getDeviceId());
                statement.bindLong(2, entity.getGroupId());
            }
        };
        // Created once per DAO; every deleteByGroupId call takes it with acquire and gives it back
        // with release.
        this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM r_device_group WHERE group_id = ?";
            }
        };
        this.__preparedStmtOfDeleteByDeviceId = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM r_device_group WHERE device_id = ?";
            }
        };
    }

    @Override
    public void insert(final RDeviceGroup relation) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRDeviceGroup.insert(relation);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByGroupId(final long groupId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupId.acquire();
        int _argIndex = 1;
        // Bound before the transaction opens. This removes every pairing of the group; a group
        // with no pairings deletes nothing and raises no error.
        _stmt.bindLong(_argIndex, groupId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // Released in finally, so the shared statement is free for the next call even when the
            // delete throws.
            __preparedStmtOfDeleteByGroupId.release(_stmt);
        }
    }

    @Override
    public void deleteByDeviceId(final long deviceId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceId.acquire();
        int _argIndex = 1;
        // Same steps as deleteByGroupId, keyed on device_id: every group loses this device.
        _stmt.bindLong(_argIndex, deviceId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByDeviceId.release(_stmt);
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // This entity needs no type converters.
        return Collections.emptyList();
    }
}
