package com.calderio.colorful.ui.callback

/**
 * Frames from the lamps, for the timing page, which reads the lamps' timers back.
 */
interface BluetoothReadTimingCallback {
    fun onDataRead(address: String, data: ByteArray)
}
