package com.calderio.colorful.logic.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.calderio.colorful.logic.service.BluetoothLEService
import com.calderio.colorful.ui.callback.BluetoothCallback
import com.calderio.colorful.ui.callback.BluetoothConnectionPendingCallback
import com.calderio.colorful.ui.callback.BluetoothReadTimingCallback
import java.util.Calendar

/**
 * The app's side of the Bluetooth LE service: binds it, holds the callbacks it reports to, and
 * encodes every lamp command as its 9-byte frame (0x7E first, 0xEF last).
 *
 * The trailing Boolean of the send functions is `replace`. The app passes true for the values the
 * user sets (switches, wheel, bars, modes, timers): such a frame replaces a frame of the same kind
 * that still waits to go out to that lamp, so only the latest value is sent. It passes false for
 * its own steps (time, reads, the timing page's slot selection), which always go out in order.
 *
 * The lamps' replies, as TimingFragment and MainActivity read them: 7E 08 82 HH MM SS slot week EF (one timer, GATT lamps),
 * 7E 07 83 HH MM SS WD FF EF (the lamp's clock), 7E 09 85 onH onM onWeek offH offM offWeek
 * (both timers, broadcast lamps).
 */
object BluetoothUtil {
    private const val ACTION_SERVICE = "wl.action.service.BluetoothLEService"

    var bluetoothCallback: BluetoothCallback? = null
        private set
    var connectionPendingCallback: BluetoothConnectionPendingCallback? = null
        private set
    var readTimingCallback: BluetoothReadTimingCallback? = null
        private set

    // also read from MainActivity's timer thread
    @Volatile
    private var service: BluetoothLEService? = null
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = (binder as? BluetoothLEService.LocalBinder)?.service
            service?.onAttached()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    fun setBluetoothServiceCallback(cb: BluetoothCallback?) {
        bluetoothCallback = cb
    }

    fun setBluetoothConnectionPendingCallback(cb: BluetoothConnectionPendingCallback) {
        connectionPendingCallback = cb
    }

    fun setBluetoothReadTimingCallback(cb: BluetoothReadTimingCallback?) {
        readTimingCallback = cb
    }

    fun bindService(context: Context) {
        val intent = Intent(ACTION_SERVICE)
        intent.setPackage(context.packageName)
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    fun unbindService(context: Context) {
        if (bound) context.unbindService(connection)
        bound = false
        service = null
    }

    /** Starts a scan; isReScan restarts one that is already running. */
    fun scanLEDevice(context: Context, isReScan: Boolean) {
        service?.scan(isReScan)
    }

    fun stopScanLEDevice(context: Context) {
        service?.stopScan()
    }

    fun connectDevice(context: Context, address: String) {
        service?.connect(address)
    }

    fun disconnectDevice(context: Context, address: String) {
        service?.disconnect(address)
    }

    /** Closes the lamp's GATT connection and drops what still waits to be written to it. */
    fun releaseResource(context: Context, address: String) {
        service?.release(address)
    }

    /** Asks the lamp for its clock; any reply lets MainActivity confirm the connection. */
    fun readConnectionState(context: Context, address: String) {
        send(address, frame(0x07, 0x83, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF), false)
    }

    /** replace: MainActivity passes true, the user's tap; the newest on/off wins. */
    fun sendLightOn(context: Context, address: String, on: Boolean, replace: Boolean) {
        send(address, lightOnFrame(on), replace)
    }

    /** replace: MainActivity passes true for the group icon; the newest on/off wins. */
    fun sendLightOn(context: Context, addresses: List<String>?, on: Boolean, replace: Boolean) {
        send(addresses, lightOnFrame(on), replace)
    }

    /** replace: false from both callers, the clock is always sent once a lamp is confirmed and on the timing page. */
    fun sendSystemTime(context: Context, address: String, replace: Boolean) {
        val now = Calendar.getInstance()
        // 1 = Monday … 7 = Sunday, the order of the weekday bits in the timer frames
        val weekday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        send(
            address,
            frame(0x07, 0x83, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), weekday, 0xFF),
            replace
        )
    }

    /**
     * The on/off state of one channel (mode 0 all, 1 RGB, 2 W, 3 CCT, 4 CCT of the astronaut lamp)
     * in the on/off frame, with the three flags in byte 7 (RGB 1, W 2, CCT 4).
     * replace: true from the colour page's switch; the newest state wins.
     */
    fun sendRGBWCCTStatus(
        context: Context, addresses: List<String>?, rgbOn: Boolean, wOn: Boolean, cctOn: Boolean,
        mode: Int, replace: Boolean
    ) {
        val on = when (mode) {
            2 -> wOn
            3, 4 -> cctOn
            else -> rgbOn
        }
        val flags = (if (rgbOn) 1 else 0) or (if (wOn) 2 else 0) or (if (cctOn) 4 else 0)
        send(addresses, frame(0x00, 0x04, if (on) 0xF0 else 0, mode, if (on) 1 else 0, 0xFF, flags), replace)
    }

