package com.calderio.colorful.logic.utils

import android.bluetooth.BluetoothManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calderio.colorful.LampRig
import com.calderio.colorful.beans.AdvertiseDataBean
import com.calderio.colorful.ui.callback.BluetoothReadTimingCallback
import lampstub.LampStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** BluetoothUtil's frames as the lamps receive them, over GATT and by advertising. */
@RunWith(AndroidJUnit4::class)
class BluetoothUtilTest {
    private val gatt = LampStandIn.gattLamp("ELK-BLEDOM01", "BE:FF:20:00:01:02")
    private val air = LampStandIn.broadcastLamp("ELK_BLE02", "BE:FF:20:00:03:04")
    /**
     * Each test creates the rig inside connect, and close tears it down.
     */
    private lateinit var rig: LampRig

    @After
    fun close() = rig.close()

    /**
     * %02X prints each byte as two digits, so 0xEF gives "EF" rather than a negative value.
     */
    private fun hex(frame: ByteArray) = frame.joinToString("") { "%02X".format(it) }

    private fun connect(lamp: LampStandIn): List<String> {
        rig = LampRig(true, lamp)
        // Waits up to 60 s of looper time for the lamp to be confirmed, then lets one more second
        // pass so frames from the connection are already recorded when sent is counted.
        assertTrue(rig.until { rig.confirmed(lamp.address) })
        rig.pass(1_000)
        return listOf(lamp.address)
    }

