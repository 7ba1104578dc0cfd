/*
 * Contract for building a popup's view from an inflater, a container and optional content, and for
 * preparing and running an animation resource. The run also takes a HideCallback.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AnimRes

interface PopTransition {
    fun createView(inflater: LayoutInflater, container: ViewGroup?, content: PopContent?): View
    fun setupAnimation(context: Context?, @AnimRes animationId: Int, usePop: Boolean)
    fun startAnimation(context: Context?, @AnimRes animationId: Int, usePop: Boolean, callback: HideCallback)
}
