/*
 * A stand-in for the physical LED lamps, not the real thing: it plays lamps on Robolectric's
 * Bluetooth shadows (scan callbacks of ShadowBluetoothLeScanner, the GATT connection interceptor of
 * ShadowBluetoothDevice, ShadowBluetoothGatt, ShadowBluetoothLeAdvertiser) so that the app can be
 * started and tested without hardware. Test scope only.
 *
 * Each lamp shows up in the app's scans under its name and address (every 300 ms while Bluetooth is
 * on), records every frame it receives, keeps the state those frames set (on/off, the two timers,
 * the clock) and answers the reads from that state:
 *  - the timers read 7E 00 85 …: a GATT lamp answers 7E 08 82 HH MM SS slot week EF for the slot
 *    last written or selected (255:255:255 selects), a broadcast lamp 7E 09 85 with both timers;
 *  - the clock read 7E 07 83 FF FF FF FF FF EF: 7E 07 83 HH MM SS WD FF EF, the time last written.
 * GATT lamps (gattLamp) accept connections with service 0xFFF0, write 0xFFF3, notify 0xFFF4 and
 * answer by notification. Broadcast lamps (broadcastLamp) hear the app's advertisements addressed
 * to the last two bytes of their address and answer in their scan records (manufacturer data
 * 0xBEE8: key, then XOR-key block A0 + host(2) + frame(9) + own address(2)).
 */
package lampstub

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.experimental.xor

class LampStandIn private constructor(val name: String, val address: String, val broadcast: Boolean) {

    /** Every frame the lamp received, oldest first. */
    val frames: MutableList<ByteArray> = ArrayList()

    /** On or off, as the last on/off frame left it. */
    var on = false
        private set

    /** A GATT connection to the lamp is open. */
    val connected: Boolean get() = gatt?.let { shadowOf(it).isConnected } == true

    private var gatt: BluetoothGatt? = null
    private val timers = Array(2) { ByteArray(4) } // HH MM SS week, slot 0 light on, 1 light off
    private var slot = 0
    private val clock = ByteArray(4) // HH MM SS weekday
    private val tail = address.split(":").takeLast(2).map { it.toInt(16).toByte() }.toByteArray()
    private var heardKey = -1
    private var replyKey = 0
    private var reply: ByteArray? = null

    /** Takes a frame, returns the answer to a read. */
    private fun receive(frame: ByteArray): ByteArray? {
        frames.add(frame.copyOf())
        fun u(i: Int) = frame[i].toInt() and 0xFF
        return when (u(2)) {
            0x04 -> { on = u(3) == 0xF0; null }
            0x82 -> {
                slot = u(6) and 1
                if (u(3) != 0xFF || u(4) != 0xFF || u(5) != 0xFF) timers[slot] = byteArrayOf(frame[3], frame[4], frame[5], frame[7])
                null
            }
            0x83 -> if ((3..6).all { u(it) == 0xFF }) bytes(0x7E, 0x07, 0x83) + clock + bytes(0xFF, 0xEF) else {
                frame.copyInto(clock, 0, 3, 7)
                null
            }
            0x85 -> if (broadcast) {
                bytes(0x7E, 0x09, 0x85) + timers[0].copyOf(2) + timers[0][3] + timers[1].copyOf(2) + timers[1][3]
            } else {
                bytes(0x7E, 0x08, 0x82) + timers[slot].copyOf(3) + slot.toByte() + timers[slot][3] + bytes(0xEF)
            }
            else -> null
        }
    }

