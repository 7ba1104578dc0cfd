/*
 * Turns one system broadcast into home-press callbacks. When the action matches and the reason
 * extra equals actionValue, every registered HomePressListener gets onHomePressed(). Listeners sit
 * in a static copy-on-write set, so all receiver instances share them.
 */
package com.galvavel.firtree.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import codec.StringDecoder
import util.StringUtils
import java.util.concurrent.CopyOnWriteArraySet

class ReceiverHomeWatcher : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
            val reason = intent.getStringExtra(extraKey)
            // A missing or empty reason ends handling here.
            if (!StringUtils.isEmpty(reason)) {
                when (reason) {
                    // These reasons are recognised but not acted on
                    lockReasonValue, recentReasonValue, homeReasonValue -> {
                    }
                    // Iterating a CopyOnWriteArraySet walks a snapshot, so a listener that adds or
                    // removes listeners inside onHomePressed does not disturb this loop.
                    actionValue -> for (homePressListener in homeListeners) {
                        homePressListener?.onHomePressed()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    interface HomePressListener {
        fun onHomePressed()
    }

    companion object {

        private val extraKey = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        private val homeReasonValue = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        private val actionValue = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        private val recentReasonValue = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        private val lockReasonValue = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        /**
         * Because this is a set, adding the same listener twice keeps one entry, and that listener
         * is called once per broadcast.
         */
        private val homeListeners = CopyOnWriteArraySet<HomePressListener>()

        @JvmStatic
        fun addListener(listener: HomePressListener) {
            homeListeners.add(listener)
        }

        @JvmStatic
        fun removeListener(listener: HomePressListener) {
            homeListeners.remove(listener)
        }
    }
}
