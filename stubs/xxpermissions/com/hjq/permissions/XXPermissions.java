// Stand-in for the XXPermissions library's XXPermissions (com.github.getActivity:XXPermissions),
// which no reachable registry serves. Written from its callers in this app, not from the library's code.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks the system for the missing ones:
 * {@code XXPermissions.with(activity).permission(...).interceptor(...).request(callback)}.
 * The request goes through the activity's ActivityResultRegistry; the outcome reaches the
 * callback through the interceptor.
 */
public final class XXPermissions {

    private static int sRequestCount;

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();
    @Nullable
    private IPermissionInterceptor mInterceptor;

    private XXPermissions(Context context) {
        mContext = context;
    }

    /** Starts a request from an activity (an androidx ComponentActivity). */
    public static XXPermissions with(@NonNull Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(@NonNull String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions interceptor(@Nullable IPermissionInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /** Reports at once when all are granted, else asks the system through the interceptor. */
    public void request(@Nullable OnPermissionCallback callback) {
        Activity activity = (Activity) mContext;
        IPermissionInterceptor interceptor = mInterceptor != null ? mInterceptor : new IPermissionInterceptor() {
        };
        List<String> permissions = new ArrayList<>(mPermissions);
        if (isGranted(activity, permissions)) {
            interceptor.grantedPermissionRequest(activity, permissions, permissions, true, callback);
            interceptor.finishPermissionRequest(activity, permissions, true, callback);
            return;
        }
        interceptor.launchPermissionRequest(activity, permissions, callback);
    }

    /** Whether every one of the permissions is granted. */
    public static boolean isGranted(@NonNull Context context, @NonNull List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        // The Bluetooth runtime permissions came with Android 12; earlier systems grant Bluetooth
        // at install time and do not know these names.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                && (Permission.BLUETOOTH_SCAN.equals(permission) || Permission.BLUETOOTH_CONNECT.equals(permission)
                || Permission.BLUETOOTH_ADVERTISE.equals(permission))) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system request behind {@link IPermissionInterceptor#launchPermissionRequest}: asks for all
     * the permissions, then reports denied (doNotAskAgain when the system would not ask again for
     * one of them) and granted ones through the interceptor, and finishes.
     */
    static void launch(@NonNull Activity activity, @NonNull List<String> allPermissions,
                       @NonNull IPermissionInterceptor interceptor, @Nullable OnPermissionCallback callback) {
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "XXPermissions#" + sRequestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean doNotAskAgain = false;
                    for (String permission : allPermissions) {
                        if (Boolean.TRUE.equals(result.get(permission)) || isGranted(activity, permission)) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                doNotAskAgain = true;
                            }
                        }
                    }
                    if (denied.isEmpty()) {
                        interceptor.grantedPermissionRequest(activity, allPermissions, granted, true, callback);
                    } else {
                        interceptor.deniedPermissionRequest(activity, allPermissions, denied, doNotAskAgain, callback);
                        if (!granted.isEmpty()) {
                            interceptor.grantedPermissionRequest(activity, allPermissions, granted, false, callback);
                        }
                    }
                    interceptor.finishPermissionRequest(activity, allPermissions, false, callback);
                });
        launcher[0].launch(allPermissions.toArray(new String[0]));
    }
}
