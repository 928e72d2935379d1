/*
 * Sits between the screen and the Bluetooth stack. Public calls move onto the main thread and
 * change the maps and the queue held here, and results go back through the callbacks that
 * BluetoothUtil holds. All outgoing frames share one pending list: a GATT lamp drains it one write
 * at a time as each write completes, while the 500 ms advertise tick takes one broadcast frame per
 * round. Incoming data reaches dataRead either from GATT notifications or from scan records that
 * readReply parses. A GATT lamp's entries stay until release closes them, while broadcast state
 * follows the list the screen returns on each tick.
 */
package com.calderio.colorful.logic.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calderio.colorful.beans.AdvertiseDataBean
import com.calderio.colorful.logic.constants.Global
import com.calderio.colorful.logic.utils.BluetoothUtil
import com.calderio.colorful.logic.utils.EncryptUtil
import com.calderio.colorful.logic.utils.HexUtil
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/**
 * The Bluetooth LE service that MainActivity starts and binds through BluetoothUtil. It owns the
 * adapter, the scanner, the GATT connections (ELK-, ELK~ lamps: service 0xFFF0, write 0xFFF3,
 * notify 0xFFF4) and the advertiser that drives the broadcast lamps (ELK_), and reports to the
 * callbacks held by BluetoothUtil. Everything runs on the main thread; calls from other threads
 * and GATT callbacks are posted to it.
 *
 * Broadcast lamps get each frame as manufacturer data 0xBEE8: key, then EncryptUtil-encoded
 * A0 + host address(2) + frame(9) + lamp address(2), the last two bytes of the lamp's MAC. They
 * answer in their scan records in the same layout, addressed to this host; a new key marks a new
 * reply. A broadcast lamp that MainActivity lists in getBroadcastDeviceList is polled with the
 * connection-state read until it answers; its first answer reports it connected.
 */
@SuppressLint("MissingPermission")
class BluetoothLEService : Service() {

    /**
     * Returned from onBind, so a client in this process reaches the service object directly.
     */
    inner class LocalBinder : Binder() {
        val service: BluetoothLEService get() = this@BluetoothLEService
    }

    /** A frame waiting for a lamp; kind is what it replaces (null: nothing). */
    private class Pending(val address: String, val kind: Int?, val frame: ByteArray)

    private val binder = LocalBinder()
    /**
     * Main-looper handler that runs the tick, the posted GATT callbacks and calls made from other
     * threads.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var adapter: BluetoothAdapter? = null
    private var scanning = false

    // lamp names seen in scans, by address
    private val names = HashMap<String, String>()
    /**
     * Open GATT connections by address; a callback whose gatt is not the one stored here belongs
     * to a released or replaced connection and is ignored.
     */
    private val gatts = HashMap<String, BluetoothGatt>()
    /**
     * Filled only once service discovery finds both characteristics; drain does nothing for a lamp
     * missing here.
     */
    private val writeCharacteristics = HashMap<String, BluetoothGattCharacteristic>()
    // GATT lamps with a write in flight
    private val writing = HashSet<String>()
    /**
     * One queue for all lamps, in arrival order; GATT frames leave through drain and broadcast
     * frames through the tick.
     */
    private val pending = ArrayList<Pending>()

    /**
     * Broadcast lamps the screen listed on the last tick; only these can be confirmed by a reply.
     */
    private var broadcastTargets: List<String> = emptyList()
    /**
     * Broadcast lamps that have answered since they were listed, or since a rescan last cleared
     * the set.
     */
    private val broadcastConnected = HashSet<String>()
    /**
     * Last reply number seen from each lamp; a lamp repeats its advertisement, so a number equal
     * to the stored one is the same reply heard again.
     */
    private val replyKeys = HashMap<String, Int>()
    private var advertiseCallback: AdvertiseCallback? = null
    /**
     * Key of the current advertisement, cycling through 1..255.
     */
    private var advertiseKey = 0
    /**
     * Two random bytes that name this host in every frame, fixed for the service's life; if both
     * come out 0 the second becomes 1, so the host is never 00 00.
     */
    private val host = Random.nextBytes(2).also { if (it[0] == 0.toByte() && it[1] == 0.toByte()) it[1] = 1 }
    /**
     * Hex form of host, compared with the host address carried in a reply.
     */
    private val hostAddress = HexUtil.bytesToHexString(host)

