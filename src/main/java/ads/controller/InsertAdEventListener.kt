/*
 * Interstitial ad lifecycle listener; implementers must supply all seven methods, since none has a
 * default.
 */
package ads.controller

import android.view.View

/**
 * 插屏广告事件
 */
interface InsertAdEventListener {
    fun onADStatusChanged()
    fun onRenderFail()
    fun onAdClick(v: View?)
    fun onAdShow()
    fun onAdClose()
    fun onAdSkip()
    fun onAdOpened()
}
