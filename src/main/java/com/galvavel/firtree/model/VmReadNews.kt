/*
 * Reading-task progress counters and durations, held in private fields that this class gives no
 * accessors.
 */
package com.galvavel.firtree.model

class VmReadNews:BaseVm() {
    private var amount = 0

    private var totalTimesLeft = 0

    private var totalTimesGot = 0

    /*** 总任务条数  */
    private var totalTimes = 0

    private var availExhausted = false
    
    /*** 视频时长  */
    private var videoTime = 0

    private var readTime = 0

    private var timeCountDown: Long = 0

    /*** 小视频 时长 */
    private var smallVideoTime = 0
    
    /**
     * Kept in the companion, so the flag is one value shared by all instances rather than per
     * object.
     */
    companion object {
        @Transient
        private var hasShowTip = false
    }
}
