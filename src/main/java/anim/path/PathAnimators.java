/*
 * Chooses a path animator by platform level. Lollipop and newer use the native Path-based
 * ObjectAnimator, and older versions fall back to 201 sampled keyframes.
 */
package anim.path;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.os.Build;

/**
 * Android 5.0以下通过PathMeasure对路径采样来模拟。
 */

public class PathAnimators {

    public static ObjectAnimator ofPath(Object target, String objectXName, String objectYName, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return PathAnimatorApi21.ofPath(target, objectXName, objectYName, path);
        else
            return LegacyPathAnimator.ofPathLegacy(target, objectXName, objectYName, path);
    }
}
