/*
 * Wraps a list of NewsKH items, each adapting raw feed JSON to the News interface. priority
 * selects the source code and the URL form. isVideo and gallery select the content type. thumbMode
 * selects the image layout, and thumbArr yields the image URLs. The companion constants hold the
 * priority and type codes and the URL templates, which are filled with requestId, imei() and the
 * item id.
 */
package com.galvavel.firtree.model

import codec.StringDecoder
import util.ListUtils
import util.imei
import util.StringUtils

class VmNews:BaseVm() {
    private var result: List<NewsKH>? = null
    
    class ThumbUrl : BaseVm() {
        private var url: String? = null
        fun getUrl() = url
    }
    
    class NewsKH : BaseNews() {
        var id: String? = null
        var typeId: String? = null
        var typeName: String? = null

        /*** 0 文章 ; 1视频  */
        var isVideo = 0
        
        /**
         * showType maps it: 0 means no image, 2 large, 3 multiple, and anything else a single
         * image, unless gallery is set.
         */
        var thumbMode = 0
        var title: String? = null
        var url: String? = null
        var views = 0

        /*** 视频时长  */
        var duration: String? = null

        /**  评论数量 */
        var commentNum1 = 0
        
        var reportUrl: String? = null
        
        /*** 发布时间戳 */
        var pubTime: Long = 0

        /*** 标签 */
        var tags: String? = null
        var items: List<Side>? = null

        /*** 是否是分镜 */
        var gallery = false
        
        /*** 图片集 */
        var thumbArr: List<ThumbUrl>? = null
        var uperAvatar: String? = null
        
        /*** 作者  */
        @JvmField
        var uperName: String? = null
        var requestId: String? = null

        var thumbImage: String? = null

        /**  供应商优先级 */
        var priority = 0
        var lockPic: String? = null
        
        var flag: String? = null

        /*** 点赞数量 */
        var upvoteNum = 0

        /** 是否点赞 */
        var hasUpvoted = false
        
        /*** 展示的头像 */
        @Transient
        var avatars: MutableList<Int> = ArrayList()

        /** 是否有选过 topic */
        var hasSelected = false
        var lockDesc: String? = null

        var exposureTime: Long = 0

        var wHScale: Double = -1.0

        /** 是否缓存了  */
        var isCached = false
        
        /**
         * 播放模式
         */
        var playMode = 0
        var imgSize = 0
        override fun viewTimes() = views
        
        /**
         * Separate from views: viewTimes() returns views, so callers of the News method never see
         * this field.
         */
        var viewTimes = 0


        override fun typeName() = typeName

        /**
         * A video stays CONTENT_VIDEO even when gallery is true, because isVideo is checked first.
         */
        override fun contentType(): Int {
            return if (TYPE_VIDEO == isVideo) {
                News.CONTENT_VIDEO
            } else if (gallery) {
                News.CONTENT_IMG
            } else News.CONTENT_DEFAULT
        }
        
        override fun getCommentNum() = commentNum1

        /**
         * duration holds seconds as text and is scaled to milliseconds, so "90" gives 90000. Null
         * or non-numeric text throws inside the try and the method returns 0.
         */
        override fun duration(): Int {
            var duration = 0
            try {
                duration = this.duration!!.toInt()
                duration *= 1000
            } catch (ignored: Exception) {
            }
            
            return duration
        }

