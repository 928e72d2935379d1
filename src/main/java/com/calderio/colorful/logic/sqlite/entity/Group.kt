package com.calderio.colorful.logic.sqlite.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Group")
data class Group(
    @PrimaryKey(autoGenerate = true)
    var id:Long = 0,
    var name:String=""
)
