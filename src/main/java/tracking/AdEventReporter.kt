/*
 * Reports an ad event with its ID and action through DeviceLoader and ignores the result.
 */
package tracking

import com.android.base.application.BaseApp
import com.galvavel.firtree.remote.base.EmptyObserver
import com.galvavel.firtree.remote.loader.DeviceLoader

/** 广告事件上报（与 RewardVideoController 的上报相同） */
object AdEventReporter {

    fun report(adId: String, type: Int, action: Int) {
        // Exceptions thrown while building or subscribing are swallowed.
        runCatching {
            DeviceLoader.reportAdEvent(BaseApp.instance(), type, Pair(adId, action))
                .subscribe(EmptyObserver())
        }
    }
}
