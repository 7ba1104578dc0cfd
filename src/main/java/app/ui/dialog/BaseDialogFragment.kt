/*
 * Base DialogFragment that subclasses configure with a layout id, outside-touch cancelling and a
 * full-screen switch, while it gives the dialog a titleless, transparent, wrap-content window.
 * Before inflating, onCreateView consumes back presses, starts ImmersionBar and shows the window
 * unfocusable with the host's system UI flags, then the show listener makes it focusable again and
 * re-pushes its layout. System UI changes on the root view re-apply immersive hide flags. A
 * CompositeDisposable lives from onCreateView to onDestroyView, and onStart stretches full-screen
 * dialogs to fill the screen.
 */
package app.ui.dialog

import android.app.Activity
import android.app.DatePickerDialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import codec.StringDecoder
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.disposables.CompositeDisposable

/**
 * DialogFragment基类
 */
abstract class BaseDialogFragment : DialogFragment() {

    // 基础属性
    protected var disposables: CompositeDisposable? = null
    private var rootView: View? = null
    private var dismissListener: DismissListener? = null
    /**
     * Saved in onAttach so getHostActivity still has an Activity when getActivity returns null.
     */
    private var attachedActivity: Activity? = null

    // 配置抽象方法
    protected abstract fun getLayoutId(savedInstanceState: Bundle?): Int
    protected abstract fun isCancelableOnTouchOutside(): Boolean
    protected abstract fun isFullScreenDialog(): Boolean

    // 生命周期回调
    protected open fun onActivityReady(savedInstanceState: Bundle?) {}

    // 配置开关（带默认实现）
    protected val isImmersionBarEnabled: Boolean get() = true
    /**
     * These switches are plain getters with fixed values: immersion bar on, fullscreen mode off,
     * back key consumed, no dim.
     */
    protected val isFullscreenMode: Boolean get() = false
    protected val isKeyListenerEnabled: Boolean get() = true
    protected val dimAmount: Float get() = 0f

    // ==================== 生命周期 ====================

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached with a Context that is not an
        // Activity.
        attachedActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onActivityReady(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new container is made for every view creation and cleared and dropped in
        // onDestroyView, so subscriptions added to it end with the view.
        disposables = CompositeDisposable()
        dialog?.apply {
            // Must run before the dialog's content view is set, which DialogFragment does after
            // onCreateView returns.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(isCancelableOnTouchOutside())
            window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            enableBackKey(isKeyListenerEnabled)
            if (isImmersionBarEnabled) {
                initImmersionBar()
            }
            // Because isFullscreenMode is fixed to false, this branch always runs: the window
            // first appears unfocusable with the host's system UI flags, and onDialogShown clears
            // the flag once it is visible.
            if (!isFullscreenMode) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                getHostActivity()?.window?.let { w ->
                    @Suppress("DEPRECATION")
                    window?.decorView?.systemUiVisibility = w.decorView.systemUiVisibility
                }
                setOnShowListener(DialogInterface.OnShowListener { onDialogShown(this@BaseDialogFragment,it) })
            }
        }
        // With a non-null container this two-argument inflate attaches the layout to it and
        // returns the container, which then becomes rootView.
        return inflater.inflate(getLayoutId(savedInstanceState), container).also { view ->
            view.setOnSystemUiVisibilityChangeListener { onSystemUiChanged(this@BaseDialogFragment,it) }
            rootView = view
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes every subscription added while the view existed; the field is nulled so later
        // additions need a new onCreateView.
        disposables?.clear()
        disposables = null
    }

    override fun onStart() {
        super.onStart()
        if (isFullScreenDialog()) {
            dialog?.let { d ->
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
                    && (d is ProgressDialog || d is DatePickerDialog)
                ) {
                    // On KitKat and older, only ProgressDialog and DatePickerDialog windows get a
                    // transparent background again here.
                    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog?.window?.apply {
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                    // Reassigning attributes makes the window apply the changed params; with
                    // dimAmount 0 nothing behind the dialog is darkened.
                    attributes = attributes.apply { dimAmount = this@BaseDialogFragment.dimAmount }
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Any RuntimeException from the show transaction, such as IllegalStateException when
            // committing after state is saved, is swallowed and the dialog is not shown.
            super.show(manager, tag)
        } catch (_: RuntimeException) {
        }
    }

    override fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the dismiss attempt even if it threw.
        dismissListener?.onDismiss()
    }

    // ==================== 工具方法 ====================

    protected fun <T : View> findView(id: Int): T = rootView!!.findViewById(id)

    protected fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    fun getHostActivity(): Activity? = activity ?: attachedActivity

    private fun enableBackKey(enabled: Boolean) {
        if (!enabled) return
        // Returning true for KEYCODE_BACK consumes every back event, so back never cancels the
        // dialog; other keys are left to the default handling. With enabled false no listener is
        // set.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUi(sysView: View?) {
        // Hides the status and navigation bars in immersive mode while the layout flags keep
        // content sized as if the bars were gone.
        sysView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    companion object {
        /**
         * Private members of f are reachable here because a companion object can access its
         * enclosing class's private members.
         */
        private fun onDialogShown(f: BaseDialogFragment,dialog: DialogInterface) {
            // 显示后恢复弹窗可获取焦点
            try {
                f.dialog?.window?.let { it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 通过宿主的 WindowManager 重新应用弹窗布局
            try {
                val activity = f.getHostActivity()
                val wm = activity?.getSystemService(StringDecoder.decode(byteArrayOf(), byteArrayOf())) as WindowManager?
                f.dialog?.window?.let { w -> wm?.updateViewLayout(w.decorView, w.attributes) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onSystemUiChanged(f: BaseDialogFragment,visibility: Int) {
            // Runs whenever the root view's system UI visibility changes, for example when bars
            // reappear, and hides them again; isFullscreenMode is always false, so this always
            // applies.
            if (!f.isFullscreenMode) f.hideSystemUi(f.rootView)
        }
    }

    // ==================== 内部类 ====================

    interface DismissListener {
        fun onDismiss()
    }
}
