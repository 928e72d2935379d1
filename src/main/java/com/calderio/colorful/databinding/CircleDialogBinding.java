/*
 * Holds a typed reference to the single text view of the circle_dialog layout, whose root is a
 * LinearLayout. inflate builds the layout and calls bind, which returns an instance or throws,
 * naming the missing ID.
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

public final class CircleDialogBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView idTvLoadingmsg;

    private CircleDialogBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView idTvLoadingmsg) {
        this.rootView = rootView;
        this.idTvLoadingmsg = idTvLoadingmsg;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CircleDialogBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CircleDialogBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflates with attach false so that layout params come from parent, then attaches by
        // hand. An attachToParent of true needs a non-null parent.
        final View root = inflater.inflate(R.layout.circle_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CircleDialogBinding bind(@NonNull final View rootView) {
        // Stops at the first missing required view and reports its ID.
        int id;
        // Only a break skips the return inside this block, so the lines after it run only for a
        // missing view.
        missingId: {
            id = R.id.id_tv_loadingmsg;
            final TextView idTvLoadingmsg = ViewBindings.findChildViewById(rootView, id);
            if (idTvLoadingmsg == null) {
                break missingId;
            }

            // The cast fails with a ClassCastException if the root is not a LinearLayout.
            return new CircleDialogBinding((LinearLayout) rootView, idTvLoadingmsg);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
