package com.calderio.colorful

import android.app.Application
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ExpandableListView
import androidx.test.core.app.ApplicationProvider
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.logic.repository.SettingRepository
import com.calderio.colorful.ui.activity.MainActivity
import lampstub.LampStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * MainActivity with its Bluetooth service (really bound) among stand-in lamps. MainActivity's
 * connection checks run on a real 500 ms timer, so waiting runs the main looper and the wall
 * clock together.
 */
class LampRig(autoConnect: Boolean, vararg lamps: LampStandIn, beforeCreate: (MainActivity) -> Unit = {}) {
    val app: Application = ApplicationProvider.getApplicationContext()
    private val controller = run {
        System.setProperty(BIND_REAL, "true")
        shadowOf(app).grantPermissions(*Permissions.BLUETOOTH_MODE.toTypedArray())
        SettingRepository.saveAutoConnect(autoConnect)
        AppProcess.freshInstall()
        LampStandIn.setBluetoothOn(app, true)
        shadowOf(getMainLooper()).idle()
        LampStandIn.install(app, *lamps)
        Robolectric.buildActivity(MainActivity::class.java).also { beforeCreate(it.get()) }.setup()
            .also { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)) } // the first scan cycle has begun
    }
    val main: MainActivity get() = controller.get()
    private val list get() = main.binding.slideLeft.idElvGroupList

    fun close() {
        idle(100)
        if (!main.isDestroyed) controller.pause().stop().destroy()
        // Compose work still queued when the looper is reset would leave its dispatcher stuck for later tests
        idle(100)
        System.clearProperty(BIND_REAL)
    }

    /** Runs up to ms of looper time (at least a fifth of it in wall-clock time) until done. */
    fun until(ms: Long = 60_000, done: () -> Boolean): Boolean {
        repeat((ms / 100).toInt()) {
            if (synchronized(main.deviceGroupBeanList) { done() }) return true
            idle(100)
            Thread.sleep(20)
        }
        return synchronized(main.deviceGroupBeanList) { done() }
    }

    fun pass(ms: Long) = until(ms) { false }

    fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun devices(group: Int): List<DeviceBean> = main.deviceGroupBeanList[group].deviceList

    fun bean(group: Int, address: String) = devices(group).firstOrNull { it.address == address }

    fun confirmed(address: String) = bean(1, address)?.let { it.state == 2 && it.confirmConnected } == true

    /** The row the drawer list shows for group g, or for its device c. */
    fun row(g: Int, c: Int = -1): View {
        if (c >= 0) list.expandGroup(g)
        val flat = list.getFlatListPosition(
            if (c < 0) ExpandableListView.getPackedPositionForGroup(g)
            else ExpandableListView.getPackedPositionForChild(g, c)
        )
        list.setSelection(flat)
        idle(50)
        return list.getChildAt(flat - list.firstVisiblePosition)
    }

    fun tapDevice(g: Int, address: String) {
        val c = devices(g).indexOfFirst { it.address == address }
        val v = row(g, c)
        list.performItemClick(v, list.firstVisiblePosition + list.indexOfChild(v), 0)
        idle(50)
    }

    private companion object {
        const val BIND_REAL = "robolectric.bindRealServices"
    }
}
