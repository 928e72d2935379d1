/*
 * Sends the user toward granting permissions, in a way that depends on the Android version. Below
 * API 33 (TIRAMISU), it lists the readable names of the requested permissions in an alert.
 * Confirming that alert opens this app's system details settings. On API 33 and later, it asks the
 * system for the permissions again.
 */
package com.calderio.colorful.logic.permission

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.calderio.colorful.R
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.logic.utils.DialogUtils

object PermissionReq {

    private fun requestPermissions(
        activity: Activity, permissions: Array<String>, requestCode: Int
    ) {
        // The result comes back through the activity's onRequestPermissionsResult with this
        // requestCode.
        activity.requestPermissions(permissions, requestCode)
    }


    fun openSettingActivity(activity: Activity, permissions: Array<String>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val message = StringBuilder()
            for (permission in permissions) {
                // Permissions with no entry in permission2String are skipped. If none match, the
                // alert still appears with an empty list.
                if (Permissions.permission2String[permission] != null) {
                    message.append(" ")
                    message.append(activity.getString(Permissions.permission2String[permission]!!))
                    message.append('\n')
                }
            }

            DialogUtils.alertDialog(
                activity, activity.getString(
                    R.string.string_permission_request_message, message.toString()
                )
            ) {
                val intent = Intent()
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // NEW_TASK lets the settings screen start outside the caller's task; CLEAR_TOP
                // removes activities above it if it is already running.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                Log.d(TAG, "getPackageName(): " + activity.packageName)
                // The "package" URI selects this app's page in the details settings.
                intent.setData(Uri.fromParts("package", activity.packageName, null))
                activity.startActivity(intent)
            }.show()
        } else {
            // Always uses request code 1, so callers must match on 1 to read the result.
            requestPermissions(activity, permissions, 1)

        }
    }
}
