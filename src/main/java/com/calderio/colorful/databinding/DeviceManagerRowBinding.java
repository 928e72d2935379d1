/*
 * Holds typed references to the six views of one device_manager_row layout, which has a
 * LinearLayout root. Both inflate overloads create the layout and funnel into bind, which resolves
 * each child by ID in declaration order. On the first lookup that returns null, bind throws a
 * NullPointerException naming that ID instead of returning a partly filled instance.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class DeviceManagerRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout idFlDeviceLightOn;

    @NonNull
    public final ImageView idIvDeviceConnected;

    @NonNull
    public final ImageView idIvDeviceSelect;

    @NonNull
    public final ProgressBar idPbConnectionPending;

    @NonNull
    public final TextView idTvDeviceAddress;

    @NonNull
    public final TextView idTvDeviceName;

    /**
     * The constructor is private, so instances come only from bind, and each view field holds a
     * view that was found under the root.
     */
    private DeviceManagerRowBinding(@NonNull final LinearLayout rootView,
            @NonNull final FrameLayout idFlDeviceLightOn,
            @NonNull final ImageView idIvDeviceConnected,
            @NonNull final ImageView idIvDeviceSelect,
            @NonNull final ProgressBar idPbConnectionPending,
            @NonNull final TextView idTvDeviceAddress,
            @NonNull final TextView idTvDeviceName) {
        this.rootView = rootView;
        this.idFlDeviceLightOn = idFlDeviceLightOn;
        this.idIvDeviceConnected = idIvDeviceConnected;
        this.idIvDeviceSelect = idIvDeviceSelect;
        this.idPbConnectionPending = idPbConnectionPending;
        this.idTvDeviceAddress = idTvDeviceAddress;
        this.idTvDeviceName = idTvDeviceName;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceManagerRowBinding inflate(@NonNull final LayoutInflater inflater) {
        // Uses no parent, so the root gets no container layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceManagerRowBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater gets parent but attach false, so it can derive layout params while
        // attaching is left to the next lines. A true attachToParent with a null parent throws at
        // addView.
        final View root = inflater.inflate(R.layout.device_manager_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceManagerRowBinding bind(@NonNull final View rootView) {
        // Stops at the first missing required view and reports its ID.
        int id;
        // id is assigned before each lookup, so after a break it still names the view that was not
        // found. A successful pass returns inside the block.
        missingId: {
            id = R.id.id_fl_device_light_on;
            final FrameLayout idFlDeviceLightOn = ViewBindings.findChildViewById(rootView, id);
            if (idFlDeviceLightOn == null) {
                break missingId;
            }

            id = R.id.id_iv_device_connected;
            final ImageView idIvDeviceConnected = ViewBindings.findChildViewById(rootView, id);
            if (idIvDeviceConnected == null) {
                break missingId;
            }

            id = R.id.id_iv_device_select;
            final ImageView idIvDeviceSelect = ViewBindings.findChildViewById(rootView, id);
            if (idIvDeviceSelect == null) {
                break missingId;
            }

            id = R.id.id_pb_connection_pending;
            final ProgressBar idPbConnectionPending = ViewBindings.findChildViewById(rootView, id);
            if (idPbConnectionPending == null) {
                break missingId;
            }

            id = R.id.id_tv_device_address;
            final TextView idTvDeviceAddress = ViewBindings.findChildViewById(rootView, id);
            if (idTvDeviceAddress == null) {
                break missingId;
            }

            id = R.id.id_tv_device_name;
            final TextView idTvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (idTvDeviceName == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, and any other root type throws a
            // ClassCastException.
            return new DeviceManagerRowBinding((LinearLayout) rootView, idFlDeviceLightOn,
                    idIvDeviceConnected, idIvDeviceSelect, idPbConnectionPending, idTvDeviceAddress,
                    idTvDeviceName);
        }
        // getResourceName turns the numeric ID into its package:type/name string for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
