package com.calderio.colorful.logic.sqlite.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.calderio.colorful.logic.sqlite.entity.Group
import com.calderio.colorful.logic.sqlite.pojo.GroupDevicePojo

@Dao
interface GroupDao {
    /** Replaces on conflict, so inserting with an existing id renames that group. Returns the group_id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(group: Group): Long

    /** Every group, in id order, with its devices through r_device_group. */
    @Transaction
    @Query("SELECT * FROM `group`")
    fun queryWithDeviceAll(): List<GroupDevicePojo>

    @Delete
    fun delete(group: Group)
}
