package com.android.base.helper

import android.view.View
import androidx.annotation.IdRes

object ViewKit {

    @JvmStatic
    fun find(view: View?, @IdRes id: Int): View = view!!.findViewById(id)
}
