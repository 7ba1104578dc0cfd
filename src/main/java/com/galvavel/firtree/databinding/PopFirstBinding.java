/*
 * Turns an inflated view into a typed binding whose root is a ConstraintLayout and whose single
 * public view is the hint title text. bind requires six children, looked up by id in a fixed
 * order, and throws a NullPointerException naming the first one absent. When all six are present
 * it builds the binding, and the binding stores the root and the title view.
 */
package com.galvavel.firtree.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvavel.firtree.R;
import com.galvavel.firtree.views.view.textview.UiTextView;

import codec.StringDecoder;

public final class PopFirstBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UiTextView titleView;

  private PopFirstBinding(@NonNull ConstraintLayout rootView, @NonNull ScrollView scrollView,
      @NonNull UiTextView firstView, @NonNull UiTextView secondView,
      @NonNull UiTextView titleView, @NonNull UiTextView thirdView, @NonNull View fourthView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopFirstBinding bind(@NonNull View rootView) {
    // Every child view is required; a missing one throws with its resource name.
    int id;
    // A null lookup breaks out of this block with id left on the missing child, so the constructor
    // is never called with a null view.
    missingId: {
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvContent1;
      UiTextView firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.tvContent2;
      UiTextView secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = R.id.tv_hint_title;
      UiTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_hint_note;
      UiTextView thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      id = R.id.v_hint_divider;
      View fourthView = ViewBindings.findChildViewById(rootView, id);
      if (fourthView == null) {
        break missingId;
      }

      // Casting requires the root view to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new PopFirstBinding((ConstraintLayout) rootView, scrollView, firstView, secondView,
          titleView, thirdView, fourthView);
    }
    // For example, if scroll_view and tvContent1 are found but tvContent2 is not, id still holds
    // tvContent2 and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(new byte[]{},
        new byte[]{}).concat(missingId));
  }
}
