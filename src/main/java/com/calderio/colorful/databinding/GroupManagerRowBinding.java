/*
 * Holds typed references to the six views of a group_manager_row layout, whose root is a
 * LinearLayout. The two inflate overloads build the layout and end in bind, which looks up each
 * child by ID in declaration order. bind either returns a fully filled instance or throws a
 * NullPointerException naming the first ID not found under the root.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class GroupManagerRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout idFlGroupSelect;

    @NonNull
    public final ImageView idIvDeviceAdd;

    @NonNull
    public final ImageView idIvGroupRename;

    @NonNull
    public final ImageView idIvPicGroup;

    @NonNull
    public final ImageView idIvRefresh;

    @NonNull
    public final TextView idTvGroupName;

    /**
     * The constructor is private, so instances come only from bind after every lookup has returned
     * a view.
     */
    private GroupManagerRowBinding(@NonNull final LinearLayout rootView,
            @NonNull final FrameLayout idFlGroupSelect,
            @NonNull final ImageView idIvDeviceAdd,
            @NonNull final ImageView idIvGroupRename, @NonNull final ImageView idIvPicGroup,
            @NonNull final ImageView idIvRefresh, @NonNull final TextView idTvGroupName) {
        this.rootView = rootView;
        this.idFlGroupSelect = idFlGroupSelect;
        this.idIvDeviceAdd = idIvDeviceAdd;
        this.idIvGroupRename = idIvGroupRename;
        this.idIvPicGroup = idIvPicGroup;
        this.idIvRefresh = idIvRefresh;
        this.idTvGroupName = idTvGroupName;
    }

    @NonNull
    public LinearLayout getRoot() {
        // Returns the view that was passed to bind.
        return rootView;
    }

    @NonNull
    public static GroupManagerRowBinding inflate(@NonNull final LayoutInflater inflater) {
        // Passes no parent and no attach, so the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupManagerRowBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Attach is false, so the inflater uses parent only for layout params. The manual addView
        // below needs a non-null parent when attachToParent is true.
        final View root = inflater.inflate(R.layout.group_manager_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupManagerRowBinding bind(@NonNull final View rootView) {
        // Stops at the first missing required view and reports its ID.
        int id;
        // id is set before each lookup, so a break leaves it naming the view that came back null.
        // A full pass returns from inside the block.
        missingId: {
            id = R.id.id_fl_group_select;
            final FrameLayout idFlGroupSelect = ViewBindings.findChildViewById(rootView, id);
            if (idFlGroupSelect == null) {
                break missingId;
            }

            id = R.id.id_iv_device_add;
            final ImageView idIvDeviceAdd = ViewBindings.findChildViewById(rootView, id);
            if (idIvDeviceAdd == null) {
                break missingId;
            }

            id = R.id.id_iv_group_rename;
            final ImageView idIvGroupRename = ViewBindings.findChildViewById(rootView, id);
            if (idIvGroupRename == null) {
                break missingId;
            }

            id = R.id.id_iv_pic_group;
            final ImageView idIvPicGroup = ViewBindings.findChildViewById(rootView, id);
            if (idIvPicGroup == null) {
                break missingId;
            }

            id = R.id.id_iv_refresh;
            final ImageView idIvRefresh = ViewBindings.findChildViewById(rootView, id);
            if (idIvRefresh == null) {
                break missingId;
            }

            id = R.id.id_tv_group_name;
            final TextView idTvGroupName = ViewBindings.findChildViewById(rootView, id);
            if (idTvGroupName == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, and any other root type throws a
            // ClassCastException.
            return new GroupManagerRowBinding((LinearLayout) rootView, idFlGroupSelect, idIvDeviceAdd,
                    idIvGroupRename, idIvPicGroup, idIvRefresh, idTvGroupName);
        }
        // getResourceName gives the package:type/name string of the missing ID for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
