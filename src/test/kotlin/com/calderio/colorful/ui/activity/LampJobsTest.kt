/*
 * Runs MainActivity through LampRig among LampStandIn lamps and checks what reaches them: which
 * lamps the nearby group lists, which get connected and confirmed, the frames the light icons
 * send, and the request the activity starts. Tests wait with rig.until and rig.pass rather than
 * fixed steps, because scanning and connecting complete on their own schedule. Each test builds
 * its own rig, and close() releases it afterwards. The lamps are fields so that their connection
 * flags and recorded frames can be read after the activity has acted.
 */
package com.calderio.colorful.ui.activity

import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.LampRig
import com.calderio.colorful.R
import lampstub.LampStandIn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Scanning, connecting, light on/off and the enable-Bluetooth request, run from MainActivity among
 * stand-in lamps.
 */
@RunWith(AndroidJUnit4::class)
class LampJobsTest {
    // ends the Compose work MainActivity leaves, which would stall later Compose tests
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Most tests pair these two lamps; their flags and recorded frames are what the assertions
     * read.
     */
    private val gatt = LampStandIn.gattLamp("ELK-BLEDOM01", "BE:FF:20:00:01:02")
    private val air = LampStandIn.broadcastLamp("ELK_BLE02", "BE:FF:20:00:03:04")
    /**
     * Assigned inside each test, so close() relies on the test having got as far as building it.
     */
    private lateinit var rig: LampRig

    @After
    fun close() = rig.close()

    /**
     * Upper-case hex pairs with no separators; e.g. the bytes 0x7E, 0x00 give "7E00".
     */
    private fun hex(frame: ByteArray) = frame.joinToString("") { "%02X".format(it) }
    private fun names(g: Int) = rig.devices(g).indices.map {
        rig.row(g, it).findViewById<TextView>(R.id.id_tv_device_name).text.toString()
    }
    /**
     * True only while a shown dialog contains the loading-message view; other dialogs are ignored.
     */
    private fun waitDialogShowing() = ShadowDialog.getShownDialogs()
        .any { it.isShowing && it.findViewById<View>(R.id.id_tv_loadingmsg) != null }

    @Test
    fun lampsAppearUnderNearbyWithinOneScanCycleAndRefreshRescans() {
        // The third lamp is a gatt lamp too, but only the other two are expected under nearby,
        // within 6.5 s.
        rig = LampRig(false, gatt, air, LampStandIn.gattLamp("Phone-7", "BE:FF:20:00:05:06"))
        assertTrue(rig.until(6_500) { rig.devices(0).size == 2 })
        assertEquals(setOf(gatt.name, air.name), names(0).toSet())

        // the refresh waits while the periodic check walks the lists under their lock
        val refresh = rig.row(0).findViewById<View>(R.id.id_iv_refresh)
        // The latch ensures the background thread holds the list's monitor before the refresh is
        // clicked, so the click lands during the walk.
        val walking = CountDownLatch(1)
        var walked = -1
        // Holds deviceGroupBeanList's monitor for 300 ms before counting group 0; a count of 2
        // shows the refresh did not clear the list while the lock was held.
        val check = thread { synchronized(rig.main.deviceGroupBeanList) { walking.countDown(); Thread.sleep(300); walked = rig.devices(0).size } }
        walking.await()
        refresh.performClick()
        check.join()
        assertEquals(2, walked)
        // After the lock is released the refresh has emptied the nearby list, and a new scan must
        // refill it within 6.5 s.
        assertEquals(emptyList<String>(), names(0))
        assertTrue(rig.until(6_500) { rig.devices(0).size == 2 })
        assertEquals(setOf(gatt.name, air.name), names(0).toSet())
    }

    @Test
    fun autoConnectConnectsBothLampsBehindWaitDialogAndSendsTime() {
        rig = LampRig(true, gatt, air)
        // Waits first for a nearby lamp in state 1 while the wait dialog shows, then for both
        // lamps to be confirmed.
        assertTrue(rig.until { rig.devices(0).any { it.state == 1 } && waitDialogShowing() })
        assertTrue(rig.until { rig.confirmed(gatt.address) && rig.confirmed(air.address) })
        // Lets pending main-thread work run before the dialog is checked as gone.
        rig.idle(100)
        assertFalse(waitDialogShowing())
        assertTrue(gatt.connected)
        // The connected lamp also appears in group 1, and its row shows the connected icon.
        assertEquals(View.VISIBLE, rig.row(1, 0).findViewById<View>(R.id.id_iv_device_connected).visibility)
        // Needs a frame with this fixed start and end and four bytes between, excluding frames
        // whose first two middle bytes are FF FF.
        assertTrue(gatt.frames.any { hex(it).matches(Regex("7E0783.{8}FFEF")) && !hex(it).startsWith("7E0783FFFF") })
    }

    @Test
    fun refreshConnectsAndConfirmsBothLampsAgain() {
        rig = LampRig(true, gatt, air)
        assertTrue(rig.until { rig.confirmed(gatt.address) && rig.confirmed(air.address) })
        // The broadcast lamp's frame count before the refresh; it must grow, so the lamp is
        // addressed again after reconnecting.
        val heard = air.frames.size
        rig.row(0).findViewById<View>(R.id.id_iv_refresh).performClick()
        assertTrue(rig.until(12_000) { rig.devices(0).size == 2 && rig.devices(0).all { it.state == 2 && it.confirmConnected } })
        assertTrue(air.frames.size > heard)
    }

