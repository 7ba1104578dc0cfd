/*
 * Implementers must handle onFinish; onClick is optional and does nothing by default.
 */
package adcallback

/**
 * 开屏广告结束（关闭、跳过、超时、出错）或被点击
 */
interface AdListener {
    fun onFinish()

    fun onClick() {}
}
