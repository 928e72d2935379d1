package com.calderio.colorful.ui.callback

/**
 * What the Bluetooth LE service asks of the screen about connections in progress.
 */
interface BluetoothConnectionPendingCallback {
    /** A connection is being made (true); the screen shows its wait dialog. */
    fun onConnectionPending(isConnecting: Boolean)

    /** How many lamps are still connecting, confirming or disconnecting. */
    fun getPendingDeviceCount(): Int

    /** Fills connectedList (up to 8) with the broadcast lamps to connect or keep connected. */
    fun getBroadcastDeviceList(connectedList: MutableList<String>)
}
