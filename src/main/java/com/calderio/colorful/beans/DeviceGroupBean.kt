package com.calderio.colorful.beans

/**
 * One group of the left drawer list. id is the group row in the database.
 */
class DeviceGroupBean(
    val id: Int = 0,
    var groupName: String = "",
    var selected: Boolean = false,
    var deviceList: MutableList<DeviceBean> = arrayListOf()
) {
    var on: Boolean = false
}