    @Test
    fun checksRunWhenTheirFirstRunComesBeforeTheGroupsAreLoaded() {
        // as on a cold start whose first load of the groups outlasts the checks' 500 ms delay
        rig = LampRig(true, gatt, beforeCreate = { main ->
            MainActivity::class.java.getDeclaredField("executorService").apply { isAccessible = true }
                .set(main, object : ScheduledThreadPoolExecutor(1) {
                    // Running the task at once, on the calling thread inside scheduleAtFixedRate,
                    // makes its first run come before the groups are loaded; the normal schedule
                    // that follows must still lead to the lamp being confirmed.
                    override fun scheduleAtFixedRate(task: Runnable, delay: Long, period: Long, unit: TimeUnit): ScheduledFuture<*> {
                        task.run()
                        return super.scheduleAtFixedRate(task, delay, period, unit)
                    }
                })
        })
        assertTrue(rig.until { rig.confirmed(gatt.address) })
    }

    @Test
    fun withoutAutoConnectOnlyTappedLampConnectsAndTapDisconnects() {
        rig = LampRig(false, gatt, air)
        // With auto-connect off, eight seconds pass in which every nearby lamp stays at state 0
        // and group 1 stays empty.
        rig.pass(8_000)
        assertTrue(rig.devices(0).all { it.state == 0 } && rig.devices(1).isEmpty())

        // Tapping the lamp under group 0 connects it alone; the other nearby lamp stays at 0.
        rig.tapDevice(0, gatt.address)
        assertTrue(rig.until { rig.confirmed(gatt.address) })
        assertEquals(0, rig.bean(0, air.address)!!.state)
        // Tapping the same lamp under group 1 disconnects it, and the lamp itself reports no
        // connection.
        rig.tapDevice(1, gatt.address)
        assertTrue(rig.until { rig.bean(1, gatt.address)!!.state == 0 })
        assertFalse(gatt.connected)
    }

    @Test
    fun ninthConnectionShowsLimitDialog() {
        // Nine lamps with addresses ending 01 to 09; auto-connect is expected to stop at eight
        // confirmed in group 1 while all nine are listed nearby.
        val lamps = (1..9).map { LampStandIn.gattLamp("ELK-BLEDOM$it", "BE:FF:20:00:00:0$it") }
        rig = LampRig(true, *lamps.toTypedArray())
        assertTrue(rig.until { rig.devices(1).count { it.confirmConnected } == 8 && rig.devices(0).size == 9 })
        // The lamp left at state 0; tapping it must bring the limit dialog instead of a
        // connection.
        val ninth = rig.devices(0).single { it.state == 0 }

        rig.tapDevice(0, ninth.address)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(
            rig.main.getString(R.string.string_connected_device_num_max),
            dialog.findViewById<TextView>(R.id.tv_con).text.toString()
        )
        assertEquals(1, lamps.count { !it.connected })
    }

    @Test
    fun lightIconsSendOnOffToLampAndToGroup() {
        val on = "7E0004F00001FF00EF"
        val off = "7E0004000000FF00EF"
        rig = LampRig(true, gatt, air)
        assertTrue(rig.until { rig.confirmed(gatt.address) && rig.confirmed(air.address) })
        // Looked up by address, because the test does not fix the row order in group 1.
        val c = rig.devices(1).indexOfFirst { it.address == gatt.address }

        // The device icon toggles: the first click sends on and the second off, to that lamp only,
        // so the broadcast lamp must never have heard on.
        rig.row(1, c).findViewById<View>(R.id.id_fl_device_light_on).performClick()
        rig.idle(100)
        assertEquals(on, hex(gatt.frames.last()))
        rig.row(1, c).findViewById<View>(R.id.id_fl_device_light_on).performClick()
        rig.idle(100)
        assertEquals(off, hex(gatt.frames.last()))
        assertTrue(air.frames.none { hex(it) == on })

        // The group icon reaches every lamp in group 1; the test waits until the broadcast lamp
        // has heard on as well.
        rig.row(1).findViewById<View>(R.id.id_iv_pic_group).performClick()
        assertTrue(rig.until { air.frames.any { hex(it) == on } })
        assertEquals(on, hex(gatt.frames.last()))
        assertTrue(gatt.on && air.on)
        rig.row(1).findViewById<View>(R.id.id_iv_pic_group).performClick()
        assertTrue(rig.until { !air.on })
        assertEquals(off, hex(gatt.frames.last()))
    }

    @Test
    fun adapterTurnedOffAsksMainActivityToEnableBluetooth() {
        rig = LampRig(false, gatt)
        // No request is started while the adapter is on; switching it off must make MainActivity
        // ask to enable Bluetooth within 100 ms of idle time.
        rig.idle(500)
        assertEquals(null, shadowOf(rig.main).nextStartedActivityForResult)

        LampStandIn.setBluetoothOn(rig.app, false)
        rig.idle(100)
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(rig.main).nextStartedActivityForResult.intent.action)
    }
}
