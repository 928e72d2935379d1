/*
 * Reports whether the phone's location setting is on.
 */
package com.calderio.colorful.logic.utils

import android.content.Context
import android.location.LocationManager
import android.os.Build

object LocationUtil {
    /** Whether location services are on (Bluetooth scans find nothing without them). */
    fun isHasLocation(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // From API 28 the manager's single switch answers. On older systems location counts as on
        // when either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
