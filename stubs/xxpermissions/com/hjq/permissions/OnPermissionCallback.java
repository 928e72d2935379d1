// Stand-in for the XXPermissions library's OnPermissionCallback (com.github.getActivity:XXPermissions),
// which no reachable registry serves. Written from its callers in this app, not from the library's code.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/** Told the outcome of an {@link XXPermissions} request. */
public interface OnPermissionCallback {

    /** Some or all permissions are granted; allGranted when every requested one is. */
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    /** Some permissions were refused; doNotAskAgain when the system will not ask for one again. */
    default void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
    }
}
