/*
 * Implements ViewBinding for a layout with a ConstraintLayout root, and getRoot returns that root
 * with its concrete type.
 */
package com.galvavel.firtree.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogRealNameHintBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout root;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
