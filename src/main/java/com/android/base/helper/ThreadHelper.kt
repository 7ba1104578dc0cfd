package com.android.base.helper

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The background scheduler (`getInstance().scheduleDirect(task)` runs a task off the main thread). */
object ThreadHelper {

    @JvmStatic
    fun getInstance(): Scheduler = Schedulers.io()
}
