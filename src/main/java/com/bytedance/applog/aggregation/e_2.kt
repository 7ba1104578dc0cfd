/*
 * Declares one method that takes a no-argument callback.
 */
package com.bytedance.applog.aggregation

interface e_2 {
    fun c(callback: () -> Unit)
}
