/*
 * Exposes a ScrollView root through the ViewBinding interface, so getRoot gives callers the
 * scrolling container directly.
 */
package com.galvavel.firtree.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EasterAggBinding implements ViewBinding {
    @NonNull
    private ScrollView root;

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }
}
