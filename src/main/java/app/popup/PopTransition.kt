package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AnimRes

interface PopTransition {
    fun createView(inflater: LayoutInflater, container: ViewGroup?, content: PopContent?): View
    fun setupAnimation(appContext: Context?, @AnimRes animateDuration: Int, animateFadeOut: Boolean)
    fun startAnimation(appContext: Context?, @AnimRes animateDuration: Int, animateFadeOut: Boolean, callback: HideCallback)
}
