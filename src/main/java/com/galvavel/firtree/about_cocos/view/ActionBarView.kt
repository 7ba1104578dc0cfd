/*
 * Builds a custom action bar by inflating view_actionbar_layout into this RelativeLayout, keeping
 * its child views in nullable fields, and offering chainable setters plus getters for the up,
 * more, title and close views. Construction inflates the layout first, so findView and every
 * setter work only on views found at that point. A child missing from the layout leaves its field
 * null, and the safe calls on it then do nothing.
 */
package com.galvavel.firtree.about_cocos.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.base.helper.adjustStatusBar
import com.android.base.helper.visible
import com.galvavel.firtree.R

class ActionBarView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {

    private var  rootView: View? = null
    private var vUp: TextView? = null
    private var closeView: View? = null
    private var vMore: TextView? = null
    private var vTitle: TextView? = null
    var tvColse: TextView? = null
    private var container: ConstraintLayout? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflating with this as the root attaches the layout here and returns this view, so
        // findView searches the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_actionbar_layout, this)
        vUp = findView(R.id.vUp)
        closeView = findView(R.id.vClose)
        val upIcon: ImageView? = findView(R.id.ivUp)
        vMore = findView(R.id.vMore)
        vTitle = findView(R.id.vTitle)
        tvColse = findView(R.id.tvClose)
        container = findView(R.id.container)
        container.adjustStatusBar()
    }

    /**
     * The caller's expected type fixes V; the result is null before inflation or when no child has
     * the id.
     */
    fun <V: View> findView(@IdRes id: Int): V? = rootView?.findViewById(id)

    /**
     * Returns this so calls can be chained, as with setTitle and setUpIcon; a null listener marks
     * vUp as disabled.
     */
    fun setOnBackClickListener(listener: OnClickListener?):ActionBarView{
        vUp.visible()?.isEnabled = listener != null
        closeView?.setOnClickListener(listener)
        return this
    }

    fun setTitle(title: String?): ActionBarView{
        vTitle?.text = title
        return this
    }

    fun setUpIcon(@DrawableRes resId: Int): ActionBarView{
        vUp?.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
        return this
    }

    fun getTvColse1(): TextView? = tvColse

    fun getvMore(): TextView? = vMore

    fun getvTitle(): TextView? = vTitle

    fun getvUp(): TextView? = vUp
}
