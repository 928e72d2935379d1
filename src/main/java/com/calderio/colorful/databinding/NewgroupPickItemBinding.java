/*
 * Binds the newgroup_pick_item layout, a LinearLayout root holding the CheckBox idCbPick and three
 * TextViews, to final fields. The inflate overloads create the tree and pass it to bind. bind
 * finds each child by ID and calls the private constructor only after all four are found.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class NewgroupPickItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox idCbPick;

  @NonNull
  public final TextView idTvPickAddress;

  @NonNull
  public final TextView idTvPickIndex;

  @NonNull
  public final TextView idTvPickName;

  private NewgroupPickItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox idCbPick,
      @NonNull TextView idTvPickAddress, @NonNull TextView idTvPickIndex,
      @NonNull TextView idTvPickName) {
    this.rootView = rootView;
    this.idCbPick = idCbPick;
    this.idTvPickAddress = idTvPickAddress;
    this.idTvPickIndex = idTvPickIndex;
    this.idTvPickName = idTvPickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewgroupPickItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewgroupPickItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and attached afterwards by addView when asked. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.newgroup_pick_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewgroupPickItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on break it holds the ID of the first missing view.
    // With id_cb_pick present and id_tv_pick_address absent, the message reports
    // id_tv_pick_address, and the last two IDs are never searched.
    missingId: {
      id = R.id.id_cb_pick;
      CheckBox idCbPick = ViewBindings.findChildViewById(rootView, id);
      if (idCbPick == null) {
        break missingId;
      }

      id = R.id.id_tv_pick_address;
      TextView idTvPickAddress = ViewBindings.findChildViewById(rootView, id);
      if (idTvPickAddress == null) {
        break missingId;
      }

      id = R.id.id_tv_pick_index;
      TextView idTvPickIndex = ViewBindings.findChildViewById(rootView, id);
      if (idTvPickIndex == null) {
        break missingId;
      }

      id = R.id.id_tv_pick_name;
      TextView idTvPickName = ViewBindings.findChildViewById(rootView, id);
      if (idTvPickName == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new NewgroupPickItemBinding((LinearLayout) rootView, idCbPick, idTvPickAddress,
          idTvPickIndex, idTvPickName);
    }
    // getResourceName maps the stored id to its name for the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
