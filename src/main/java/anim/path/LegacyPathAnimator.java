/*
 * Approximates path-following motion without the platform's Path-based animator. It samples a Path
 * at 201 evenly spaced distances along its length and hands the x and y samples as keyframes to
 * two float properties of one ObjectAnimator.
 */
package anim.path;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PathMeasure;

import androidx.annotation.Size;

class LegacyPathAnimator {

    private static void samplePath(Path path,
                                   @Size(201) float[] xData,
                                   @Size(201) float[] yData) {
        // With forceClosed false an open contour is not closed back to its start, and PathMeasure
        // measures only the first contour of the path.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        float[] position = new float[2];
        for (int i = 0; i < 201; i++) {
            // Distance grows in steps of length/200, so a path 400 long is sampled at 0, 2, 4 …
            // 400, and the last sample lands exactly on the path end.
            float v = i * length / 200f;
            // Only the position is needed here, so no tangent array is passed.
            pathMeasure.getPosTan(v, position, null);
            xData[i] = position[0];
            yData[i] = position[1];
        }
    }


    public static ObjectAnimator ofPathLegacy(Object target, String objectXName, String objectYName, Path path) {
        float[] xData = new float[201];
        float[] yData = new float[201];
        samplePath(path, xData, yData);
        // Both holders get the same number of samples, so keyframe i of x pairs with keyframe i of
        // y at the same animation fraction.
        return ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(objectXName, xData),
                PropertyValuesHolder.ofFloat(objectYName, yData));
    }
    
}
