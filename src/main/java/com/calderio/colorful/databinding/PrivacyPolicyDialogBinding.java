/*
 * Binds the privacy_policy_dialog layout, a LinearLayout root with the four TextViews tvCof,
 * tvCon, tvExit and tvTitle, to final fields. Both inflate overloads lead into bind. bind checks
 * the four IDs in that order before building the instance through the private constructor.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class PrivacyPolicyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCof;

  @NonNull
  public final TextView tvCon;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvTitle;

  private PrivacyPolicyDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCof,
      @NonNull TextView tvCon, @NonNull TextView tvExit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCof = tvCof;
    this.tvCon = tvCon;
    this.tvExit = tvExit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. parent.addView does that only when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.privacy_policy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyDialogBinding bind(@NonNull View rootView) {
    int id;
    // On break, id still holds the ID of the lookup that returned null. For example, it is
    // R.id.tv_exit when tv_cof and tv_con are found but tv_exit is not.
    missingId: {
      id = R.id.tv_cof;
      TextView tvCof = ViewBindings.findChildViewById(rootView, id);
      if (tvCof == null) {
        break missingId;
      }

      id = R.id.tv_con;
      TextView tvCon = ViewBindings.findChildViewById(rootView, id);
      if (tvCon == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new PrivacyPolicyDialogBinding((LinearLayout) rootView, tvCof, tvCon, tvExit, tvTitle);
    }
    // Turns the failing id into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
