/*
 * Hosts a popup as a dialog fragment whose content view comes from a PopTransition picked by
 * renderType. The caller builds it with newInstance and the chained setters, then shows it, and a
 * view callback must be set first or showing does nothing. onCreateView creates the presenter and
 * a CompositeDisposable, bindView passes the view and that disposable to the callback, and
 * onDestroyView clears them. Dismissal runs through the presenter's hide animation when there is
 * one, then removes the dialog only if it is still showing.
 */
package com.galvavel.firtree.views.dialogfragment

import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import app.popup.HideCallback
import app.popup.PopContent
import app.popup.PopTransition
import app.popup.view.AltTitlePopupView
import app.popup.view.ConfigLayoutPopupView
import app.popup.view.HideableTitlePopupView
import app.popup.view.OverlayPopupView
import app.popup.view.StubPopupView
import app.popup.view.TitlePopupView
import callback.ActionCallback
import callback.ResultCallback
import com.gyf.immersionbar.ImmersionBar
import com.galvavel.firtree.R
import com.galvavel.firtree.views.dialogfragment.model.PopConfig
import io.reactivex.disposables.CompositeDisposable
import codec.StringDecoder

class Popup : BasePopup(), PopContent {
    /**
     * Null means show() returns early, onCreateView falls back to super, and onStart dismisses a
     * showing dialog.
     */
    private var viewCallback: ((Popup, View, CompositeDisposable) -> Unit)? = null
    private var viewDestroyHook: ActionCallback? = null
    private var resumeHook: ActionCallback? = null
    /**
     * Exists only between onCreateView and onDestroyView, so bindView works only inside that
     * window.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Assigned by whichever onAttach overload matches the SDK level, then passed to the presenter
     * for its animations.
     */
    private var activity: Activity? = null
    @BasePopup.BundleField private var layoutRes: Int = 0
    @BasePopup.BundleField private var cancelable: Boolean = false
    @BasePopup.BundleField private var tag: String? = null
    private var backListener: ResultCallback<Popup>? = null
    /**
     * position and animationId must both be non-zero for hasValidBounds to allow animation.
     */
    @BasePopup.BundleField private var position: Int = 0
    @BasePopup.BundleField private var animationId: Int = 0
    @BasePopup.BundleField private var colorRes: Int = R.color.pop_dim

    /**
     * Values 0 to 4 select a presenter in onCreateView, and any other value throws there.
     */
    @BasePopup.BundleField private var renderType: Int = 0

    private var presenter: PopTransition? = null
    /**
     * cancelable stays false until setConfig copies config.isCancelable, even though the default
     * config is cancelable.
     */
    @BasePopup.BundleField private var config: PopConfig = PopConfig.Builder().build()

    @get:LayoutRes
    override val layoutId: Int get() = layoutRes

    @get:ColorRes
    override val backgroundColor: Int get() = colorRes

    /**
     * A back listener replaces the default dismiss entirely.
     */
    override fun handleBack() {
        if (backListener != null) {
            backListener!!.back(this)
        } else {
            dismiss()
        }
    }

    override fun isDismissible(): Boolean = cancelable

    override fun dismiss() {
        dismissWithAnimation(hasValidBounds())
    }

