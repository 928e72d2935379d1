package com.calderio.colorful

import com.calderio.colorful.logic.repository.CommonControl
import com.calderio.colorful.logic.sqlite.database.AppDatabase

/**
 * Robolectric keeps objects and the open database between tests of one run. These stand for what
 * the process itself would do: a first start on a fresh install, and a new process reading what
 * the last one saved (CommonControl loads the groups from the database only when it is created).
 */
object AppProcess {
    fun freshInstall() {
        AppDatabase.getDatabase(SmartLedApplication.context).openHelper.writableDatabase.apply {
            listOf("device", "`group`", "r_device_group", "sqlite_sequence").forEach { execSQL("DELETE FROM $it") }
        }
        newProcess()
    }

    fun newProcess() {
        CommonControl::class.java.getDeclaredMethod("controlBeanList2DeviceGroupBeanList")
            .apply { isAccessible = true }.invoke(CommonControl)
        CommonControl::class.java.getDeclaredField("selectGroup")
            .apply { isAccessible = true }.setInt(null, CommonControl.RECENT_CONNECT_DEVICE_GROUP_INDEX)
    }
}
