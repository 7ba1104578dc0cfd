package com.android.base.helper

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.android.base.application.BaseApp

/** Toasts; callable from any thread, shown on the main looper. */
object ToastUtil {

    @JvmStatic
    fun show(msg: String?) = toast(msg, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(msg: String?) = toast(msg, Toast.LENGTH_LONG)

    @JvmStatic
    fun showResource(@StringRes resId: Int) = show(BaseApp.instance().getString(resId))

    /** A toast whose content is the given view. */
    @JvmStatic
    fun showView(view: View) = onMain {
        val toast = Toast(BaseApp.instance())
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    private fun toast(msg: String?, duration: Int) = onMain {
        Toast.makeText(BaseApp.instance(), msg, duration).show()
    }

    private fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            Handler(Looper.getMainLooper()).post(action)
        }
    }
}
