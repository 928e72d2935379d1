/*
 * Shows a hint dialog that explains why a permission is being asked for, while the permission
 * library's request runs. launchPermissionRequest picks the text and builds the dialog. It then
 * schedules the dialog to appear after 300 ms and hands over to the default request. The grant and
 * denial callbacks clear mRequestFlag and dismiss the dialog, so a request that ends within 300 ms
 * never shows the hint. All of these callbacks share the dialog and the flag.
 */
package com.calderio.colorful.logic.permission

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.calderio.colorful.R
import com.calderio.colorful.logic.constants.Permissions
import com.calderio.colorful.logic.utils.DialogUtils
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.kongzue.dialogx.dialogs.CustomDialog

class PermissionInterceptor(
    var title: String = "",
    var desc: String = ""
) : IPermissionInterceptor {
    /**
     * Rebuilt on every launch, so dismiss always acts on the dialog from the latest request.
     */
    private var dialog: CustomDialog
    /**
     * True while a request is pending; the delayed task reads it to decide whether to show the
     * hint.
     */
    private var mRequestFlag = true
    /**
     * Posts to the main looper so the dialog is shown on the UI thread.
     */
    private val HANDLER = Handler(Looper.getMainLooper())

    init {
        // Built here so the field is set before the first launch, even if the text is still empty.
        dialog = DialogUtils.showPermissionHintDialog(title, desc)
    }

    override fun launchPermissionRequest(
        activity: Activity, allPermissions: MutableList<String>, callback: OnPermissionCallback?
    ) {
        // Fills in text only when either field is blank. Once set, the text stays for later
        // requests on this instance. If no rule matches, both fields stay as they were.
        if (title == "" || desc == "") {
            // Needs every entry of BLUETOOTH_MODE to be present, and is checked before the media
            // permissions, so a mixed request gets the location text.
            if (allPermissions.containsAll(Permissions.BLUETOOTH_MODE.toList())) {
                title = activity.getString(R.string.location_permission_title)
                desc = activity.getString(R.string.location_permission_desc)
            } else if (allPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES) || allPermissions.contains(
                    Manifest.permission.READ_MEDIA_VIDEO
                ) || allPermissions.contains(
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            ) {
                title = activity.getString(R.string.storage_permission_title)
                desc = activity.getString(R.string.storage_permission_desc)
            }
        }
        dialog = DialogUtils.showPermissionHintDialog(title, desc)
        // A new request is pending again until its grant or denial.
        mRequestFlag = true
        // Only show the hint if the request has not finished within the delay
        HANDLER.postDelayed({
            // The grant or denial callback has already run, so the hint would only flash up.
            if (!mRequestFlag) {
                return@postDelayed
            }
            dialog.show()
        }, 300)
        // Scheduled first, so the 300 ms delay overlaps the system prompt.
        super.launchPermissionRequest(activity, allPermissions, callback)
    }

    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        skipRequest: Boolean,
        callback: OnPermissionCallback?
    ) {
        // Cleared before dismiss so a delayed show that has not fired yet does nothing.
        mRequestFlag = false
        dialog.dismiss()
        super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, skipRequest, callback)
    }

    override fun grantedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        grantedPermissions: List<String>,
        skipRequest: Boolean,
        callback: OnPermissionCallback?
    ) {
        mRequestFlag = false
        dialog.dismiss()
        super.grantedPermissionRequest(activity, allPermissions, grantedPermissions, skipRequest, callback)
    }

    override fun finishPermissionRequest(activity: Activity, allPermissions: MutableList<String>, skipRequest: Boolean, callback: OnPermissionCallback?) {
        // Passes through to the default handling without changes.
        return super.finishPermissionRequest(activity, allPermissions, skipRequest, callback)
    }
}
