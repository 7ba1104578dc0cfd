/*
 * Holds a native ad container view as the layout root and returns it through ViewBinding's
 * getRoot, typed as NativeAdContainer.
 */
package com.galvavel.firtree.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class AdContainerHomeMeBinding implements ViewBinding {
    @NonNull
    private NativeAdContainer root;

    @Override
    @NonNull
    public NativeAdContainer getRoot() {
        return root;
    }
}
