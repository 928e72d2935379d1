/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * inflate builds the layout and delegates to bind. bind looks up each required child by ID and
 * wraps the two slide includes in their own bindings. It either returns a complete instance or
 * throws, naming the first ID not found.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding {
    /**
     * This is the same object as idDlMain, and getRoot returns it.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final ComposeView blueToothPermissionToastCompose;

    @NonNull
    public final ComposeView bottomCompose;

    @NonNull
    public final DrawerLayout idDlMain;

    @NonNull
    public final FrameLayout idFlContainer;

    @NonNull
    public final LinearLayout idLlCon;

    /**
     * These are bindings for included layouts, built from each included root view rather than
     * stored as plain views.
     */
    @NonNull
    public final SlideLeftBinding slideLeft;

    @NonNull
    public final SlideRightBinding slideRight;

    @NonNull
    public final ComposeView topCompose;

    private ActivityMainBinding(@NonNull final DrawerLayout rootView,
            @NonNull final ComposeView blueToothPermissionToastCompose,
            @NonNull final ComposeView bottomCompose, @NonNull final DrawerLayout idDlMain,
            @NonNull final FrameLayout idFlContainer, @NonNull final LinearLayout idLlCon,
            @NonNull final SlideLeftBinding slideLeft,
            @NonNull final SlideRightBinding slideRight,
            @NonNull final ComposeView topCompose) {
        this.rootView = rootView;
        this.blueToothPermissionToastCompose = blueToothPermissionToastCompose;
        this.bottomCompose = bottomCompose;
        this.idDlMain = idDlMain;
        this.idFlContainer = idFlContainer;
        this.idLlCon = idLlCon;
        this.slideLeft = slideLeft;
        this.slideRight = slideRight;
        this.topCompose = topCompose;
    }

    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater) {
        // There is no parent, so the inflated root gets no layout params from a container and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing parent with attach false lets the inflater derive layout params from it, while
        // attaching is done below. An attachToParent of true with a null parent fails at addView
        // with a NullPointerException.
        final View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull final View rootView) {
        // Stops at the first missing required view and reports its ID.
        int id;
        // The labeled block exits only by return on success or by break on a missing view. So the
        // code after it runs only when id holds the lookup that failed.
        missingId: {
            id = R.id.blueToothPermissionToastCompose;
            // Lookups run in this fixed order. A null result from findChildViewById ends the block
            // and is reported below.
            final ComposeView blueToothPermissionToastCompose = ViewBindings.findChildViewById(rootView, id);
            if (blueToothPermissionToastCompose == null) {
                break missingId;
            }

            id = R.id.bottomCompose;
            final ComposeView bottomCompose = ViewBindings.findChildViewById(rootView, id);
            if (bottomCompose == null) {
                break missingId;
            }

            // The root itself stands for idDlMain, so no lookup is made. A root that is not a
            // DrawerLayout causes a ClassCastException here.
            final DrawerLayout idDlMain = (DrawerLayout) rootView;

            id = R.id.id_fl_container;
            final FrameLayout idFlContainer = ViewBindings.findChildViewById(rootView, id);
            if (idFlContainer == null) {
                break missingId;
            }

            id = R.id.id_ll_con;
            final LinearLayout idLlCon = ViewBindings.findChildViewById(rootView, id);
            if (idLlCon == null) {
                break missingId;
            }

            id = R.id.slide_left;
            final View slideLeft = ViewBindings.findChildViewById(rootView, id);
            if (slideLeft == null) {
                break missingId;
            }
            // The included root is handed to SlideLeftBinding.bind only after its null check has
            // passed.
            final SlideLeftBinding binding_slideLeft = SlideLeftBinding.bind(slideLeft);

            id = R.id.slide_right;
            final View slideRight = ViewBindings.findChildViewById(rootView, id);
            if (slideRight == null) {
                break missingId;
            }
            final SlideRightBinding binding_slideRight = SlideRightBinding.bind(slideRight);

            id = R.id.topCompose;
            final ComposeView topCompose = ViewBindings.findChildViewById(rootView, id);
            if (topCompose == null) {
                break missingId;
            }

            return new ActivityMainBinding((DrawerLayout) rootView, blueToothPermissionToastCompose,
                    bottomCompose, idDlMain, idFlContainer, idLlCon, binding_slideLeft, binding_slideRight,
                    topCompose);
        }
        // getResourceName gives the full package:type/name form of the ID for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
