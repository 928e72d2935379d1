package com.calderio.colorful.logic.sqlite.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.calderio.colorful.logic.sqlite.entity.Device

@Dao
interface DeviceDao {
    /** Returns the new device_id. */
    @Insert
    fun insert(device: Device): Long

    @Query("SELECT * FROM device")
    fun queryAll(): List<Device>

    @Update
    fun update(device: Device)

    /** Deletes by primary key: only device.id is read. */
    @Delete
    fun delete(device: Device)

    @Query("DELETE FROM device")
    fun deleteAll()
}
