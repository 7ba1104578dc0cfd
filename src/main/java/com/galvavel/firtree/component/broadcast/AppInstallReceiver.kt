/*
 * Lets other code wait for a package install. Callers register InstallListener objects in a static
 * list shared by every receiver instance. On either of two matching broadcasts, the receiver reads
 * the package name from the intent data. It notifies the first listener whose packageName() equals
 * that name and then drops it from the list.
 */
package com.galvavel.firtree.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.android.base.helper.Logger
import codec.StringDecoder
import install.InstallListener
import util.ListUtils
import util.StringUtils

class AppInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                // The package name is the scheme-specific part of the data URI, and a broadcast
                // without data is ignored.
                intent.data?.schemeSpecificPart?.let { pkg ->
                    Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), pkg, " ", this)
                    val target = findTargetByPackage(pkg)
                    Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), target, " ", installTargets.size)
                    // Only one listener is notified per broadcast, and removing it means it fires
                    // once. A second listener for the same package waits for a later broadcast.
                    if (target != null) {
                        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), pkg)
                        target.onInstalled()
                        removeTarget(target)
                    }
                }
            }
        }
    }

    /**
     * This is a linear search that returns the first match. It returns null when the list is empty
     * or nothing matches.
     */
    private fun findTargetByPackage(packageName: String): InstallListener? {
        if (ListUtils.isEmpty(installTargets)) {
            return null
        }
        val iterator = installTargets.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            if (StringUtils.isEqual(listener.packageName(), packageName)) {
                return listener
            }
        }
        return null
    }

    companion object {

        /**
         * Duplicates are allowed, and removeTarget drops only the first equal entry.
         */
        private val installTargets: MutableList<InstallListener> = ArrayList()

        @JvmStatic
        fun addTarget(target: InstallListener) {
            installTargets.add(target)
        }

        @JvmStatic
        fun clearTargets() {
            installTargets.clear()
        }

        fun removeTarget(target: InstallListener): Boolean {
            val remove = installTargets.remove(target)
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), target, " ", installTargets.size)
            return remove
        }
    }
}
