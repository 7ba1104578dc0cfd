/*
 * Holds the extended settings of one ad entry as private fields only. These cover creative
 * content, deeplink and download targets, share and reward settings, and lists of tracking URLs
 * for impression, click, download, install and activation. hasClick and clickId are transient, so
 * serializers that honor transient skip them. No code here reads or writes any field.
 */
package com.galvavel.firtree.remote.model.ad

import com.galvavel.firtree.model.BaseVm

class ADExt : BaseVm() {
    private var adSource: String? = null

    private var style: Int = 0

    private var title: String? = null

    private var content: String? = null

    private var posId: String? = null
    private var bakPosId: String? = null

    /**
     * imgUrl is a list here, while logoUrl, adIcon and shareImgUrl each hold a single string.
     */
    private var imgUrl: List<String>? = null

    private var url: String? = null

    private var extendType: Int = 0


    private var videoSize: String? = null

    private var jumpTimes: Int = 0


    private var logoUrl: String? = null

    private var iconRight: Int = 0

    private var twiceJump: Boolean = false

    private var showAdSource:Int = 0

    private var preType: Int = 0


    private var adIcon: String? = null


    private var detailPageShare: Boolean = false


    private var shareType: Int = 0

    private var shareReadGold: Int = 0

    private var shareImgUrl: String? = null


    private var shareTimes: Int = 0

    private var twiceJumpTime: Int = 0

    private var showCtaButton: Boolean = false

    private var playNum: Int = 0

    private var rewardType: Int = 0

    private var rewardGold: Int = 0

    private var buttonDesc: String? = null


    /**
     * openType is a Boolean, whereas newOpenType is an Int and deeplinkOpenType is a String.
     */
    private var openType: Boolean = false

    private var deeplinkUrl: String? = null

    private var deeplinkOpenType: String? = null

    private var deeplinkPkgName: String? = null

    private var adTag: String? = null

    private var styleType: Int = 0

    private var newOpenType: Int = 0

    private var detail: String? = null

    private var defaultAdTwiceJump: Int = 0

    private var downloadUrl: String? = null

    private var timeReward: Boolean = false

    private var goldCondition: Int = 0

    private var readTime: Int = 0

    private var templateImgSize: Int = 0

    private var onlyDeeplink: Int = 0

    private var gdtDownload: Int = 0

    private var activationTime: Int = 0

    /**
     * Each monitor field is a list, so one event can carry several URLs.
     */
    private var startInstallMonitorUrls: List<String>? = null

    private var endInstallMonitorUrls: List<String>? = null

    private var startDownloadMonitorUrls: List<String>? = null

    private var finishDownloadMonitorUrls: List<String>? = null

    private var appActiveMonitorUrls: List<String>? = null

    private var impTrackUrl: List<String>? = null

    /**
     * clkUrl is a single string, while clkTrackUrl and impTrackUrl are lists.
     */
    private var clkUrl: String? = null

    private var clkTrackUrl: List<String>? = null

    private var appPkgName: String? = null

    @Transient
    private var hasClick: Boolean = false

    private var appId: String? = null

    @Transient
    private var clickId: String? = null

    private var viewId: String? = null
}
