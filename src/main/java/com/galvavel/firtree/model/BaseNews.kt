/*
 * Supplies defaults for News implementations so subclasses override only what differs: zero counts
 * and durations, a null type name, a no-op exposure, and a click flag that either click overload
 * sets. The comment time is stored and returned as given. The transient fields stay out of Java
 * serialization and, under Gson's default rules, out of the JSON that toString builds. getPubTime
 * turns a millisecond timestamp into a relative age string for subclasses.
 */
package com.galvavel.firtree.model

import codec.StringDecoder
import com.android.base.helper.GsonHelper
import com.android.base.proguard.Keep

abstract class BaseNews : News, Keep {
    /**
     * Transient marks this as runtime-only state, so it is not serialized with the item.
     */
    @Transient
    private var lastCommentTime: Long = 0
    
    @Transient
    protected var hasClick = false
    
    @Transient
    protected var isExposure = false
    
    override fun viewTimes(): Int {
        return 0
    }
    
    override fun setLastCommentTime(time: Long) {
        lastCommentTime = time
    }
    
    override fun lastCommentTime(): Long {
        return lastCommentTime
    }
    
    override fun exposure(dataFrom: String?) {
    }
    
    override fun duration(): Int {
        return 0
    }
    
    /**
     * Five-argument overload; like the two-argument one it only marks the item as clicked, and
     * subclasses may override it.
     */
    open fun click(from: String?, dataFrom: String?, pos: Int, has: Boolean, count: Int) {
        hasClick = true
    }
    
    override fun typeName(): String? {
        return null
    }
    
    override fun networkShowType(): Int {
        return 0
    }
    
    override fun click(from: String?, dataFrom: String?) {
        hasClick = true
    }
    
    override fun isPureNews(): Boolean {
        return false
    }
    
    override fun isTopicPk(): Boolean {
        return false
    }
    
    private val requestId: String
        get() = (this as? VmNews.NewsKH)?.requestId ?: ""
    
    override fun toString(): String {
        return GsonHelper.gson().toJson(this)
    }
    
    override fun hasClick(): Boolean {
        return hasClick
    }
    
    /**
     * Whole days take priority; within a day, more than one hour gives hours, otherwise minutes,
     * with 0 raised to 1. Example: 45 minutes ago gives diff 2700 seconds, days 0, hours 0 and min
     * 45; 20 seconds ago gives min 0, shown as 1; 50 hours ago gives days 2.
     */
    protected fun getPubTime(pubTime: Long): String {
        val diff =
            ((System.currentTimeMillis() - pubTime) / 1000).toFloat()
        val days = (diff / (24 * 3600)).toInt()
        return if (days == 0) {
            val diff1 = diff - days * 3600 * 24
            val hours = diff1.toInt() / 3600
            if (hours > 1) {
                hours.toString() + StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else {
                val min = ((diff1 - hours * 3600) / 60).toInt()
                (if (min == 0) 1 else min).toString() + StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }
        } else days.toString() + StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }
    
    companion object {
        @JvmField
        val ZERO = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }
}
