/*
 * Shows a cancelable, transparent-backed loading dialog with the pending-connection message, and
 * dismisses it on request. Each show call replaces the stored dialog, so hideDialog acts only on
 * the most recent one.
 */
package com.calderio.colorful.logic.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calderio.colorful.R;

public class CircleProgressDialogUtil {

    private Dialog progressDialog;

    public void hideDialog() {
        // A dialog that was never shown, or was already cancelled, is left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void show(Context context) {
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.circle_dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingMsg =  progressDialog.findViewById(R.id.id_tv_loadingmsg);
        loadingMsg.setText(context.getString(R.string.string_connection_pending1));
        progressDialog.show();
    }
}
