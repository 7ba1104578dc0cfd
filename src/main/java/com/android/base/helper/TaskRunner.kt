package com.android.base.helper

import io.reactivex.schedulers.Schedulers

object TaskRunner {

    /** Runs the task on a background thread. */
    @JvmStatic
    fun run(task: Runnable) {
        Schedulers.io().scheduleDirect(task)
    }
}
