/*
 * Holds typed references to the three text views of the dialog_permission_hint layout, rooted in a
 * LinearLayout. inflate builds the layout and passes it to bind. bind resolves tv_cof, tv_con and
 * tv_title in that order and throws, naming the first one not found.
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

public final class DialogPermissionHintBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCof;

    @NonNull
    public final TextView tvCon;

    @NonNull
    public final TextView tvTitle;

    private DialogPermissionHintBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView tvCof, @NonNull final TextView tvCon,
            @NonNull final TextView tvTitle) {
        this.rootView = rootView;
        this.tvCof = tvCof;
        this.tvCon = tvCon;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPermissionHintBinding inflate(@NonNull final LayoutInflater inflater) {
        // With no parent and no attach, the root keeps no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionHintBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent only supplies layout params here. Attaching is done below and fails with a
        // NullPointerException if requested with a null parent.
        final View root = inflater.inflate(R.layout.dialog_permission_hint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPermissionHintBinding bind(@NonNull final View rootView) {
        // Stops at the first missing required view and reports its ID.
        int id;
        // A successful pass returns inside the block, so reaching the lines after it means a break
        // left id at the missing view.
        missingId: {
            id = R.id.tv_cof;
            final TextView tvCof = ViewBindings.findChildViewById(rootView, id);
            if (tvCof == null) {
                break missingId;
            }

            id = R.id.tv_con;
            final TextView tvCon = ViewBindings.findChildViewById(rootView, id);
            if (tvCon == null) {
                break missingId;
            }

            id = R.id.tv_title;
            final TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws a ClassCastException when the root is not a LinearLayout.
            return new DialogPermissionHintBinding((LinearLayout) rootView, tvCof, tvCon, tvTitle);
        }
        // getResourceName expands the numeric ID to package:type/name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
