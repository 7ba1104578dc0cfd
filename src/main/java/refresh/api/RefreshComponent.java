/*
 * Declares what a pull-to-refresh view component exposes. It takes a content listener and a
 * RefreshKernel with views through initialize, measurement with an extra translation value and
 * forwarded touch events. It also builds an animator update listener from a drag threshold.
 */
package refresh.api;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import listener.RefreshContentListener;

/**
 * <span>下拉刷新可视化组件</span>
 */
public interface RefreshComponent {

    /**
     * <span>设置内容接口</span>
     */
    void setRefreshContent(RefreshContentListener content);

    /**
     * <span>设置嵌套滚动</span>
     */
    void setNestedScrollingEnabled(boolean enabled);

    boolean isLoading();

    /**
     * 视图已经初始化结束
     * @param kernel  RefreshKernel
     */
    void initialize(RefreshKernel kernel, View view, View fixedHeader);

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec, int newTransY);

    @NonNull
    View getView();

    boolean isDragging();

    @NonNull
    View getTargetView();

    void onTouchEvent(MotionEvent ev);

    /**
     * The drag threshold is supplied by the caller that creates the animator.
     */
    ValueAnimator.AnimatorUpdateListener createAnimatorUpdater(int dragThreshold);


}
