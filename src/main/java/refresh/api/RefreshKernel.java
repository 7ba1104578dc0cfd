/*
 * Declares the operations a header or footer can request from the refresh layout core. Every
 * setter here returns RefreshKernel, so calls can be chained, and createAnimator gives back a
 * ValueAnimator toward an int target.
 */
package refresh.api;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshKernel {
    /**
     * 获取实体视图
     */
    @NonNull
    RefreshContent getRefreshContent();

    /**
     * <span>结束二楼</span>
     */
    RefreshKernel finishTwoLevel();

    /**
     * Returns an animator whose target is the given int.
     */
    ValueAnimator createAnimator(int to);

    /**
     * Turns one state flag on or off; the meaning of each flag value is left to the
     * implementation.
     */
    RefreshKernel setStateFlag(int flag, boolean enable);

    /**
     * <span>设置是否开启刷新功能</span>
     */
    RefreshKernel setEnableRefresh(boolean enableRefresh);

    /**
     * Marks the given header as finished and records whether it succeeded.
     */
    RefreshKernel setRefreshHeaderFinished(@NonNull RefreshHeader header, boolean success);

    /**
     * <span>设置刷新状态</span>
     * 通常用于实现 <code>RefreshHeader</code>
     * <code>RefreshFooter</code> 时主动改变状态
     */
    RefreshKernel setState(@NonNull RefreshState state);

    /**
     * <span>设置回弹高度</span>
     */
    RefreshKernel setHeaderHeight(int height);

    /**
     * <span>设置 {@link RefreshHeader} 偏移量</span>
     * 偏移 {@link RefreshHeader} 超出屏幕范围的高度
     */
    RefreshKernel setHeaderInsets(@NonNull RefreshHeader header, int start);

    /**
     * Same chainable form as the other setters.
     */
    RefreshKernel setDragRate(float rate);
}
