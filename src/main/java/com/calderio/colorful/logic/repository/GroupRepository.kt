/*
 * Wraps the group table, and queryGroupAll returns each group together with its devices. delete
 * removes the group row and then every device link to that group, leaving the device rows in
 * place. rename goes through the same DAO insert as insert and returns its result.
 */
package com.calderio.colorful.logic.repository

import com.calderio.colorful.SmartLedApplication
import com.calderio.colorful.logic.sqlite.database.AppDatabase
import com.calderio.colorful.logic.sqlite.entity.Group
import com.calderio.colorful.logic.sqlite.pojo.GroupDevicePojo

object GroupRepository {
    private val groupDao = AppDatabase.getDatabase(SmartLedApplication.context).groupDao()
    private val rGroupDeviceDao = AppDatabase.getDatabase(SmartLedApplication.context).rDeviceGroup()

    fun insert(group: Group): Long {
        return groupDao.insert(group)
    }

    fun queryGroupAll(): List<GroupDevicePojo> {
        return groupDao.queryWithDeviceAll()

    }


    fun delete(group: Group) {
        groupDao.delete(group)
        rGroupDeviceDao.deleteByGroupId(group.id)
    }

    fun rename(group: Group) : Long{
        return groupDao.insert(group)
    }
}
