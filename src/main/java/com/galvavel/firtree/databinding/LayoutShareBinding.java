/*
 * Binds the share layout's child views to typed public fields, either by inflating the layout
 * first or by wrapping a view that is already inflated. inflate never lets the inflater attach the
 * view; it adds the root to the parent itself when asked, then hands the root to bind. bind looks
 * up five children by id in a fixed order and builds the binding only if every one is found,
 * otherwise it throws a NullPointerException that names the first missing one.
 */
package com.galvavel.firtree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.base.view.RadiusImageView;
import com.galvavel.firtree.R;
import com.galvavel.firtree.views.view.textview.UiTextView;

import codec.StringDecoder;

public final class LayoutShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadiusImageView avatarView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final UiTextView titleView;

  @NonNull
  public final UiTextView subtitleView;

  private LayoutShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadiusImageView avatarView, @NonNull ImageView iconView,
      @NonNull UiTextView titleView, @NonNull UiTextView subtitleView,
      @NonNull UiTextView trailingView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached means the root is added once, below; when attachToParent is true the
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareBinding bind(@NonNull View rootView) {
    // Every child view is required; a missing one throws with its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed, while
    // a full pass returns from inside and never reaches the throw.
    missingId: {
      id = R.id.share_avatar;
      RadiusImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.share_qr_code;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.tvContent1;
      UiTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_share_nickname;
      UiTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.tv_share_footer;
      UiTextView trailingView = ViewBindings.findChildViewById(rootView, id);
      if (trailingView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LayoutShareBinding((ConstraintLayout) rootView, avatarView, iconView, titleView,
          subtitleView, trailingView);
    }
    // Only reached by a break, so id names the first child not found: if share_qr_code is missing,
    // that name is reported even when later ids are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(new byte[]{},
        new byte[]{}).concat(missingId));
  }
}
