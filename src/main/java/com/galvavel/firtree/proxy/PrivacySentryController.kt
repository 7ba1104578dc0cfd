/*
 * Wraps PrivacySentry.Privacy.h. start and stop act only when ConfigFlags.isReviewMode() is true,
 * isRunning reports false when h.c() gives null, and initIfNeeded calls h.k() when h.g() is false.
 */
package com.galvavel.firtree.proxy

import com.yl.lib.sentry.hook.PrivacySentry
import app.core.ConfigFlags

object PrivacySentryController {

    fun start() {
        if (!ConfigFlags.isReviewMode()) return
        PrivacySentry.Privacy.h.b()
    }

    fun stop() {
        if (!ConfigFlags.isReviewMode()) return
        PrivacySentry.Privacy.h.j()
    }

    fun isRunning(): Boolean {
        val sentry = PrivacySentry.Privacy.h.c() ?: return false
        return sentry.g()
    }

    fun initIfNeeded() {
        val sentry = PrivacySentry.Privacy.h
        if (!sentry.g()) {
            sentry.k()
        }
    }
}