    /**
     * paletteMode: 2 W, 3 CCT, the channel the brightness (0-100) is for.
     * replace: false when the colour page resends its value on opening, true for the user's bar.
     */
    fun sendBrightnessChange(addresses: List<String>?, brightness: Int, paletteMode: Int, replace: Boolean) {
        send(addresses, frame(0x00, 0x01, brightness, paletteMode), replace)
    }

    /** warm + cool = 100. replace: true from the colour wheel; the newest value wins. */
    fun sendColorTemperature(context: Context?, addresses: List<String>?, warm: Int, cool: Int, replace: Boolean) {
        send(addresses, frame(0x00, 0x05, 0x02, warm, cool), replace)
    }

    /** The white level 0-100. replace: true from the colour wheel; the newest value wins. */
    fun sendSingleColor(context: Context?, addresses: List<String>?, value: Int, replace: Boolean) {
        send(addresses, frame(0x00, 0x05, 0x01, value), replace)
    }

    /** replace: true from the speed bar; the newest value wins. */
    fun sendLaserSpeed(context: Context?, addresses: List<String>?, speed: Int, replace: Boolean) {
        send(addresses, frame(0x00, 0x02, speed), replace)
    }

    /** replace: true from the mode list; the newest mode wins. */
    fun sendMode(context: Context?, addresses: List<String>?, mode: Int, replace: Boolean) {
        send(addresses, frame(0x00, 0x03, mode, 0x03), replace)
    }

    /**
     * One timer slot (0 light on, 1 light off); weekAndOnFlag holds the weekdays in bits 0-6 and
     * the on flag in bit 7. replace: true from the timing page's controls; the newest setting of
     * that slot wins.
     */
    fun sendTimingStatus(
        context: Context, addresses: List<String>?, hour: Int, minute: Int, second: Int,
        weekAndOnFlag: Int, slot: Int, replace: Boolean
    ) {
        send(addresses, timerFrame(hour, minute, second, weekAndOnFlag, slot), replace)
    }

    /**
     * 255:255:255 writes nothing and only selects the slot that the next readTimingInformation
     * reads. replace: false from the timing page, whose steps go out in order.
     */
    fun sendTimingStatus(
        context: Context, address: String?, hour: Int, minute: Int, second: Int,
        week: Int, slot: Int, replace: Boolean
    ) {
        if (address == null) return
        send(address, timerFrame(hour, minute, second, week, slot), replace)
    }

    /** The foot lamp's timer, in the timer frame with the values as the caller gives them; the newest setting of a slot wins. */
    fun sendCountDown(
        context: Context, addresses: List<String>?, hour: Int, minute: Int, second: Int,
        weeks: Int, slot: Int
    ) {
        send(addresses, timerFrame(hour, minute, second, weeks, slot), true)
    }

    /** Asks for the timers. replace: false from the timing page, whose steps go out in order. */
    fun readTimingInformation(address: String?, replace: Boolean) {
        if (address == null) return
        send(address, frame(0x00, 0x85), replace)
    }

    private fun lightOnFrame(on: Boolean): ByteArray =
        if (on) frame(0x00, 0x04, 0xF0, 0x00, 0x01, 0xFF) else frame(0x00, 0x04, 0x00, 0x00, 0x00, 0xFF)

    private fun timerFrame(hour: Int, minute: Int, second: Int, week: Int, slot: Int): ByteArray =
        frame(0x08, 0x82, hour, minute, second, slot, week)

    /** 7E, then the given bytes (at most 7), zeros up to byte 7, and EF. */
    private fun frame(vararg body: Int): ByteArray {
        val frame = ByteArray(9)
        frame[0] = 0x7E
        body.forEachIndexed { i, b -> frame[i + 1] = b.toByte() }
        frame[8] = 0xEF.toByte()
        return frame
    }

    private fun send(addresses: List<String>?, frame: ByteArray, replace: Boolean) {
        addresses?.forEach { send(it, frame, replace) }
    }

    private fun send(address: String, frame: ByteArray, replace: Boolean) {
        service?.send(address, frame, if (replace) kind(frame) else null)
    }

    /** What a frame replaces: its command with the channel (brightness, on/off), colour kind or timer slot. */
    private fun kind(frame: ByteArray): Int {
        val code = frame[2].toInt() and 0xFF
        val sub = when (code) {
            0x01, 0x04 -> frame[4].toInt()
            0x05 -> frame[3].toInt()
            0x82 -> frame[6].toInt()
            else -> 0
        }
        return (code shl 8) or (sub and 0xFF)
    }
}
