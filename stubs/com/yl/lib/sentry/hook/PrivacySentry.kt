// Stand-in for PrivacySentry (com.yl.lib.sentry.hook, not served), under the member names its
// callers use: h.k() init, h.g() is initialised, h.b() start / h.j() stop watching privacy calls,
// h.c() the running state (null before init) with g() = is watching. Nothing is hooked here.
package com.yl.lib.sentry.hook

class PrivacySentry {
    object Privacy {
        val h = Sentry()
    }

    class Sentry {
        private var initialized = false
        private var watching = false

        fun k() {
            initialized = true
        }

        fun g(): Boolean = initialized

        fun b() {
            watching = true
        }

        fun j() {
            watching = false
        }

        fun c(): State? = if (initialized) State(watching) else null
    }

    class State(private val watching: Boolean) {
        fun g(): Boolean = watching
    }
}
