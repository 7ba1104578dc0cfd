package com.android.base.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.android.base.helper.TopBarHelper

/**
 * A fragment built from [layoutId] in a vertical column (a [topBar] can sit above it); [onInit] runs
 * once the view exists.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Nothing here assigns it, so reading it before it is set throws.
     */
    lateinit var topBar: TopBarHelper.TopBar

    @LayoutRes
    protected abstract fun layoutId(): Int

    protected open fun onInit() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        val content = inflater.inflate(layoutId(), column, false)
        // A height of 0 with weight 1 lets the content fill whatever space is left in the column.
        column.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return column
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs once the view exists, so findView works inside onInit.
        onInit()
    }

    /**
     * This returns null before the view is created or after it is destroyed.
     */
    fun findView(@IdRes id: Int): View? = view?.findViewById(id)

    /** Back key from the host; true when the fragment handled it. */
    open fun onBackPressed(): Boolean = false

    /** Closes the page that shows the fragment. */
    fun close() {
        // This does nothing when the fragment is not attached to an activity.
        activity?.finish()
    }
}
