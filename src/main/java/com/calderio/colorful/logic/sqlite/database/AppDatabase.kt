/*
 * Room database over the Device, Group and RDeviceGroup tables, handed out as one lazily built
 * instance through getDatabase.
 */
package com.calderio.colorful.logic.sqlite.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.calderio.colorful.logic.sqlite.dao.DeviceDao
import com.calderio.colorful.logic.sqlite.dao.GroupDao
import com.calderio.colorful.logic.sqlite.dao.RDeviceGroupDao
import com.calderio.colorful.logic.sqlite.entity.Device
import com.calderio.colorful.logic.sqlite.entity.Group
import com.calderio.colorful.logic.sqlite.entity.RDeviceGroup

/**
 * Changing an entity without raising the version and adding a migration makes Room fail when
 * opening the existing file.
 */
@Database(entities = [Device::class, Group::class, RDeviceGroup::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun deviceDao(): DeviceDao
    abstract fun groupDao(): GroupDao
    abstract fun rDeviceGroup(): RDeviceGroupDao

    companion object {
        private var instance: AppDatabase? = null

        /**
         * Synchronized so concurrent first calls cannot build two databases; later calls return
         * the cached instance.
         */
        @Synchronized
        fun getDatabase(context: Context): AppDatabase {
            instance?.let {
                return it
            }

            // applicationContext keeps the singleton from holding an Activity, and
            // allowMainThreadQueries lets DAO calls run on the UI thread.
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "smartled_cct"
            ).allowMainThreadQueries().build().apply { instance = this }
        }
    }
}
