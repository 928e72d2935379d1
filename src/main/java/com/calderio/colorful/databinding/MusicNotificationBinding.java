/*
 * Wraps an inflated music_notification layout: a LinearLayout root holding four ImageViews and two
 * TextViews, each held in a final field. Both inflate overloads build the view tree and hand it to
 * bind, which looks up each child by ID and reaches the private constructor only when every lookup
 * succeeds. bind can also be called directly on a tree inflated elsewhere.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class MusicNotificationBinding implements ViewBinding {
  /**
   * bind fills this by casting the supplied view to LinearLayout, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView idIvCloseNotification;

  @NonNull
  public final ImageView idIvPlayNextMusic;

  @NonNull
  public final ImageView idIvPlayPauseMusic;

  @NonNull
  public final ImageView idIvPlayPrevMusic;

  @NonNull
  public final TextView idTvMusicInfo;

  @NonNull
  public final TextView idTvMusicName;

  /**
   * Private, so instances come only from bind, which has already checked that each view argument
   * was found.
   */
  private MusicNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView idIvCloseNotification, @NonNull ImageView idIvPlayNextMusic,
      @NonNull ImageView idIvPlayPauseMusic, @NonNull ImageView idIvPlayPrevMusic,
      @NonNull TextView idTvMusicInfo, @NonNull TextView idTvMusicName) {
    this.rootView = rootView;
    this.idIvCloseNotification = idIvCloseNotification;
    this.idIvPlayNextMusic = idIvPlayNextMusic;
    this.idIvPlayPauseMusic = idIvPlayPauseMusic;
    this.idIvPlayPrevMusic = idIvPlayPrevMusic;
    this.idTvMusicInfo = idTvMusicInfo;
    this.idTvMusicName = idTvMusicName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): there is no parent to supply layout params, and
   * nothing is attached.
   */
  @NonNull
  public static MusicNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only lets the inflater build layout params for
    // the root. Attaching is done by addView below, and attachToParent true needs a non-null
    // parent or addView throws.
    View root = inflater.inflate(R.layout.music_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicNotificationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first view not found. For
    // example, if id_iv_close_notification is found but id_iv_play_next_music is not, the block
    // exits with id equal to R.id.id_iv_play_next_music, and the later lookups never run.
    missingId: {
      id = R.id.id_iv_close_notification;
      ImageView idIvCloseNotification = ViewBindings.findChildViewById(rootView, id);
      if (idIvCloseNotification == null) {
        break missingId;
      }

      id = R.id.id_iv_play_next_music;
      ImageView idIvPlayNextMusic = ViewBindings.findChildViewById(rootView, id);
      if (idIvPlayNextMusic == null) {
        break missingId;
      }

      id = R.id.id_iv_play_pause_music;
      ImageView idIvPlayPauseMusic = ViewBindings.findChildViewById(rootView, id);
      if (idIvPlayPauseMusic == null) {
        break missingId;
      }

      id = R.id.id_iv_play_prev_music;
      ImageView idIvPlayPrevMusic = ViewBindings.findChildViewById(rootView, id);
      if (idIvPlayPrevMusic == null) {
        break missingId;
      }

      id = R.id.id_tv_music_info;
      TextView idTvMusicInfo = ViewBindings.findChildViewById(rootView, id);
      if (idTvMusicInfo == null) {
        break missingId;
      }

      id = R.id.id_tv_music_name;
      TextView idTvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (idTvMusicName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when every
      // child was found.
      return new MusicNotificationBinding((LinearLayout) rootView, idIvCloseNotification,
          idIvPlayNextMusic, idIvPlayPauseMusic, idIvPlayPrevMusic, idTvMusicInfo, idTvMusicName);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
