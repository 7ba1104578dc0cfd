/*
 * Delegates to the Lollipop ObjectAnimator.ofFloat overload that takes a Path and drives the two
 * named float properties along it directly.
 */
package anim.path;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class PathAnimatorApi21 {

    public static ObjectAnimator ofPath(Object target, String objectXName, String objectYName, Path path) {
        return ObjectAnimator.ofFloat(target, objectXName, objectYName, path);
    }

}