    override fun onCreate() {
        super.onCreate()
        adapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
        registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(permissionReceiver, IntentFilter(ACTION_PERMISSION_RESULT))
        // Starts the tick loop; run reposts itself, so this one post keeps it going until
        // onDestroy clears the handler.
        handler.postDelayed(advertiseTick, ADVERTISE_INTERVAL)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        // Drops the tick and any posted callback work before the connections that work would touch
        // are closed.
        handler.removeCallbacksAndMessages(null)
        stopScanning()
        stopAdvertising()
        gatts.values.forEach { it.close() }
        gatts.clear()
        unregisterReceiver(stateReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver)
        super.onDestroy()
    }

    /** Bound: tells the screen whether the adapter is on, and asks to turn it on if not. */
    fun onAttached() = onMain {
        val on = adapter?.isEnabled == true
        BluetoothUtil.bluetoothCallback?.onBluetoothEnabled(on)
        // No enable request is sent when the device has no adapter at all.
        if (!on && adapter != null) requestEnable()
    }

    fun scan(rescan: Boolean) = onMain { startScan(rescan) }

    fun stopScan() = onMain { stopScanning() }

    fun connect(address: String) = onMain {
        val adapter = adapter ?: return@onMain
        if (!adapter.isEnabled || !granted(Manifest.permission.BLUETOOTH_CONNECT)) return@onMain
        // Runs at once because this block is already on the main thread; it closes any older
        // connection to the address and drops its queued frames, so callbacks from that connection
        // fail the identity check.
        release(address)
        // With autoConnect false this is a direct attempt; the outcome arrives through
        // gattCallback.
        gatts[address] = adapter.getRemoteDevice(address)
            .connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        BluetoothUtil.connectionPendingCallback?.onConnectionPending(true)
    }

    fun disconnect(address: String) = onMain {
        val gatt = gatts[address]
        // A GATT lamp reports the disconnection through onConnectionStateChange but stays in gatts
        // until release; a broadcast lamp only loses its confirmation, so the next tick polls it
        // again while it is still listed.
        if (gatt != null) gatt.disconnect() else broadcastConnected.remove(address)
    }

    fun release(address: String) = onMain {
        gatts.remove(address)?.close()
        writeCharacteristics.remove(address)
        writing.remove(address)
        pending.removeAll { it.address == address }
    }

    /** Queues a frame for a GATT lamp (connected or connecting) or a broadcast lamp. */
    fun send(address: String, frame: ByteArray, kind: Int?) = onMain {
        val isGatt = gatts.containsKey(address)
        // A frame for a lamp that is neither in gatts nor a scanned broadcast lamp is dropped
        // silently.
        if (!isGatt && names[address]?.startsWith(Global.NAME_BROADCAST_FILTER) != true) return@onMain
        // A frame with a kind replaces a queued frame of the same kind for this lamp in place and
        // keeps its turn, so three frames of one kind queued between two ticks leave only the
        // last. A null kind always appends.
        val index = if (kind == null) -1 else pending.indexOfFirst { it.address == address && it.kind == kind }
        if (index >= 0) pending[index] = Pending(address, kind, frame) else pending.add(Pending(address, kind, frame))
        // Broadcast frames wait for the tick; GATT frames go out at once if the lamp is ready.
        if (isGatt) drain(address)
    }

