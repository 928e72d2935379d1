package com.calderio.colorful.beans

import com.calderio.colorful.logic.constants.Global

/**
 * One lamp as the group list shows it. state: 0 not connected, 1 connecting, 2 connected,
 * 3 reading the connection state, 4 disconnecting, 5 disconnected by hand. id is the device row
 * in the database (0 while it has none).
 */
class DeviceBean(
    val address: String = "",
    deviceName: String? = "",
    var state: Int = 0,
    var id: Long = 0
) {
    val deviceName: String = deviceName ?: ""

    // 1: broadcast lamp (name starts with ELK_), driven by advertising; 0: connected over GATT
    val deviceType: Int = if (this.deviceName.startsWith(Global.NAME_BROADCAST_FILTER)) 1 else 0

    // ms spent in the current state, counted by MainActivity's periodic task
    var time: Int = 0
    var tryConnectTimes: Int = 0
    var confirmConnected: Boolean = false
    var selected: Boolean = false
    var on: Boolean = false
}
