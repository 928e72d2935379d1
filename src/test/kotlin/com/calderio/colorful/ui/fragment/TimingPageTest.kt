package com.calderio.colorful.ui.fragment

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.LampRig
import com.calderio.colorful.R
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.logic.repository.CommonControl
import com.calderio.colorful.logic.utils.BluetoothUtil
import com.calderio.colorful.ui.activity.MainActivity
import com.calderio.colorful.ui.viewModel.TimeViewModel
import lampstub.LampStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The timing page reads the first connected lamp's timers, and its controls set them. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class TimingPageTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var rig: LampRig
    private val activity get() = rig.main
    private val app get() = rig.app

    @After
    fun close() = rig.close()

    /**
     * Waits until every given lamp is confirmed connected. With no lamps, all() on the empty array
     * is true, so the wait ends at once.
     */
    private fun start(vararg lamps: LampStandIn) {
        rig = LampRig(true, *lamps)
        assertTrue(rig.until { lamps.all { rig.confirmed(it.address) } })
    }

    /** Timers set on the lamp before (by this app's timer frame). */
    private fun preset(lamp: LampStandIn) {
        // Slot 0 is the light-on timer. Week 0x85 is the 0x80 flag, which the page shows as
        // switch(0) on, plus the day bits 0x05.
        BluetoothUtil.sendTimingStatus(app, listOf(lamp.address), 6, 45, 0, 0x80 or 0x05, 0, false) // on, Mon Wed
        // Week 0x40 lacks the 0x80 flag, so timer slot 1 is stored but its switch shows off.
        BluetoothUtil.sendTimingStatus(app, listOf(lamp.address), 23, 10, 0, 0x40, 1, false) // off, Sun
        rig.pass(1500)
    }

    private fun openTimingPage() = compose.onNode(hasText(app.getString(R.string.string_timing)) and hasClickAction()).performClick()

    /**
     * Matches only nodes whose Compose root view sits directly in TimingFragment's view, so equal
     * texts or switches elsewhere in the activity are not picked up.
     */
    private val page = SemanticsMatcher("timing page") {
        (it.root as? ViewRootForTest)?.view?.parent === fragment().view
    }

    /**
     * single throws unless exactly one TimingFragment is attached, so it is only usable once the
     * page is open.
     */
    private fun fragment() = activity.supportFragmentManager.fragments.single { it is TimingFragment } as TimingFragment
    private fun model() = ViewModelProvider(activity)[TimeViewModel::class.java]
    private fun switch(i: Int) = compose.onAllNodes(isToggleable() and page)[i]
    private fun shown(time: String) = compose.onNode(hasText(time) and page).assertExists()
    /**
     * Each timer has its own day buttons with the same text, and index timer picks between them in
     * tree order: 0 for the on-timer, 1 for the off-timer.
     */
    private fun day(res: Int, timer: Int) = compose.onAllNodes(hasText(app.getString(res)) and hasClickAction() and page)[timer]
    /**
     * Same layout as the lamp's 0x82 frame (HH MM SS slot week), so it can be compared with the
     * frames the lamp recorded.
     */
    private fun timerFrame(h: Int, m: Int, slot: Int, week: Int) =
        listOf(0x7E, 0x08, 0x82, h, m, 0, slot, week, 0xEF).map { it.toByte() }

    private fun assertShowsPreset() {
        shown("06:45")
        shown("23:10")
        switch(0).assertIsOn()
        switch(1).assertIsOff()
        // Masking with 0x7F drops the on flag, so only the day bits are compared.
        assertEquals(0x05, model().switchWeekOnState.value and 0x7F)
        assertEquals(0x40, model().switchWeekOffState.value and 0x7F)
    }

    @Test
    fun gattLampTimersAreReadAndEachControlSendsItsTimerSlot() {
        val lamp = LampStandIn.gattLamp("ELK-CWCCT", "BE:FF:20:00:00:11")
        start(lamp)
        preset(lamp)
        openTimingPage()
        rig.pass(7000)
        assertShowsPreset()

        // Frames from the connection, the preset and the page's reads come before this index; only
        // those sent by the controls below are compared.
        val before = lamp.frames.size
        switch(1).performClick()
        compose.onNode(hasText(app.getString(R.string.string_timing_power_on_time)) and hasClickAction() and page).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(7, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        day(R.string.string_friday, timer = 1).performClick()
        rig.pass(1000)
        shown("07:30")
        // The off switch sends slot 1 with week 0x40|0x80 = 0xC0. The new on-time keeps the
        // on-timer's 0x85. Friday on timer 1 adds 0x10, giving 0xD0.
        assertEquals(
            listOf(timerFrame(23, 10, 1, 0xC0), timerFrame(7, 30, 0, 0x85), timerFrame(23, 10, 1, 0xD0)),
            lamp.frames.drop(before).map { it.toList() })
    }

    @Test
    fun broadcastLampsSingleReplyShowsBothTimers() {
        val lamp = LampStandIn.broadcastLamp("ELK_CWCCT", "BE:FF:20:00:00:12")
        start(lamp)
        preset(lamp)
        openTimingPage()
        rig.pass(7000)
        assertShowsPreset()
    }

    @Test
    fun pageOpenedBeforeAnyLampConnectsReadsTheLampThatConnectsLater() {
        val lamp = LampStandIn.gattLamp("ELK-CWCCT", "BE:FF:20:00:00:15")
        // Built with false, unlike start, and nothing is connected yet; the lamp is connected
        // below by tapping it in the device list after the page is open.
        rig = LampRig(false, lamp)
        openTimingPage()
        assertTrue(rig.until(6_500) { rig.devices(0).isNotEmpty() })
        rig.tapDevice(0, lamp.address)
        assertTrue(rig.until { rig.confirmed(lamp.address) })
        preset(lamp)
        // Polls the model rather than the screen until the off-timer read arrives, allowing up to
        // 12 s.
        assertTrue(rig.until(12_000) { model().switchOffTimeState.value == "23:10" })
        assertShowsPreset()
    }

    @Test
    fun closingTheMainScreenOnTheTimingPageStopsItsSequence() {
        start(LampStandIn.gattLamp("ELK-CWCCT", "BE:FF:20:00:00:14"))
        openTimingPage()
        rig.pass(500)
        activity.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        rig.idle(100)
        assertTrue(activity.isFinishing)
        // Closed here so the delayed steps have no rig to run on; @After then calls close a second
        // time.
        rig.close()
        rig.pass(6000) // the steps that were due would run here
    }

    @Test
    fun timerRepliesCountOnlyForTheAwaitedSlotFromTheReadLamp() {
        start()
        val address = "BE:FF:20:00:00:13" // connected as far as the lists know; its replies come from the test
        synchronized(CommonControl.deviceGroupBeanList) {
            // Added under the list's own lock, so the device counts as connected in group 1
            // although no lamp or GATT link stands behind it.
            CommonControl.deviceGroupBeanList[1].deviceList.add(DeviceBean(address, "ELK-CWCCT", 2).apply { confirmConnected = true })
        }
        val looper = shadowOf(Looper.getMainLooper())
        fun reply(vararg data: Int, from: String = address) {
            // Calls the fragment's handler directly, with no Bluetooth in between, then runs
            // whatever that posts on the main looper.
            fragment().onDataRead(from, ByteArray(data.size) { data[it].toByte() })
            looper.idle()
        }
        fun onTimer() = Triple(model().switchOnTimeState.value, model().switchOnLightState.value,
            model().switchWeekOnState.value and 0x7F)
        openTimingPage()
        looper.idleFor(Duration.ofMillis(1500)) // slot 0 selected and read, its reply awaited
        // While slot 0 is awaited, four replies are dropped: one for slot 1, one from another
        // address, one without the closing 0xEF, and one whose last byte is 0x00. The timer keeps
        // its defaults.
        reply(0x7E, 0x08, 0x82, 9, 5, 0, 1, 0x81, 0xEF) // slot 1
        reply(0x7E, 0x08, 0x82, 9, 5, 0, 0, 0x81, 0xEF, from = "BE:FF:20:00:00:99")
        reply(0x7E, 0x08, 0x82, 9, 5, 0, 0, 0x81)
        reply(0x7E, 0x08, 0x82, 9, 5, 0, 0, 0x81, 0x00)
        assertEquals(Triple("00:00", false, 0), onTimer())
        // Week 0xFF carries the on flag, so the light shows on and the days are 0x7F.
        reply(0x7E, 0x08, 0x82, 23, 59, 0, 0, 0xFF, 0xEF)
        assertEquals(Triple("23:59", true, 0x7F), onTimer())

        looper.idleFor(Duration.ofMillis(2500)) // slot 1 selected and read
        reply(0x7E, 0x08, 0x82, 9, 5, 0, 0, 0x81, 0xEF) // slot 0 again, too late
        assertEquals(Triple("23:59", true, 0x7F), onTimer())
        // Slot 1 fills the off-timer. Week 0x02 has no 0x80 flag, so that light shows off.
        reply(0x7E, 0x08, 0x82, 8, 0, 0, 1, 0x02, 0xEF)
        assertEquals(Triple("08:00", false, 0x02), Triple(model().switchOffTimeState.value,
            model().switchOffLightState.value, model().switchWeekOffState.value and 0x7F))
    }
}
