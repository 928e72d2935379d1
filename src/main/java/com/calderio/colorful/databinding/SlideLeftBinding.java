/*
 * Binds the slide_left layout to an ExpandableListView, a ComposeView and the LinearLayout root.
 * bind finds the two children by ID. idLlLeftMenu is not looked up: it is the root view cast to
 * LinearLayout, so it and getRoot return the same object.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class SlideLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView idElvGroupList;

  /**
   * Same object as rootView; bind fills both from the one root view.
   */
  @NonNull
  public final LinearLayout idLlLeftMenu;

  @NonNull
  public final ComposeView leftCompose;

  private SlideLeftBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView idElvGroupList, @NonNull LinearLayout idLlLeftMenu,
      @NonNull ComposeView leftCompose) {
    this.rootView = rootView;
    this.idElvGroupList = idElvGroupList;
    this.idLlLeftMenu = idLlLeftMenu;
    this.leftCompose = leftCompose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false. When attachToParent is true, the view is added to parent
    // afterwards, and parent must be non-null.
    View root = inflater.inflate(R.layout.slide_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideLeftBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. For example, it
    // is R.id.leftCompose if the list was found but the ComposeView was not.
    missingId: {
      id = R.id.id_elv_group_list;
      ExpandableListView idElvGroupList = ViewBindings.findChildViewById(rootView, id);
      if (idElvGroupList == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as this field. A root that is not a LinearLayout
      // throws ClassCastException here, after idElvGroupList was already found.
      LinearLayout idLlLeftMenu = (LinearLayout) rootView;

      id = R.id.leftCompose;
      ComposeView leftCompose = ViewBindings.findChildViewById(rootView, id);
      if (leftCompose == null) {
        break missingId;
      }

      return new SlideLeftBinding((LinearLayout) rootView, idElvGroupList, idLlLeftMenu,
          leftCompose);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
