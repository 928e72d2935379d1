/*
 * Writes device-to-group link rows through the relation DAO; CommonControl calls insert only after
 * a device insert, so each link uses the new device id.
 */
package com.calderio.colorful.logic.repository

import com.calderio.colorful.SmartLedApplication
import com.calderio.colorful.logic.sqlite.database.AppDatabase
import com.calderio.colorful.logic.sqlite.entity.RDeviceGroup

object RDeviceGroupRepository {
    private val rGroupDeviceDao = AppDatabase.getDatabase(SmartLedApplication.context).rDeviceGroup()
    /**
     * Links a device id to a group id.
     */
    fun insert(relation: RDeviceGroup) {
        rGroupDeviceDao.insert(relation)
    }
}
