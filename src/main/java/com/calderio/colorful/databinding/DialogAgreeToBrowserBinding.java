/*
 * Holds typed references to the four text views of the dialog_agree_to_browser layout under its
 * LinearLayout root. inflate creates the layout and calls bind, which finds each view by ID in
 * order. bind throws a NullPointerException naming the first ID that is absent.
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

public final class DialogAgreeToBrowserBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvAgree;

    @NonNull
    public final TextView tvCon;

    @NonNull
    public final TextView tvDisagree;

    @NonNull
    public final TextView tvTitle;

    private DialogAgreeToBrowserBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView tvAgree, @NonNull final TextView tvCon,
            @NonNull final TextView tvDisagree, @NonNull final TextView tvTitle) {
        this.rootView = rootView;
        this.tvAgree = tvAgree;
        this.tvCon = tvCon;
        this.tvDisagree = tvDisagree;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAgreeToBrowserBinding inflate(@NonNull final LayoutInflater inflater) {
        // With a null parent and no attach, the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAgreeToBrowserBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Attach is always false here, so the inflater uses parent only for layout params. Adding
        // happens below and needs a non-null parent.
        final View root = inflater.inflate(R.layout.dialog_agree_to_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAgreeToBrowserBinding bind(@NonNull final View rootView) {
        // Stops at the first missing required view and reports its ID.
        int id;
        // The block is left by return once all four views are found, or by break, after which id
        // names the missing view.
        missingId: {
            id = R.id.tv_agree;
            final TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
            if (tvAgree == null) {
                break missingId;
            }

            id = R.id.tv_con;
            final TextView tvCon = ViewBindings.findChildViewById(rootView, id);
            if (tvCon == null) {
                break missingId;
            }

            id = R.id.tv_disagree;
            final TextView tvDisagree = ViewBindings.findChildViewById(rootView, id);
            if (tvDisagree == null) {
                break missingId;
            }

            id = R.id.tv_title;
            final TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root other than a LinearLayout makes this cast throw a ClassCastException.
            return new DialogAgreeToBrowserBinding((LinearLayout) rootView, tvAgree, tvCon,
                    tvDisagree, tvTitle);
        }
        // The numeric ID is turned into its package:type/name form for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
