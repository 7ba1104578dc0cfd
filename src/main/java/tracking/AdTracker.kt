/*
 * Maps a render type to a Renderer. Only the template type has one, and it puts the ad's own View
 * into the container.
 */
package tracking

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.coohua.adsdkgroup.model.CAdData

/**
 * 按渲染类型选择信息流/图片广告的渲染方式
 */
object AdTracker {

    fun interface Renderer {
        fun render(ad: CAdData<Any>, activity: Activity, parent: ViewGroup)
    }

    /** 模板广告：广告本身就是一个 View，放进容器 */
    private val templateRenderer = Renderer { ad, _, parent ->
        val view = ad.adEntity as? View ?: return@Renderer
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is detached from any old parent first because addView throws for a view that
        // already has a parent.
        parent.removeAllViews()
        parent.addView(view)
    }

    fun getRenderer(renderType: Int): Renderer? = when (renderType) {
        CAdData.RENDER_TEMPLATE -> templateRenderer
        else -> null
    }
}
