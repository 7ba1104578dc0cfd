/*
 * Declares hooks for a pull-down header that also listens to refresh state changes. It is told
 * when it is initialised with content and heights, while pulled with a percent and offset, on
 * release, when its animator starts, when refresh finishes and on horizontal drag. The hooks and
 * setPrimaryColors are restricted to the library and subclasses. getView, isSupportHorizontalDrag
 * and getSpinnerStyle carry no restriction.
 */
package refresh.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import listener.RefreshStateListener;
import app.state.Mode;

/**
 * <span>下拉头部组件</span>
 */
public interface RefreshHeader extends RefreshStateListener {

    /**
     * <span>初始化</span>
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onInitialized(@NonNull RefreshContent content, int headerHeight, int maxDragHeight);

    /**
     * <span>拉动</span>
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onPulling(float percent, int offset, int headerHeight);

    /**
     * <span>释放</span>
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onReleased(@NonNull RefreshContent content, int headerHeight, int maxDragHeight);

    /**
     * <span>开始动画</span>
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStartAnimator(@NonNull RefreshKernel kernel, int footerHeight, int maxDragHeight);

    /**
     * <span>结束</span>
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    int onFinish(@NonNull RefreshContent content, boolean success);

    /**
     * <span>水平方向</span>
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onHorizontalDrag(boolean horizontalDrag, float movingSpan, int thumbSpan, int totalScroll, int maxScroll);

    /**
     * Implementations must return a view, never null.
     */
    @NonNull
    View getView();



    /**
     * Tells whether the header supports horizontal drag; any caller may query it.
     */
    boolean isSupportHorizontalDrag();

    /**
     * <span>设置主色调</span>
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void setPrimaryColors(@ColorInt int... colors);

    /**
     * Non-null style, typed as Mode from the app state package.
     */
    @NonNull
    Mode getSpinnerStyle();
}
