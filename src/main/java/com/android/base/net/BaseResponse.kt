package com.android.base.net

/** The backend's envelope: [code] ([SUCCESS] when the call worked), [message] and the [data]. */
class BaseResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null

    fun isSuccess(): Boolean = code == SUCCESS

    companion object {
        const val SUCCESS = 0
    }
}
