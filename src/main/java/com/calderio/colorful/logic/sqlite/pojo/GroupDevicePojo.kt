/*
 * Holds a Group together with a list of Device entities.
 */
package com.calderio.colorful.logic.sqlite.pojo

import com.calderio.colorful.logic.sqlite.entity.Device
import com.calderio.colorful.logic.sqlite.entity.Group

data class GroupDevicePojo(
    var group: Group,
    var deviceList: List<Device>
)
