package com.android.base.net

import device.id.DeviceIdProvider

object NetConfig {

    /** Base URL of the backend (a setting; by default a server on this machine). */
    @JvmStatic
    var baseUrl: String = "http://127.0.0.1:8080/"

    /** The device id sent with requests. */
    @JvmStatic
    fun getDeviceId(): String? = DeviceIdProvider.getId()
}
