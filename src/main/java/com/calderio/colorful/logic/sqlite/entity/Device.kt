/*
 * Room entity for the Device table; inserting with id 0 lets Room auto-generate the key.
 */
package com.calderio.colorful.logic.sqlite.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Device")
data class Device(
    @PrimaryKey(autoGenerate = true)
    var id:Long = 0,
    var name:String="",
    var address:String="",
    var idWord:Int = 0,
)
