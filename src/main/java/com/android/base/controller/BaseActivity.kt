package com.android.base.controller

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * An activity built from [layoutId]; [onInit] runs once the layout is set.
 */
abstract class BaseActivity : Activity() {

    @LayoutRes
    protected abstract fun layoutId(): Int

    /** Id of the layout's root view; [findView] looks up under it (the whole window when absent). */
    @IdRes
    protected open fun viewId(): Int = View.NO_ID

    protected open fun onInit() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        // This runs after setContentView, so views can already be looked up in onInit.
        onInit()
    }

    fun <T : View> findView(@IdRes id: Int): T {
        // When the root id is absent or not found, this falls back to the whole window.
        val root = findViewById<View>(viewId()) ?: window.decorView
        // The cast to T is unchecked, so a wrong type fails where the caller uses the result.
        return root.findViewById(id)
    }
}
