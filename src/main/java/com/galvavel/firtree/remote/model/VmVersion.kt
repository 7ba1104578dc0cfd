/*
 * Holds the app's update data and drives the update prompt and download. checkAndShowUpdate asks
 * needsUpdate, then shows a mandatory dialog at once or posts an optional one two seconds later
 * through a Handler. The first action given to each dialog stores the PopupViewHolder it receives
 * and starts DownloadManager with the shared callback. That callback reveals and advances the
 * holder's progress bar and dismisses its popup on success or failure.
 */
package com.galvavel.firtree.remote.model

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import app.analytics.EventReporter
import com.android.base.helper.ToastUtil
import com.android.base.helper.DimenUtil
import com.galvavel.firtree.about_cocos.pop.NDialog
import com.galvavel.firtree.about_cocos.pop.PopupViewHolder
import com.galvavel.firtree.model.BaseVm
import codec.StringDecoder
import download.DownloadManager
import download.DownloadTask
import java.io.File

class VmVersion : BaseVm() {
    var desc: String? = null

    var version: String? = null

    var versionDot: String? = null

    /**
     * A value of 1 selects the mandatory dialog. A negative value blocks any prompt through
     * needsUpdate, and any other value gets the delayed optional dialog.
     */
    var updateFlag: Int = 0

    var url: String? = null

    /**
     * Marked transient on the JVM, so serializers that honor it leave these UI references out.
     */
    @Transient
    private var activity: Activity? = null
    @Transient
    private var handler: Handler? = null
    @Transient
    private var popupWithProgressBar: PopupViewHolder? = null
    /**
     * Shared by both download paths. It reads popupWithProgressBar on every event, so it acts on
     * whichever holder was stored last.
     */
    private val callback = object : DownloadTask.Callback() {

        override fun onStart(total: Long) {
            if (activity != null && popupWithProgressBar != null) {
                popupWithProgressBar?.progressBar?.visibility = View.VISIBLE
                // The cast requires the view's layout params to be RelativeLayout params, and the
                // view gets an 18dp top margin.
                popupWithProgressBar?.view?.apply {
                    (layoutParams as RelativeLayout.LayoutParams)
                            .topMargin = DimenUtil.dp2px(18)
                }
            }
        }

        override fun onProgress(current: Long, total: Long) {
            if (popupWithProgressBar == null) {
                return
            }
            // Guards the division below, so with a total of 0 the bar keeps its value.
            if (total == (0).toLong()) {
                return
            }
            // Multiplies before dividing so integer division keeps the percent: 512 of 2048 gives
            // 51200 / 2048 = 25.
            val value = (current * 100 / total).toInt()
            popupWithProgressBar?.progressBar?.let {
                it.progress = value
            }
        }

        override fun onSuccess(file: File) {
            if (popupWithProgressBar != null) {
                popupWithProgressBar?.popup?.dismiss()
            }
        }

        override fun onFailure(string: String) {
            if (popupWithProgressBar != null) {
                popupWithProgressBar?.popup?.dismiss()
            }
        }
    }

    /**
     * 判断是否显示更新弹窗
     *
     * @param activity activity
     */
    fun checkAndShowUpdate(activity: Activity?) {
        // Assigned before the null check, so a null call clears the stored activity.
        this.activity = activity
        if (activity == null) {
            return
        }
        if (needsUpdate()) {
            if (updateFlag == 1) {
                NDialog.showUpdateMust(activity, desc,
                        versionDot, { holder -> startDownload(this, holder) }, { finishActivity(activity) })
            } else {
                // Handler() binds to the calling thread's Looper, so this must run on a Looper
                // thread. The handler is created once and reused.
                if (handler == null) {
                    handler = Handler()
                }
                handler?.postDelayed({ showDialogDelayed(this, activity) }, 2000L)
            }
        }
    }

    fun needsUpdate(): Boolean {
        // True only for a non-empty version that parses above 112 with a non-negative flag: "113"
        // with flag 0 passes, while "112" fails. The version must hold decimal digits, or parseInt
        // throws NumberFormatException.
        return version != null && !TextUtils.equals("", version) && Integer.parseInt(version!!) > 112 && updateFlag >= 0
    }

    /**
     * 初始化弹出面板
     *
     * @param activity  activity
     */
    fun showOptionalDialog(activity: Activity) {
        this.activity = activity
        NDialog.showUpdateNormal(activity, desc,
                versionDot, { holder -> startOptionalDownload(this, holder) }, { })
    }

    companion object {

        fun createDefault(): VmVersion {
            val version = VmVersion()
            // With updateFlag 1, checkAndShowUpdate takes the mandatory path whenever needsUpdate
            // passes.
            version.desc = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            version.version = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            version.versionDot = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            version.updateFlag = (1)
            version.url = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            return version
        }

        private fun startDownload(version: VmVersion, holder: PopupViewHolder?) {
            // Stored before the download starts so the callback can reach this holder.
            version.popupWithProgressBar = holder
            DownloadManager.getInstance().download(version.url, version.version, version.callback)
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            EventReporter.reportPair(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }

        private fun finishActivity(activity: Activity) {
            EventReporter.reportPair(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            activity.finish()
        }

        private fun showDialogDelayed(version: VmVersion, activity: Activity) {
            version.showOptionalDialog(activity)
        }

        private fun startOptionalDownload(version: VmVersion, holder: PopupViewHolder?) {
            version.popupWithProgressBar = holder
            DownloadManager.getInstance().download(version.url, version.version, version.callback)
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            EventReporter.reportPair(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }
    }
}
