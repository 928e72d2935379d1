/*
 * Binds the slide_right layout to its LinearLayout root and a single ComposeView child.
 * idLlRightMenu and rootView are the same object, so bind needs only one ID lookup before calling
 * the private constructor.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class SlideRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout idLlRightMenu;

  @NonNull
  public final ComposeView rightCompose;

  private SlideRightBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout idLlRightMenu,
      @NonNull ComposeView rightCompose) {
    this.rootView = rootView;
    this.idLlRightMenu = idLlRightMenu;
    this.rightCompose = rightCompose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. Attaching, when asked, is done by addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.slide_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideRightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException before any ID search.
      LinearLayout idLlRightMenu = (LinearLayout) rootView;

      // This is the only assignment to id, so a break always reports rightCompose.
      id = R.id.rightCompose;
      ComposeView rightCompose = ViewBindings.findChildViewById(rootView, id);
      if (rightCompose == null) {
        break missingId;
      }

      return new SlideRightBinding((LinearLayout) rootView, idLlRightMenu, rightCompose);
    }
    // Reached only when rightCompose was not found; its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
