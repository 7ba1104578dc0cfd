package com.android.base.helper

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import com.android.base.application.BaseApp

object NetworkHelper {

    @JvmStatic
    fun isConnected(): Boolean {
        val cm = BaseApp.instance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean = try {
        BaseApp.instance().packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
