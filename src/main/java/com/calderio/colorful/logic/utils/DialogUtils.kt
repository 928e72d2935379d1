/*
 * Builds two dialogs and returns them without showing them. One is a confirm dialog whose OK
 * button runs a callback. The other is a top-aligned hint dialog that fills two text views from
 * the given strings.
 */
package com.calderio.colorful.logic.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calderio.colorful.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

object DialogUtils {
    /**
     * Cancel has no listener, so it only closes the dialog. The caller must call show on the
     * result.
     */
    fun alertDialog(activity: Activity, text: String, onOk: () -> Unit): AlertDialog =
        AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, which -> onOk() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    fun showPermissionHintDialog(text: String, desc: String): CustomDialog {
        val dialog = CustomDialog(object :
            OnBindView<CustomDialog>(R.layout.dialog_permission_top_hint) {
            override fun onBind(dialog: CustomDialog, v: View) {
                // Both views must exist in dialog_permission_top_hint: text goes to tv_con and
                // desc goes to tv_con2.
                val textView = v.findViewById<TextView>(R.id.tv_con)
                val textView2 = v.findViewById<TextView>(R.id.tv_con2)
                textView.text = text
                textView2.text = desc
            }
        })
        dialog.align = CustomDialog.ALIGN.TOP
        return dialog
    }
}
