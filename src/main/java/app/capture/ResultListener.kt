package app.capture

/**
 * 录屏限制拉取结果
 */
interface ResultListener {
    /** 服务端限制已生效 */
    fun onSuccess()

    /** 拉取失败，参数为本地是否已记录标记 */
    fun onResult(pvFlagStored: Boolean)
}
