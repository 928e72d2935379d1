package com.calderio.colorful.ui.callback

/**
 * What the Bluetooth LE service reports to the screen that drives the lamps (MainActivity).
 */
interface BluetoothCallback {
    /** A lamp whose name passes the name filters was seen in a scan. */
    fun onScanResult(name: String, address: String)

    /** The adapter was found or turned on (true) or off (false). */
    fun onBluetoothEnabled(isOpen: Boolean)

    /** A lamp connected (BluetoothProfile.STATE_CONNECTED, 2) or dropped (STATE_DISCONNECTED, 0). */
    fun onConnectionStateChange(name: String, address: String, newState: Int)

    /** A frame came from a lamp: a GATT notification or a broadcast lamp's reply to this phone. */
    fun onDataRead(address: String, data: ByteArray)
}
