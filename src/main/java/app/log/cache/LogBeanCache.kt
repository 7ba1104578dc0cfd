package app.log.cache

import androidx.lifecycle.MutableLiveData
import com.yl.lib.sentry.hook.printer.f_2
import java.util.concurrent.CopyOnWriteArrayList

object LogBeanCache {

    private val beans: CopyOnWriteArrayList<f_2>

    init {
        CopyOnWriteArrayList<f_2>()
        MutableLiveData<CopyOnWriteArrayList<f_2>>()
        beans = CopyOnWriteArrayList()
    }

    fun addBean(bean: f_2) {
        beans.add(bean)
    }
}
