package com.android.base.net

import android.content.Context
import android.net.ConnectivityManager
import codec.StringDecoder
import com.android.base.application.BaseApp
import com.android.base.helper.Pref

object NetworkHelper {

    /** Type of the active network as text (e.g. WIFI, MOBILE), null without one. */
    @JvmStatic
    fun getNetWorkStates(): String? {
        val cm = BaseApp.instance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.typeName
    }

    /** The API environment chosen on the developer screen (stored under the same hidden key it writes). */
    @JvmStatic
    fun networkType(): String? = Pref.getString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), null)
}
