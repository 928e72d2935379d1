// Stand-in for the XXPermissions library's Permission constants (com.github.getActivity:XXPermissions),
// which no reachable registry serves. Written from its callers in this app, not from the library's code.
package com.hjq.permissions;

/** Names of the runtime permissions the app asks for. */
public final class Permission {

    private Permission() {
    }

    public static final String BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    public static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    public static final String BLUETOOTH_ADVERTISE = "android.permission.BLUETOOTH_ADVERTISE";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
}
