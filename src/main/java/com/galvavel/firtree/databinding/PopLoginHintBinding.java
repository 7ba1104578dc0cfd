/*
 * Turns an inflated view into a typed binding over a ConstraintLayout root, with three public text
 * views taken from the protocol texts. bind looks up a ShapeConstraintLayout container and four
 * UiTextViews by id, in a fixed order. It builds the binding only when every lookup succeeds, and
 * the first failure throws a NullPointerException carrying that view's resource name.
 */
package com.galvavel.firtree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvavel.firtree.R;
import com.galvavel.firtree.views.view.shapeview.ShapeConstraintLayout;
import com.galvavel.firtree.views.view.textview.UiTextView;

import codec.StringDecoder;

public final class PopLoginHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to the view with id tv_protocol_user.
   */
  @NonNull
  public final UiTextView hintView;

  /**
   * Bound to the view with id tv_protocol_ok.
   */
  @NonNull
  public final UiTextView messageView;

  /**
   * Bound to the view with id tv_protocol_privacy.
   */
  @NonNull
  public final UiTextView actionView;

  private PopLoginHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout container, @NonNull UiTextView hintView,
      @NonNull UiTextView messageView, @NonNull UiTextView actionView,
      @NonNull UiTextView titleView) {
    this.rootView = rootView;
    this.hintView = hintView;
    this.messageView = messageView;
    this.actionView = actionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopLoginHintBinding bind(@NonNull View rootView) {
    // Every child view is required; a missing one throws with its resource name.
    int id;
    // A null lookup breaks out here with id left on the missing child, so the constructor is never
    // called with a null view; if the container is absent, no text view is looked up at all.
    missingId: {
      id = R.id.protocol_container;
      ShapeConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tv_protocol_user;
      UiTextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.tv_protocol_ok;
      UiTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.tv_protocol_privacy;
      UiTextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      UiTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the root view to be a ConstraintLayout; any other type throws
      // ClassCastException before a binding exists.
      return new PopLoginHintBinding((ConstraintLayout) rootView, container, hintView, messageView,
          actionView, titleView);
    }
    // Resolves the failing id to its full resource name, which is appended to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(new byte[]{},
        new byte[]{}).concat(missingId));
  }
}