        override fun author(): String?  = uperName        
        override fun title(): String? = title
        override fun desc(): String? = null
        fun isGMNews() = priority == SOURCE_GM
        override fun isPureNews() = StringUtils.contains(tags, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        /**
         * Priorities 14 through 99 count as third-party, so SOURCE_ZQ, SOURCE_BQ, the video codes
         * and SOURCE_YOUKU_VIDEO all match, while SOURCE_DF (13) and SOURCE_GM (12) do not. This
         * affects both source() and url().
         */
        fun isThirdNews() = priority > SOURCE_DF && priority <= 99
        /**
         * playMode 2 is the only mode that marks a video as third-party.
         */
        fun isThirdVideo() = isVideo == TYPE_VIDEO && playMode == 2
        fun isYoukuVideo() = SOURCE_YOUKU_VIDEO == priority
        
        /**
         * Any item with a non-empty items list is treated as a topic PK.
         */
        override fun isTopicPk() = ListUtils.isNotEmpty(items)
        
        override fun playMode() = playMode
        
        override fun imgUrls(): List<String?> {
            return imgUrls(thumbArr)
        }

        /**
         * Null thumbArr gives an empty list; a ThumbUrl whose url is null still adds a null entry,
         * so the result has the same size as thumbArr.
         */
        private fun imgUrls(thumbArr: List<ThumbUrl>?): MutableList<String?> {
            val urls: MutableList<String?> = ArrayList()
            if (null == thumbArr) return urls
            for (thumbUrl in thumbArr) {
                urls.add(thumbUrl.getUrl())
            }
            return urls
        }
        
        override fun pubTime(): String? = getPubTime(pubTime)
        override fun id(): String? = id
        
        override fun showType(): Int {
            return if (gallery) News.IMG_GALLERY
            else when (thumbMode) {
                0 -> News.IMG_NO
                2 -> News.IMG_LAR
                3 -> News.IMG_MUL
                else -> News.IMG
            }
        }
        
        override fun source(): Int {
            // Named priorities map to SRC codes first, and only the rest reach isThirdNews.
            // Example: priority 30 is third-party and is returned as 30 itself, while priority 5
            // falls back to SRC_KH.
            return when (priority) {
                SOURCE_TT_VIDEO -> News.SRC_TT
                SOURCE_HT_VIDEO -> News.SRC_HT
                SOURCE_GM -> News.SRC_GMW
                SOURCE_DF -> News.SRC_DF
                SOURCE_ZQ -> News.SRC_ZQ
                SOURCE_BQ -> News.SRC_BQ
                else -> isThirdNews().let {
                    if (it) priority else News.SRC_KH
                }
            }
        }

        override fun url(): String? {
            // Videos and topic PK items return url as stored. Otherwise, third-party items wrap id
            // between two decoded fragments after url. Galleries fill API_NEWS_URL_GALLERY and
            // other items fill API_NEWS_URL, both with requestId, imei() and id in that order.
            return if (TYPE_VIDEO == isVideo || isTopicPk()) {
                url
            } else {
                if (isThirdNews()) {
                    url + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + id + StringDecoder.decode(byteArrayOf(), byteArrayOf())
                } else if (gallery) {
                    String.format(API_NEWS_URL_GALLERY, requestId, imei(), id)
                } else {
                    String.format(API_NEWS_URL, requestId, imei(), id)
                }
            }
        }
        
        /**
         * Overrides the five-argument click but, like the base, only sets hasClick.
         */
        override fun click(from: String?, dataFrom: String?, position: Int, hasNews: Boolean, count: Int) {
            hasClick = true
        }

        /**
         * One option of a topic PK item; its fields are private and this class gives them no
         * accessors.
         */
        class Side : BaseVm() {
            private var name: String? = null

           private var id: Long = 0

            private var selected = false

            private var num = 0
        }

        /**
         * The priority codes are compared in source(), isGMNews(), isThirdNews() and
         * isYoukuVideo(); the TYPE codes are compared against isVideo.
         */
        companion object {

            const val SOURCE_DF = 13

            const val SOURCE_GM = 12

            const val SOURCE_ZQ = 14

            const val SOURCE_BQ = 15
            const val SOURCE_TT_VIDEO = 20
            const val SOURCE_HT_VIDEO = 21

            /*** 优酷视频 */
            const val SOURCE_YOUKU_VIDEO = 26

            /*** 文章  */
            const val TYPE_ARTICLE = 0

            /*** 视频  */
            const val TYPE_VIDEO = 1

            private val API_NEWS_URL = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            private val API_NEWS_URL_GALLERY = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            
        }
    }
}
