/*
 * Initializes crash reporting and device IDs at most once per process, guarded by a synchronized
 * flag.
 */
package sdk

import codec.StringDecoder
import com.android.base.application.BaseApp
import com.tencent.bugly.crashreport.CrashReport
import device.id.DeviceIdHelper

/**
 * 用户同意隐私政策后初始化第三方 SDK（崩溃上报、设备 ID），多次调用只初始化一次
 */
object SdkInitializer {

    private var initialized = false

    @JvmStatic
    @Synchronized
    fun init() {
        if (initialized) return
        // The flag is set before the SDK calls, so later calls return early even if these calls
        // throw.
        initialized = true
        CrashReport.initCrashReport(BaseApp.instance(), StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)
        DeviceIdHelper.initId()
    }
}
