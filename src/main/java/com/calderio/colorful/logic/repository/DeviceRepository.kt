/*
 * Wraps the device table of AppDatabase and passes each call straight to its DAO. delete removes
 * the device row by id and then its group links, so a deleted lamp drops out of every group, while
 * deleteAll clears only the device table.
 */
package com.calderio.colorful.logic.repository

import com.calderio.colorful.SmartLedApplication
import com.calderio.colorful.logic.sqlite.database.AppDatabase
import com.calderio.colorful.logic.sqlite.entity.Device

object DeviceRepository {
    private val deviceDao = AppDatabase.getDatabase(SmartLedApplication.context).deviceDao()
    private val rGroupDeviceDao = AppDatabase.getDatabase(SmartLedApplication.context).rDeviceGroup()
    fun insert(device: Device): Long {
        return deviceDao.insert(device)
    }

    fun queryAll(): List<Device> {
        return deviceDao.queryAll()
    }

    fun update(device: Device) {
        deviceDao.update(device)
    }

    fun delete(id : Long) {
        deviceDao.delete(Device(id))
        rGroupDeviceDao.deleteByDeviceId(id)
    }

    fun deleteAll() {
        deviceDao.deleteAll()
    }
}
