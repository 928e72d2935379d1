/*
 * Feeds MainActivity the callbacks its Bluetooth service would make: scan results, connection
 * state changes and data reads. A LampRig with no lamps runs the activity, and the tests wait on
 * its real timer for states to move. Group 0 holds scanned lamps and group 1 connected ones.
 * Timeouts are reached quickly by pushing a bean's time close to its limit with set.
 */
package com.calderio.colorful.ui.activity

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.LampRig
import com.calderio.colorful.beans.DeviceBean
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * MainActivity's connection state machine, fed as its Bluetooth service would feed it, with no
 * lamp answering. Waits are shortened by moving a device's clock near its limit.
 */
@RunWith(AndroidJUnit4::class)
class ConnectionRulesTest {
    // ends the Compose work MainActivity leaves, which would stall later Compose tests
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var rig: LampRig

    @After
    fun close() = rig.close()

    private fun address(i: Int) = "BE:FF:20:00:10:%02X".format(i)
    /**
     * Holds the same lock as LampRig.until, so the activity's timer never sees time and tries half
     * changed.
     */
    private fun set(bean: DeviceBean, time: Int, tries: Int = bean.tryConnectTimes) =
        synchronized(rig.main.deviceGroupBeanList) {
            bean.time = time
            bean.tryConnectTimes = tries
        }

    @Test
    fun connectingTimesOutAfterEightSecondsAndStopsAfterFourTries() {
        rig = LampRig(true)
        val a = address(1)
        // With auto-connect on, a scan result starts the first try at once: state 1, one try.
        rig.main.onScanResult("ELK-BLEDOM", a)
        val gatt = rig.bean(0, a)!!
        assertEquals(1 to 1, gatt.state to gatt.tryConnectTimes)
        set(gatt, 7_500)
        assertTrue(rig.until { gatt.state == 0 })
        rig.main.onScanResult("ELK-BLEDOM", a)
        assertEquals(1 to 2, gatt.state to gatt.tryConnectTimes)
        set(gatt, 7_500, tries = 4)
        assertTrue(rig.until { gatt.state == 0 })
        rig.main.onScanResult("ELK-BLEDOM", a)
        // After four tries, another scan result leaves the lamp at state 0, so no fifth try
        // starts.
        assertEquals(0, gatt.state)

        // a broadcast lamp keeps connecting through its windows until the fourth try has timed out
        val b = address(2)
        rig.main.onScanResult("ELK_BLE", b)
        val air = rig.bean(0, b)!!
        set(air, 7_500)
        // Unlike the GATT lamp, a broadcast lamp retries without a new scan result: after a
        // timeout its tries rise to 2 while state stays 1.
        assertTrue(rig.until { air.tryConnectTimes == 2 })
        assertEquals(1, air.state)
        set(air, 7_500, tries = 4)
        assertTrue(rig.until { air.state == 0 })
    }

    @Test
    fun connectionIsConfirmedByAnyReplyElseReadThenDisconnectedThenDropped() {
        rig = LampRig(true)
        val (quiet, answering) = address(1) to address(2)
        rig.main.onConnectionStateChange("ELK-BLEDOM", quiet, 2)
        rig.main.onConnectionStateChange("ELK-BLEDOM", answering, 2)
        // A reported state 2 moves on to 3 by itself for both lamps.
        assertTrue(rig.until { rig.bean(1, quiet)!!.state == 3 && rig.bean(1, answering)!!.state == 3 })
        // Any reply confirms the connection, even a single byte.
        rig.main.onDataRead(answering, byteArrayOf(0x7E))
        assertTrue(rig.confirmed(answering))

        val bean = rig.bean(1, quiet)!!
        set(bean, 4_500)
        // The lamp that never answers moves to 4 near five seconds and to 0, unconfirmed, near
        // eight; the answering lamp stays confirmed.
        assertTrue(rig.until { bean.state == 4 })
        set(bean, 7_500)
        assertTrue(rig.until { bean.state == 0 })
        assertFalse(bean.confirmConnected)
        assertTrue(rig.confirmed(answering))
    }

    @Test
    fun ninthBroadcastLampIsRefusedEvenWhenTappedButGattLampIsNot() {
        // Auto-connect is off, so only addresses in manualSets are connected.
        rig = LampRig(false)
        for (i in 1..8) {
            rig.main.onConnectionStateChange("ELK_BLE$i", address(i), 2)
            rig.main.onDataRead(address(i), byteArrayOf(0x7E))
        }
        // Both addresses are marked as tapped, but with eight broadcast lamps connected lamp 9
        // stays at 0 while the GATT lamp 10 starts connecting.
        rig.main.manualSets += listOf(address(9), address(10))
        rig.main.onScanResult("ELK_BLE9", address(9))
        rig.main.onScanResult("ELK-BLEDOM", address(10))
        assertEquals(0, rig.bean(0, address(9))!!.state)
        assertEquals(1, rig.bean(0, address(10))!!.state)
    }

    @Test
    fun recentGroupKeepsTheTwentyNewestLamps() {
        rig = LampRig(false)
        // Twenty-one lamps connect; the oldest, lamp 1, drops out, leaving twenty that include the
        // newest.
        for (i in 1..21) rig.main.onConnectionStateChange("ELK-BLEDOM$i", address(i), 2)
        assertEquals(20, rig.devices(1).size)
        assertNull(rig.bean(1, address(1)))
        assertTrue(rig.devices(1).any { it.address == address(21) })
    }
}
