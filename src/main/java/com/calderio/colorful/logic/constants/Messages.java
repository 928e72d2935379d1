package com.calderio.colorful.logic.constants;

/**
 * The codes are 100, 101, 102 and 104; 103 is not among them, so it would not collide with these.
 */
public final class Messages {
    public final static Messages INSTANCE = new Messages();

    private Messages() {
    }

    // Request permission
    public static final int PERMISSION_REQUEST_MESSAGE = 100;
    // Result permission
    public static final int PERMISSION_RESULT_MESSAGE = 101;
    // Bluetooth LE scan
    public static final int BLUETOOTHLE_SCAN_REQUEST_MESSAGE = 102;
    // ListView data refresh
    public static final int LIST_DATA_REFRESH_MESSAGE = 104;
}