    /** The app connects: offer the lamp's GATT service and answer its writes by notification. */
    private fun accept(gatt: BluetoothGatt) {
        this.gatt = gatt
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        val service = BluetoothGattService(uuid(0xFFF0), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val write = BluetoothGattCharacteristic(
            uuid(0xFFF3),
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        val notify = BluetoothGattCharacteristic(uuid(0xFFF4), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        notify.addDescriptor(BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(write)
        service.addCharacteristic(notify)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notify)
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) =
                app.onConnectionStateChange(g, status, newState)

            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)

            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) =
                app.onDescriptorWrite(g, d, status)

            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val answer = receive(shadow.latestWrittenBytes)
                app.onCharacteristicWrite(g, c, status)
                if (answer != null) main().post {
                    if (!connected) return@post
                    @Suppress("DEPRECATION")
                    notify.value = answer
                    app.onCharacteristicChanged(g, notify, answer)
                }
            }
        })
        main().post { shadowOf(gatt).notifyConnection(address) }
    }

    /** An advertisement from the app: a new one addressed to this lamp is a frame. */
    private fun hear(data: AdvertiseData) {
        if (!broadcast) return
        val payload = data.manufacturerSpecificData.get(MANUFACTURER_ID) ?: return
        if (payload.size < 15 || payload[0].toInt() == heardKey) return
        val key = payload[0]
        val block = ByteArray(14) { payload[it + 1] xor key }
        if (block[0] != 0xA0.toByte() || !block.copyOfRange(12, 14).contentEquals(tail)) return
        heardKey = key.toInt()
        val answer = receive(block.copyOfRange(3, 12)) ?: return
        replyKey = replyKey % 255 + 1
        val k = replyKey.toByte()
        reply = (bytes(replyKey, 0xA0) + block.copyOfRange(1, 3) + answer + tail)
            .mapIndexed { i, b -> if (i == 0) b else b xor k }.toByteArray()
    }

    private fun scanResult(adapter: BluetoothAdapter): ScanResult {
        val record = ByteArrayOutputStream()
        val nameBytes = name.toByteArray()
        record.write(nameBytes.size + 1)
        record.write(0x09)
        record.write(nameBytes)
        reply?.let {
            record.write(it.size + 3)
            record.write(bytes(0xFF, 0xE8, 0xBE))
            record.write(it)
        }
        return ScanResult(
            adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record.toByteArray()), -50,
            SystemClock.elapsedRealtimeNanos()
        )
    }

    companion object {
        private const val MANUFACTURER_ID = 0xBEE8
        private var lamps: List<LampStandIn> = emptyList()
        private var handler: Handler? = null
        private var ticker: Runnable? = null

        /** A lamp driven over GATT, e.g. gattLamp("ELK-BLEDOM", "BE:FF:20:00:01:02"). */
        fun gattLamp(name: String, address: String) = LampStandIn(name, address, false)

        /** A lamp driven by advertising, e.g. broadcastLamp("ELK_BLE", "BE:FF:20:00:03:04"). */
        fun broadcastLamp(name: String, address: String) = LampStandIn(name, address, true)

        /** Puts these lamps on air, in place of any installed before. */
        fun install(context: Context, vararg installed: LampStandIn) {
            val adapter = adapter(context)
            ticker?.let { handler?.removeCallbacks(it) }
            lamps = installed.toList()
            for (lamp in lamps) {
                val device = shadowOf(adapter.getRemoteDevice(lamp.address))
                device.setName(lamp.name)
                if (!lamp.broadcast) device.setGattConnectionInterceptor { lamp.accept(it) }
            }
            val handler = main()
            var tick = 0
            val ticker = object : Runnable {
                override fun run() {
                    handler.postDelayed(this, 100)
                    if (!adapter.isEnabled) return
                    adapter.bluetoothLeAdvertiser?.let { shadowOf(it) }?.takeIf { it.advertisementRequestCount > 0 }
                        ?.lastAdvertisingData?.let { data -> lamps.forEach { it.hear(data) } }
                    if (tick++ % 3 != 0) return
                    val callbacks = adapter.bluetoothLeScanner?.let { shadowOf(it).scanCallbacks } ?: return
                    for (lamp in lamps) {
                        val result = lamp.scanResult(adapter)
                        callbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
                    }
                }
            }
            this.handler = handler
            this.ticker = ticker
            handler.post(ticker)
        }

        /** Turns the phone's Bluetooth on or off, with the system broadcast that goes with it. */
        fun setBluetoothOn(context: Context, on: Boolean) {
            val state = if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF
            shadowOf(adapter(context)).setState(state)
            context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
        }

        private fun adapter(context: Context) =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

        private fun main() = Handler(Looper.getMainLooper())

        private fun uuid(value: Int) = UUID.fromString("0000%04x-0000-1000-8000-00805f9b34fb".format(java.util.Locale.ROOT, value))

        private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
    }
}
