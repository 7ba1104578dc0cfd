// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) limit response:
// the server's screen-recording limits for this user.
package com.coohua.adsdkgroup.mid.rsp

data class LimitResult(
    var enabledScreenRecordCheck: Boolean = false,
    var screenRecordingUsageTime: Int = 0,
    var hitPvFlag: Boolean = false
)
