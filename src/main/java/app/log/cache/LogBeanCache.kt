/*
 * Keeps f_2 objects in one process-wide copy-on-write list that concurrent addBean calls can
 * append to without extra locking.
 */
package app.log.cache

import com.yl.lib.sentry.hook.printer.f_2
import java.util.concurrent.CopyOnWriteArrayList

object LogBeanCache {

    private val beans: CopyOnWriteArrayList<f_2>

    init {
        beans = CopyOnWriteArrayList()
    }

    fun addBean(bean: f_2) {
        beans.add(bean)
    }
}
