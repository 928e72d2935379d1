/*
 * Holds typed references to the two text views of the dialog_permission_top_hint layout under a
 * LinearLayout root. inflate creates the layout and hands it to bind. bind looks up tv_con and
 * then tv_con2, and throws a NullPointerException naming the first one not found.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class DialogPermissionTopHintBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCon;

    @NonNull
    public final TextView tvCon2;

    private DialogPermissionTopHintBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView tvCon, @NonNull final TextView tvCon2) {
        this.rootView = rootView;
        this.tvCon = tvCon;
        this.tvCon2 = tvCon2;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPermissionTopHintBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates without a parent, so no container layout params apply and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionTopHintBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Attach stays false, so parent only provides layout params. Attaching with a null parent
        // throws at addView.
        final View root = inflater.inflate(R.layout.dialog_permission_top_hint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPermissionTopHintBinding bind(@NonNull final View rootView) {
        // Stops at the first missing required view and reports its ID.
        int id;
        // Leaving by break skips the return, so the code after the block runs only with id set to
        // the missing view.
        missingId: {
            id = R.id.tv_con;
            final TextView tvCon = ViewBindings.findChildViewById(rootView, id);
            if (tvCon == null) {
                break missingId;
            }

            id = R.id.tv_con2;
            final TextView tvCon2 = ViewBindings.findChildViewById(rootView, id);
            if (tvCon2 == null) {
                break missingId;
            }

            // Throws a ClassCastException if the root is not a LinearLayout.
            return new DialogPermissionTopHintBinding((LinearLayout) rootView, tvCon, tvCon2);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
