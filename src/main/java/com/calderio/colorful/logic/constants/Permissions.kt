package com.calderio.colorful.logic.constants

import com.calderio.colorful.R
import com.hjq.permissions.Permission

object Permissions {
    /**
     * What finding and driving the lamps needs: the Bluetooth permissions of Android 12+ (the
     * broadcast lamps are driven by advertising) and location, without which scans find nothing.
     */
    val BLUETOOTH_MODE: List<String> = listOf(
        Permission.BLUETOOTH_SCAN,
        Permission.BLUETOOTH_CONNECT,
        Permission.BLUETOOTH_ADVERTISE,
        Permission.ACCESS_FINE_LOCATION,
        Permission.ACCESS_COARSE_LOCATION
    )

    /** Readable name of each requested permission, for the settings prompt. */
    val permission2String: Map<String, Int> = mapOf(
        Permission.BLUETOOTH_SCAN to R.string.string_permission_nearby_equipment,
        Permission.BLUETOOTH_CONNECT to R.string.string_permission_communicating_with_paired_bluetooth_device,
        Permission.ACCESS_FINE_LOCATION to R.string.string_permission_precise_location,
        Permission.ACCESS_COARSE_LOCATION to R.string.string_permission_coarse_location
    )
}
