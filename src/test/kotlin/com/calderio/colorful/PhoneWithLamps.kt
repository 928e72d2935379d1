package com.calderio.colorful

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.logic.repository.RGBWControl
import com.calderio.colorful.logic.repository.SettingRepository
import com.calderio.colorful.logic.service.BluetoothLEService
import lampstub.LampStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A phone on a fresh install: Bluetooth and location on, the Bluetooth permissions granted or not,
 * the given lamps around, and the app's BLE service bindable (the system's part, which Robolectric
 * leaves to the test).
 */
object PhoneWithLamps {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun setUp(grant: Boolean, vararg lamps: LampStandIn) {
        AppProcess.freshInstall()
        SettingRepository.isFirstDenyPermission = false
        listOf(RGBWControl::setRGBOn, RGBWControl::setWOn, RGBWControl::setCCTOn).forEach { it(true) }
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        if (grant) shadowOf(app).grantPermissions(*Permissions.BLUETOOTH_MODE.toTypedArray())
        val service = Robolectric.setupService(BluetoothLEService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BluetoothLEService::class.java), service.onBind(null))
        LampStandIn.install(app, *lamps)
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
