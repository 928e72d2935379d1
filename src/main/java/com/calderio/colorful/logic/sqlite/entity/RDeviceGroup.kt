/*
 * Join table linking devices to groups; the composite key rejects duplicate device-group pairs.
 */
package com.calderio.colorful.logic.sqlite.entity

import androidx.room.Entity

@Entity(tableName = "RDeviceGroup", primaryKeys = ["deviceId", "groupId"])
data class RDeviceGroup(
    var deviceId:Long = 0,
    var groupId:Long = 0
)
