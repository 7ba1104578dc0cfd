package com.galvavel.firtree.remote.model.ad

import com.galvavel.firtree.model.BaseVm

/**
 * 开屏广告基础信息
 */
class VmAdSplash : BaseVm() {
    /**
     * 开屏广告id
     */
    private var adId: String? = null
    /**
     * 开屏广告倒计时
     */
    private var countdownTime: Long = 0
    /**
     * 开屏广告关闭按钮
     */
    private var showJump: Boolean = false
    /**
     * 开屏广告图片
     */
    private var imgUrl: String? = null
    /**
     * 开屏广告点击链接
     */
    private var clkUrl: String? = null
}
