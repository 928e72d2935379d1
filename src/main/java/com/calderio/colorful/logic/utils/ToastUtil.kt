/*
 * Shows short toasts through one reused Toast. The first call creates it with that call's context,
 * and later calls only replace its text and show it again.
 */
package com.calderio.colorful.logic.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    private var toast: Toast? = null
    fun showToast(context: Context, resId: Int) {
        val text: CharSequence = context.resources.getText(resId)
        showToast(context, text as String)
    }

    fun showToast(context: Context?, s: String?) {
        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(s)
        }
        toast!!.show()
    }
}
