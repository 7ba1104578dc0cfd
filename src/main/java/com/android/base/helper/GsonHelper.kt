package com.android.base.helper

import com.google.gson.Gson

/** The shared Gson instance. */
object GsonHelper {

    /**
     * A single instance is shared; a built Gson can be used across threads.
     */
    private val shared = Gson()

    @JvmStatic
    fun gson(): Gson = shared
}