    /**
     * With a presenter, the actual dismissal waits for its onHidden callback. Without one (no view
     * was built), it happens at once.
     */
    private fun dismissWithAnimation(animation: Boolean) {
        if (presenter != null) {
            presenter!!.startAnimation(this.activity, animationId, animation, object : HideCallback {
                override fun onHidden() {
                    dismissAllowingStateLoss()
                }
            })
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun dismissAllowingStateLoss() {
        // Dismissing a dialog that is not showing does nothing.
        if (isShowingDialog()) {
            super.dismissAllowingStateLoss()
        }
    }

    override fun getConfig(): PopConfig {
        return config
    }

    override fun bindView(view: View?) {
        // Throws NullPointerException if view is null or if this runs while compositeDisposable is
        // null.
        viewCallback?.invoke(this, view!!, compositeDisposable!!)
    }

    private fun obtainTag(): String? {
        // The first call stores the current millisecond time as the tag, and later calls reuse it.
        if (tag == null) {
            tag = System.currentTimeMillis().toString()
        }
        return tag
    }

    fun isShowingDialog(): Boolean {
        return if (dialog != null) dialog?.isShowing == true else false
    }

    private fun hasValidBounds(): Boolean {
        // For example, position 3 with animationId 0 gives false, so dismissal is not animated.
        return position != 0 && animationId != 0
    }

    protected fun setActivity(context: Context) {
        // Throws ClassCastException if the context is not an Activity.
        activity = context as Activity
    }

    fun setBackListener(listener: ResultCallback<Popup>): Popup {
        backListener = listener
        return this
    }

    fun setConfig(config: PopConfig): Popup {
        this.config = config
        // onViewCreated later applies this value to the dialog through isCancelable.
        this.cancelable = config.isCancelable
        return this
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancels go through handleBack too, so a back listener also handles them.
        handleBack()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The SDK checks here and in onAttach(Activity) split the assignment so each level sets it
        // from only one overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setActivity(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style applies before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.Topic_DefaultDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (viewCallback == null) return super.onCreateView(inflater, container, savedInstanceState)

        // A fresh container per view, because the previous one was cleared and nulled in
        // onDestroyView.
        compositeDisposable = CompositeDisposable()
        // the render type picks the view that builds and animates the popup content
        val overlay = OverlayPopupView()
        // For example, renderType 2 gives a HideableTitlePopupView wrapping a new
        // OverlayPopupView, while 7 raises IllegalStateException through error().
        this.presenter = when (renderType) {
            0 -> ConfigLayoutPopupView(overlay)
            1 -> StubPopupView(overlay)
            2 -> HideableTitlePopupView(overlay)
            3 -> AltTitlePopupView(overlay)
            4 -> TitlePopupView(overlay)
            else -> error(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + renderType)
        }

        return presenter!!.createView(inflater, container, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The hook runs after super, and clearing ends any subscriptions tied to this view.
        viewDestroyHook?.onAction()

        if (compositeDisposable != null) {
            compositeDisposable!!.clear()
            compositeDisposable = null
        }
    }

    override fun onResume() {
        super.onResume()
        resumeHook?.onAction()
    }

    override fun onStart() {
        super.onStart()
        // A popup shown without a view callback has no content, so it is dismissed once started.
        if (viewCallback == null && isShowingDialog()) {
            this.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).init()
        // Relies on onCreateView having built the presenter, which happens only when viewCallback
        // is set.
        presenter!!.setupAnimation(activity, position, hasValidBounds())
        isCancelable = isDismissible()
    }

    fun setRenderType(type: Int): Popup {
        renderType = type
        return this
    }

    fun setViewCallback(callback: (Popup, View, CompositeDisposable) -> Unit): Popup {
        viewCallback = callback
        return this
    }

    fun showSafely(activity: Activity): Popup {
        try {
            // Skips destroyed activities and popups that are already showing. Exceptions are
            // printed rather than thrown, and this is returned either way.
            if (!activity.isDestroyed && !isShowingDialog()) {
                show(activity.fragmentManager, obtainTag())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (viewCallback == null) return
        try {
            val transaction = manager.beginTransaction()
            // If not added, the popup is removed and then re-added under the tag; if already
            // added, it is only shown. commitAllowingStateLoss lets the commit go through after
            // state has been saved.
            if (!isAdded) {
                transaction.remove(this)
                transaction.add(this, tag)
            } else {
                transaction.show(this)
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object factory {
        fun newInstance(@LayoutRes layoutResId: Int): Popup {
            // Only the layout is set, so a view callback is still needed before showing.
            val fragment = Popup()
            fragment.layoutRes = layoutResId
            return fragment
        }

        fun dismissIfAdded(fragment: Popup) {
            if (fragment.isAdded) fragment.dismiss()
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setActivity(activity)
        }
    }
}
