// Stand-in for PrivacySentry's (not served) log helper: a.b(msg) writes an info line.
package com.yl.lib.sentry.hook.util

import android.util.Log

class a_2 {
    companion object a {
        fun b(msg: String) {
            Log.i("PrivacySentry", msg)
        }
    }
}
