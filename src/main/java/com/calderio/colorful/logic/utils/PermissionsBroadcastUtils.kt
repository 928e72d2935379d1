package com.calderio.colorful.logic.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calderio.colorful.logic.constants.Messages
import com.calderio.colorful.logic.constants.Permissions

/**
 * Local broadcasts around the Bluetooth permission request: MainActivity receives the check and
 * runs the request; the Bluetooth service receives the result.
 */
object PermissionsBroadcastUtils {
    private const val ACTION_PERMISSIONS = "wl.action.PERMISSIONS"
    private const val ACTION_PERMISSION_RESULT = "wl.action.PERMISSIONRESULT"
    private const val EXTRA_PERMISSION = "wl.extra.permission"
    private const val EXTRA_GRANTED = "wl.extra.granted"

    /**
     * Asks MainActivity to request the Bluetooth set. The whole set is sent even when it is all
     * granted: the request then reports granted at once, which runs the location check and tells
     * the service.
     */
    fun sendCheckPermissionBroadcast(context: Context?) {
        if (context == null) return
        val intent = Intent(ACTION_PERMISSIONS)
        intent.putExtra(EXTRA_PERMISSION, Permissions.BLUETOOTH_MODE.toTypedArray())
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /** Hands the permissions of a check broadcast to MainActivity's handler (message 100). */
    fun sendPermissionsMessage(intent: Intent, handler: Handler) {
        val message = handler.obtainMessage(Messages.PERMISSION_REQUEST_MESSAGE)
        message.data.putStringArray(EXTRA_PERMISSION, intent.getStringArrayExtra(EXTRA_PERMISSION))
        handler.sendMessage(message)
    }

    /** Tells the Bluetooth service whether the permissions were granted. */
    fun sendRequestPermissionResultBroadcast(context: Context, granted: Boolean, permissions: Array<String>) {
        val intent = Intent(ACTION_PERMISSION_RESULT)
        intent.putExtra(EXTRA_GRANTED, granted)
        intent.putExtra(EXTRA_PERMISSION, permissions)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
