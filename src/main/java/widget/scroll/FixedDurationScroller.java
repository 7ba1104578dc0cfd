/*
 * A Scroller whose startScroll always uses the duration given at construction, so every scroll it
 * starts takes the same time whatever the caller asks for.
 */
package widget.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    private int duration = 450;  // 默认滚动时长，由构造参数覆盖

    /**
     * The interpolator goes to Scroller unchanged; duration is in milliseconds, as Scroller
     * expects.
     */
    public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int originalDuration) {
        // 强制使用固定时长，忽略传入的originalDuration参数
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