    private fun onMain(block: () -> Unit) {
        // On the main thread the block runs at once, so the caller sees its effect on return; from
        // any other thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    /**
     * Below Android 12 these Bluetooth runtime permissions do not exist, so they count as granted.
     */
    private fun granted(permission: String) =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    private fun requestEnable() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_REQUEST_ENABLE))
    }

    private fun startScan(rescan: Boolean) {
        // A refresh lists the lamps anew, so broadcast lamps are polled and confirmed again, as
        // GATT lamps are reconnected.
        if (rescan) broadcastConnected.clear()
        // The clear above happens even when the scan cannot start for one of the reasons below.
        val adapter = adapter ?: return
        if (!adapter.isEnabled) {
            // Asks the screen to turn the adapter on; this call does not retry the scan, but a
            // granted permission result or a later call starts it.
            requestEnable()
            return
        }
        if (!granted(Manifest.permission.BLUETOOTH_SCAN)) return
        val scanner = adapter.bluetoothLeScanner ?: return
        // A running scan is left alone unless this is a rescan, which stops it and starts it
        // again.
        if (scanning) {
            if (!rescan) return
            scanner.stopScan(scanCallback)
        }
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        // No filters, so every result arrives and the callback keeps lamps by their name prefix.
        scanner.startScan(null, settings, scanCallback)
        scanning = true
    }

    private fun stopScanning() {
        // stopScan is called only while the adapter is on and the permission is held; the flag is
        // cleared either way, so the next startScan begins a new scan.
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
        if (scanning && scanner != null && granted(Manifest.permission.BLUETOOTH_SCAN)) {
            scanner.stopScan(scanCallback)
        }
        scanning = false
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Results with no record or no advertised name are skipped, as are names that match
            // none of the lamp prefixes.
            val record = result.scanRecord ?: return
            val name = record.deviceName ?: return
            if (NAME_FILTERS.none { name.startsWith(it) }) return
            val address = result.device.address
            // Kept for report and for send's check that an address is a broadcast lamp.
            names[address] = name
            BluetoothUtil.bluetoothCallback?.onScanResult(name, address)
            if (name.startsWith(Global.NAME_BROADCAST_FILTER)) readReply(name, address, record.bytes)
        }
    }

    /** A broadcast lamp's scan record: a new reply to this host is read data. */
    private fun readReply(name: String, address: String, record: ByteArray) {
        // AdvertiseDataBean decodes in place, so it gets a copy of the record
        val bean = AdvertiseDataBean(name, address, record.copyOf())
        // commands holds the frames decoded from the reply; only the first one is read.
        val commands = bean.commands
        // Replies addressed to another host, or carrying no command, are ignored.
        if (bean.hostAddress != hostAddress || commands == null || commands.size() == 0) return
        // A reply number equal to the last one means the same reply heard again, so it is not
        // passed on twice.
        if (replyKeys[address] == bean.dataNum) return
        replyKeys[address] = bean.dataNum
        val key = commands.keyAt(0)
        // Rebuilds the frame as the key's low three bytes, big-endian, followed by the value; key
        // 0x0A0B0C gives 0A 0B 0C and then the value bytes.
        val frame = byteArrayOf((key shr 16).toByte(), (key shr 8).toByte(), key.toByte()) + commands.valueAt(0)
        if (address !in broadcastConnected) {
            // A lamp the screen is not listing cannot become connected; its reply is dropped,
            // although its reply number has already been stored.
            if (address !in broadcastTargets) return
            broadcastConnected.add(address)
            // On the first answer since being listed, the lamp is reported connected before its
            // data, so the screen already sees it connected when the data arrives.
            BluetoothUtil.bluetoothCallback?.onConnectionStateChange(name, address, BluetoothProfile.STATE_CONNECTED)
        }
        dataRead(address, frame)
    }

    private fun dataRead(address: String, data: ByteArray) {
        // Both listeners get every frame, from GATT notifications and broadcast replies alike.
        BluetoothUtil.bluetoothCallback?.onDataRead(address, data)
        BluetoothUtil.readTimingCallback?.onDataRead(address, data)
    }

    /**
     * Every 500 ms: raises the wait dialog while anything is pending, and advertises the next frame
     * for a broadcast lamp, polling those that have not answered yet.
     */
    private val advertiseTick = object : Runnable {
        override fun run() {
            // Reposted first, so the early returns below skip one round without ending the loop.
            handler.postDelayed(this, ADVERTISE_INTERVAL)
            // only while a screen is attached (MainActivity clears its service callback when it goes)
            if (BluetoothUtil.bluetoothCallback == null) return
            val callback = BluetoothUtil.connectionPendingCallback ?: return
            // The wait dialog is raised again every round while the screen reports pending
            // devices.
            if (callback.getPendingDeviceCount() > 0) callback.onConnectionPending(true)
            val targets = ArrayList<String>()
            // The screen fills targets with the broadcast lamps it wants driven.
            callback.getBroadcastDeviceList(targets)
            broadcastTargets = targets
            // Lamps that are no longer listed lose their confirmation and their queued frames;
            // frames for GATT lamps are kept.
            broadcastConnected.retainAll(targets.toSet())
            pending.removeAll { !gatts.containsKey(it.address) && it.address !in targets }
            for (address in targets) {
                // A listed lamp that has not answered and has nothing queued is polled; if a frame
                // is already queued, that frame goes first, and any reply to it confirms the lamp
                // too.
                if (address !in broadcastConnected && pending.none { it.address == address }) {
                    BluetoothUtil.readConnectionState(this@BluetoothLEService, address)
                }
            }
            // One broadcast frame per 500 ms round, oldest first; each new advertisement replaces
            // the previous one.
            val index = pending.indexOfFirst { !gatts.containsKey(it.address) }
            if (index < 0) {
                // With nothing left, advertising stops instead of repeating the last frame.
                stopAdvertising()
            } else {
                val next = pending.removeAt(index)
                advertise(next.address, next.frame)
            }
        }
    }

    private fun advertise(address: String, frame: ByteArray) {
        val advertiser = adapter?.takeIf { it.isEnabled }?.bluetoothLeAdvertiser ?: return
        if (!granted(Manifest.permission.BLUETOOTH_ADVERTISE)) return
        // Only one advertisement runs at a time.
        stopAdvertising()
        // Cycles through 1..255 and never gives 0: 0 becomes 1, 254 becomes 255, and 255 becomes 1
        // again.
        advertiseKey = advertiseKey % 255 + 1
        // Block layout: [0] key, [1] 0xA0, [2..3] host, [4..12] the frame, [13..14] the lamp's
        // address bytes.
        val block = ByteArray(15)
        block[0] = advertiseKey.toByte()
        block[1] = 0xA0.toByte()
        host.copyInto(block, 2)
        frame.copyInto(block, 4)
        // The last two MAC octets become bytes, so AA:BB:CC:DD:EE:FF gives EE FF.
        address.split(":").takeLast(2).forEachIndexed { i, b -> block[13 + i] = b.toInt(16).toByte() }
        // Everything after the key byte is encoded with the key, and the key byte stays plain.
        EncryptUtil.encode(block, 1, 14, advertiseKey)
        val settings = AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setConnectable(false)
            .build()
        val data = AdvertiseData.Builder().addManufacturerData(MANUFACTURER_ID, block).build()
        // The callback overrides nothing; it serves as the handle that stopAdvertising passes
        // back.
        val callback = object : AdvertiseCallback() {}
        advertiser.startAdvertising(settings, data, callback)
        advertiseCallback = callback
    }

    private fun stopAdvertising() {
        // The handle is cleared first, so a second call does nothing even when the adapter is off.
        val callback = advertiseCallback ?: return
        advertiseCallback = null
        adapter?.takeIf { it.isEnabled }?.bluetoothLeAdvertiser?.stopAdvertising(callback)
    }

    /** Writes the next queued frame to a GATT lamp once it is ready and nothing is in flight. */
    @Suppress("DEPRECATION")
    private fun drain(address: String) {
        // At most one write per lamp is in flight; onCharacteristicWrite clears the flag and calls
        // drain again.
        if (address in writing) return
        val gatt = gatts[address] ?: return
        // Until a write characteristic exists, frames stay queued, and connected() drains them
        // later.
        val characteristic = writeCharacteristics[address] ?: return
        val index = pending.indexOfFirst { it.address == address }
        if (index < 0) return
        // Takes the oldest frame for this lamp; frames for other lamps are untouched.
        val frame = pending.removeAt(index).frame
        writing.add(address)
        val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeCharacteristic(characteristic, frame, characteristic.writeType) == BluetoothStatusCodes.SUCCESS
        } else {
            characteristic.value = frame
            gatt.writeCharacteristic(characteristic)
        }
        // A write that fails to start loses its frame, and the next frame is tried at once, until
        // one starts or none is left.
        if (!started) {
            writing.remove(address)
            drain(address)
        }
    }

    private fun report(address: String, state: Int) {
        // A lamp never seen in a scan is reported with an empty name.
        BluetoothUtil.bluetoothCallback?.onConnectionStateChange(names[address] ?: "", address, state)
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            handler.post {
                val address = gatt.device.address
                // Disconnects are reported straight away, but connected waits until services are
                // discovered and notifications are set up.
                if (gatts[address] !== gatt) return@post
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    report(address, BluetoothProfile.STATE_DISCONNECTED)
                }
            }
        }

        @Suppress("DEPRECATION")
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            handler.post {
                val address = gatt.device.address
                if (gatts[address] !== gatt) return@post
                val service = gatt.getService(SERVICE_UUID)
                val write = service?.getCharacteristic(WRITE_UUID)
                val notify = service?.getCharacteristic(NOTIFY_UUID)
                // A lamp without the FFF0 service or either characteristic is disconnected, and
                // STATE_DISCONNECTED is reported when that callback arrives.
                if (write == null || notify == null) {
                    gatt.disconnect()
                    return@post
                }
                // Storing the write characteristic is what lets drain write, although the writing
                // flag set below still holds frames back.
                writeCharacteristics[address] = write
                gatt.setCharacteristicNotification(notify, true)
                // Connected is reported once the lamp's notifications are on (onDescriptorWrite).
                val descriptor = notify.getDescriptor(CCC_UUID)
                // With no CCC descriptor there is nothing to write, so the lamp counts as
                // connected at once.
                if (descriptor == null) {
                    connected(address)
                    return@post
                }
                val value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                // Held while the descriptor write is in flight, so a frame queued meanwhile is not
                // written on top of it; connected() clears it.
                writing.add(address)
                val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS
                } else {
                    descriptor.value = value
                    gatt.writeDescriptor(descriptor)
                }
                // If the descriptor write cannot start, the lamp is still reported connected and
                // its queued frames are drained.
                if (!started) connected(address)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            handler.post {
                // The lamp is reported connected whatever status the write returned.
                if (gatts[gatt.device.address] === gatt) connected(gatt.device.address)
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            handler.post {
                val address = gatt.device.address
                if (gatts[address] !== gatt) return@post
                // The in-flight flag is cleared whatever the status, and the next queued frame is
                // sent.
                writing.remove(address)
                drain(address)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            // On Android 13 and later the value arrives as an array of its own.
            handler.post { dataRead(gatt.device.address, value) }
        }

        @Deprecated("Called below Android 13")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Read before posting, so the posted block holds this notification's bytes rather than
            // whatever the shared characteristic carries later.
            @Suppress("DEPRECATION") val value = characteristic.value
            handler.post { dataRead(gatt.device.address, value) }
        }
    }

    /**
     * Common end of setup: clears the setup hold, reports connected, then sends whatever was
     * queued while the lamp was connecting.
     */
    private fun connected(address: String) {
        writing.remove(address)
        report(address, BluetoothProfile.STATE_CONNECTED)
        drain(address)
    }

    /** Adapter on/off; while it is off the screen is asked to turn it on. */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // In-between states, such as turning on or turning off, are ignored.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_ON -> BluetoothUtil.bluetoothCallback?.onBluetoothEnabled(true)
                BluetoothAdapter.STATE_OFF -> {
                    // Reset so the next startScan begins a new scan and stopAdvertising has no
                    // handle to pass to the switched-off adapter.
                    scanning = false
                    advertiseCallback = null
                    BluetoothUtil.bluetoothCallback?.onBluetoothEnabled(false)
                    requestEnable()
                }
            }
        }
    }

    /** The permission request's outcome (PermissionsBroadcastUtils): scanning starts once granted. */
    private val permissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only a grant starts a scan, and a scan that is already running is kept.
            if (intent.getBooleanExtra(EXTRA_GRANTED, false)) startScan(false)
        }
    }

    companion object {
        private const val ACTION_REQUEST_ENABLE = "wl.action.REQUESTENABLEBLUETOOTH"
        private const val ACTION_PERMISSION_RESULT = "wl.action.PERMISSIONRESULT"
        private const val EXTRA_GRANTED = "wl.extra.granted"
        /**
         * Period of the advertise tick, in ms.
         */
        private const val ADVERTISE_INTERVAL = 500L
        private const val MANUFACTURER_ID = 0xBEE8
        /**
         * Name prefixes of the lamps kept from scan results.
         */
        private val NAME_FILTERS = listOf(
            Global.NAME_FILTER, Global.NAME_BROADCAST_FILTER, Global.NAME_WAVY_FILTER, Global.NAME_LED_LIGHT_STRIP
        )
        /**
         * Expands a 16-bit id into the Bluetooth base UUID, so 0xFFF0 gives
         * 0000fff0-0000-1000-8000-00805f9b34fb.
         */
        private fun uuid16(value: Int): UUID =
            UUID.fromString("0000%04x-0000-1000-8000-00805f9b34fb".format(Locale.ROOT, value))
        private val SERVICE_UUID = uuid16(0xFFF0)
        private val WRITE_UUID = uuid16(0xFFF3)
        private val NOTIFY_UUID = uuid16(0xFFF4)
        /**
         * Client Characteristic Configuration descriptor, written to switch notifications on.
         */
        private val CCC_UUID = uuid16(0x2902)
    }
}
