/*
 * Room interface for the device-group junction: insert adds one pairing, and the two deletes drop
 * every pairing of one group or one device.
 */
package com.calderio.colorful.logic.sqlite.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.calderio.colorful.logic.sqlite.entity.RDeviceGroup

@Dao
interface RDeviceGroupDao {
    @Insert
    fun insert(relation: RDeviceGroup)

    @Query("DELETE FROM r_device_group WHERE group_id = :groupId")
    fun deleteByGroupId(groupId: Long)

    @Query("DELETE FROM r_device_group WHERE device_id = :deviceId")
    fun deleteByDeviceId(deviceId: Long)
}