    @Test
    fun everyCommandIsItsNineByteFrame() {
        val l = connect(gatt)
        val c = rig.app
        val sent = gatt.frames.size
        // Some calls take one address string and others the list from connect; both reach the same
        // lamp.
        BluetoothUtil.sendLightOn(c, gatt.address, true, false)
        BluetoothUtil.sendLightOn(c, l, false, false)
        BluetoothUtil.sendRGBWCCTStatus(c, l, true, false, true, 3, false)
        BluetoothUtil.sendRGBWCCTStatus(c, l, true, false, true, 2, false)
        BluetoothUtil.sendBrightnessChange(l, 55, 2, false)
        BluetoothUtil.sendColorTemperature(c, l, 70, 30, false)
        BluetoothUtil.sendSingleColor(c, l, 40, false)
        BluetoothUtil.sendLaserSpeed(c, l, 80, false)
        BluetoothUtil.sendMode(c, l, 0x16, false)
        BluetoothUtil.sendTimingStatus(c, l, 7, 30, 0, 0x95, 1, false)
        BluetoothUtil.sendTimingStatus(c, gatt.address, 255, 255, 255, 0, 0, false)
        BluetoothUtil.sendCountDown(c, l, 6, 5, 0, 0x15, 1)
        BluetoothUtil.readTimingInformation(gatt.address, false)
        BluetoothUtil.readConnectionState(c, gatt.address)
        BluetoothUtil.sendSystemTime(c, gatt.address, false)
        rig.idle(200)
        val frames = gatt.frames.drop(sent).map(::hex)
        // Fourteen frames are expected, one for each call from sendLightOn through
        // readConnectionState. The last frame, from sendSystemTime, holds the current time and is
        // checked separately.
        assertEquals(
            listOf(
                "7E0004F00001FF00EF", "7E0004000000FF00EF", "7E0004F00301FF05EF", "7E0004000200FF05EF",
                "7E00013702000000EF", "7E000502461E0000EF", "7E00050128000000EF", "7E00025000000000EF",
                "7E00031603000000EF", "7E0882071E000195EF", "7E0882FFFFFF0000EF", "7E08820605000115EF",
                "7E00850000000000EF", "7E0783FFFFFFFFFFEF"
            ),
            frames.dropLast(1)
        )
        // the clock: HH MM SS, weekday 1 (Monday) to 7, then FF
        val now = Calendar.getInstance()
        // Calendar counts Sunday as 1, so Monday (2) gives (2 + 5) % 7 + 1 = 1 and Sunday (1)
        // gives (1 + 5) % 7 + 1 = 7.
        val weekday = "%02X".format((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1)
        // Only the hour and the weekday are fixed; minutes and seconds match any four hex digits,
        // since they may change while the test runs.
        assertTrue(frames.last(), frames.last().matches(Regex("7E0783%02X.{4}${weekday}FFEF".format(now.get(Calendar.HOUR_OF_DAY)))))
    }

    @Test
    fun userValueReplacesSameKindStillWaitingWhileAppStepsQueue() {
        val l = connect(gatt)
        val c = rig.app
        val sent = gatt.frames.size
        BluetoothUtil.sendBrightnessChange(l, 10, 2, true) // written at once, the rest wait for it
        BluetoothUtil.sendBrightnessChange(l, 20, 2, true)
        BluetoothUtil.sendBrightnessChange(l, 30, 3, true)
        BluetoothUtil.sendBrightnessChange(l, 40, 2, true)
        BluetoothUtil.sendTimingStatus(c, l, 7, 0, 0, 0x81, 0, true)
        BluetoothUtil.sendTimingStatus(c, l, 22, 0, 0, 0x81, 1, true)
        BluetoothUtil.sendBrightnessChange(l, 50, 2, false)
        BluetoothUtil.sendBrightnessChange(l, 60, 2, false)
        rig.idle(200)
        // Of the queued values, 10 goes out at once. 40 then takes the place of 20, which had the
        // same last argument, ahead of 30. The 30 with argument 3 is kept, and both timers keep
        // their order. The false calls 50 and 60 each go out.
        assertEquals(
            listOf("01.0A02", "01.2802", "01.1E03", "82.07.00", "82.16.01", "01.3202", "01.3C02"),
            gatt.frames.drop(sent).map(::hex).map {
                // Brightness frames are shortened to "01." plus the value and the last argument,
                // e.g. 40 and 2 give "01.2802". Timing frames are shortened to "82." plus the hour
                // and the next-to-last argument.
                if (it.startsWith("7E0001")) "01." + it.substring(6, 10) else "82." + it.substring(6, 8) + "." + it.substring(12, 14)
            }
        )
    }

    @Test
    fun advertisementToBroadcastLampParsesBackWithAdvertiseDataBean() {
        val l = connect(air)
        BluetoothUtil.sendMode(rig.app, l, 0x16, true)
        rig.idle(500)
        val adapter = rig.app.getSystemService(BluetoothManager::class.java).adapter
        // The payload is taken from the shadow advertiser's last advertisement under the
        // manufacturer id 0xBEE8.
        val payload = shadowOf(adapter.bluetoothLeAdvertiser).lastAdvertisingData.manufacturerSpecificData[0xBEE8]
        val name = air.name.toByteArray()
        // Builds a scan record like the one the lamp would see: a length-prefixed entry of type 9
        // holding the name, then an entry of type 0xFF with the manufacturer id written low byte
        // first, then the payload.
        val record = byteArrayOf((name.size + 1).toByte(), 9) + name +
                byteArrayOf((payload.size + 3).toByte(), 0xFF.toByte(), 0xE8.toByte(), 0xBE.toByte()) + payload

        val bean = AdvertiseDataBean(air.name, air.address, record)
        // The bean keeps the last two bytes of the lamp address BE:FF:20:00:03:04 as "0304".
        assertEquals("0304", bean.deviceAddress)
        assertEquals(4, bean.hostAddress.length)
        // The entry kept under 0x7E0003 is the rest of the mode frame, matching the frame the lamp
        // last received.
        assertEquals("1603000000EF", hex(bean.commands[0x7E0003]))
        assertEquals("7E00031603000000EF", hex(air.frames.last()))
    }

    @Test
    fun broadcastLampAnswersTimersReadInItsScanRecord() {
        val l = connect(air)
        val got = mutableListOf<String>()
        // Only replies from this lamp are collected.
        BluetoothUtil.setBluetoothReadTimingCallback(object : BluetoothReadTimingCallback {
            override fun onDataRead(address: String, data: ByteArray) {
                if (address == air.address) got += hex(data)
            }
        })
        BluetoothUtil.sendTimingStatus(rig.app, l, 7, 30, 0, 0x95, 0, true)
        BluetoothUtil.sendTimingStatus(rig.app, l, 22, 15, 0, 0x1F, 1, true)
        BluetoothUtil.readTimingInformation(air.address, false)
        assertTrue(rig.until { got.isNotEmpty() })
        // BluetoothUtil keeps the callback beyond this test, so it is cleared here.
        BluetoothUtil.setBluetoothReadTimingCallback(null)
        // Both timers come back in one reply, in the order they were set.
        assertEquals(listOf("7E0985071E95160F1F"), got)
    }
}
