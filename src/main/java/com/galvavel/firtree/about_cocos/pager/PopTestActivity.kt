/*
 * Shows a list of decoded labels as buttons in a RecyclerView, where tapping a row opens one of
 * the app's dialogs, a VmVersion prompt or a rewarded video ad. initView wires the pieces in
 * order: it finds the RecyclerView, adds BorderDecoration, sets a vertical LinearLayoutManager,
 * attaches a TextAdapter, submits the items and then registers the click listener. TextAdapter
 * builds each Button in code and reports the tapped adapter position to that listener, which maps
 * the position to an action. openConfigUrl is reached only from the close-account dialog's
 * callback.
 */
package com.galvavel.firtree.about_cocos.pager

import app.remote.AppIds
import ads.AdManager
import app.analytics.EventReporter
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import callback.ActionCallback
import callback.ResultCallback
import codec.StringDecoder
import com.android.base.helper.Logger
import com.android.base.helper.ToastUtil
import com.android.base.helper.ViewUtil
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.base.BaseAdaptActivity
import com.galvavel.firtree.about_cocos.pop.NDialog
import com.galvavel.firtree.remote.model.VmConf
import com.galvavel.firtree.remote.model.VmVersion
import com.galvavel.firtree.support_tech.browser.BrowserActivity
import com.galvavel.firtree.views.dialogfragment.Popup
import com.galvavel.firtree.views.dialogfragment.model.PopConfig
import app.core.NetworkEnv
import app.capture.IntentHelper
import adcallback.RewardCallback

class PopTestActivity : BaseAdaptActivity() {
    /**
     * Thirteen decoded labels, one per row; each label's index is the position the click handler
     * switches on, so reordering or inserting entries shifts which action a row runs.
     */
    private val items = arrayOf(
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        StringDecoder.decode(byteArrayOf(), byteArrayOf())
    )

    /**
     * Wraps a row view that must be a Button, because the cast throws ClassCastException
     * otherwise; onCreateViewHolder always supplies a Button.
     */
    private inner class ButtonHolder(view: View) : RecyclerView.ViewHolder(view) {
        val button: Button = view as Button
    }

    /**
     * Null until initView assigns it, which is why the setup calls below use safe calls.
     */
    private var recyclerView: RecyclerView? = null

    companion object {
        /**
         * Launches the screen with an explicit Intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PopTestActivity::class.java))
        }
    }

    /**
     * Reads qqAndroidKey from the configuration returned by VmConf.loadConf and hands it to
     * IntentHelper.openUri as a URI; a null value ends the method without opening anything.
     */
    private fun openConfigUrl() {
        val publicKey = VmConf.loadConf().qqAndroidKey
        if (publicKey == null) {
            return
        }
        IntentHelper.openUri(this, publicKey)
    }

    /**
     * 获取布局Id
     *
     * @return 布局id
     */
    override fun getLayoutId(): Int = R.layout.dp_dialog_custom

    override fun initView() {
        // Both callbacks return false, so DiffUtil treats every old and new string as a different
        // item; the single submission below is unaffected, but any later submitList would remove
        // and re-insert every row instead of keeping matching ones.
        val popAdapter = TextAdapter(object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return false
            }
        })

        recyclerView = findView(R.id.recyclerView)
        ViewUtil.bind(recyclerView)
        recyclerView?.addItemDecoration(BorderDecoration())
        // A vertical LinearLayoutManager stacks the full-width buttons one per line.
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        recyclerView?.setAdapter(popAdapter)
        // The spread turns the array into a List; with no earlier list, ListAdapter inserts all 13
        // rows without diffing.
        popAdapter.submitList(listOf(*items))

        // Dispatches by position through nested inequality checks: 0 first-open hint, 1 and 4
        // logout, 2 close account, 3 re-login, 5 invite code, 6 a Popup, 8 checkAndShowUpdate, 9
        // showOptionalDialog, 11 a log line and 12 a rewarded video. For example, a tap on row 6
        // passes the checks for 0 through 5 and lands in the else of the != 6 test; row 7 fails
        // the != 7 test, which has no else, so it does nothing.
        popAdapter.setItemClickListener(ResultCallback<Int> { position ->
            val recyclerType = position
            if (recyclerType == null || recyclerType != 0) {
                if (recyclerType == null || recyclerType != 1) {
                    if (recyclerType == null || recyclerType != 2) {
                        if (recyclerType == null || recyclerType != 3) {
                            if (recyclerType == null || recyclerType != 4) {
                                if (recyclerType == null || recyclerType != 5) {
                                    if (recyclerType == null || recyclerType != 6) {
                                        if (recyclerType == null || recyclerType != 7) {
                                            if (recyclerType == null || recyclerType != 8) {
                                                if (recyclerType == null || recyclerType != 9) {
                                                    if (recyclerType == null || recyclerType != 11) {
                                                        if (recyclerType == null || recyclerType != 12) {
                                                            // Reached for position 10 or any value outside 0 to
                                                            // 12; the toInt result is discarded, so nothing
                                                            // happens.
                                                            if (recyclerType != null) recyclerType.toInt()
                                                        } else {
                                                            // Position 12 logs two decoded strings, then plays a
                                                            // rewarded video with a decoded name, 0 and
                                                            // AppIds.REWARD_VIDEO_POS_ID. Handlers are chained
                                                            // onto the returned object: onNoReward and onError
                                                            // toast a decoded prefix plus the code or message,
                                                            // onAbort toasts a fixed text, onShow does nothing,
                                                            // and show takes a decoded string plus a lambda that
                                                            // toasts.
                                                            Logger.d(
                                                                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                                                                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                                                            )
                                                            AdManager.play(
                                                                this@PopTestActivity,
                                                                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                                                                0,
                                                                object : RewardCallback {
                                                                    // Toasts the completion code appended to a decoded
                                                                    // prefix; errorCode, msg and scene are not used.
                                                                    override fun videoComplete(
                                                                        code: Int,
                                                                        errorCode: Int,
                                                                        msg: String,
                                                                        scene: String
                                                                    ) {
                                                                        ToastUtil.showLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + code)
                                                                    }
                                                                },
                                                                AppIds.REWARD_VIDEO_POS_ID
                                                            )
                                                                .onNoReward(object : ResultCallback<Int> {
                                                                    override fun back(code: Int) {
                                                                        ToastUtil.showLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + code)
                                                                    }
                                                                })
                                                                .onShow { }
                                                                .onError { msg -> ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + msg) }
                                                                .onAbort { ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf())) }
                                                                .show(StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
                                                                    ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                                                                }
                                                        }
                                                    } else {
                                                        // Position 11 only writes a log line made of two
                                                        // decoded strings.
                                                        Logger.d(
                                                            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                                                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                                                        )
                                                    }
                                                } else {
                                                    // Position 9 builds a default VmVersion and shows
                                                    // its optional dialog, while position 8 below runs
                                                    // checkAndShowUpdate on a fresh default instance.
                                                    VmVersion.createDefault().showOptionalDialog(this@PopTestActivity)
                                                }
                                            } else {
                                                VmVersion.createDefault().checkAndShowUpdate(this@PopTestActivity)
                                            }
                                        }
                                    } else {
                                        // Position 6 builds a Popup from dp_dialog_base_txt with a
                                        // decoded title in its PopConfig and render type 0, then
                                        // fills the views itself in the view callback.
                                        Popup.newInstance(R.layout.dp_dialog_base_txt)
                                            .setConfig(
                                                PopConfig.Builder()
                                                    .setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                                                    .build()
                                            )
                                            .setRenderType(0)
                                            .setViewCallback { po, rootView, disposable ->
                                                val tvTitle: TextView = rootView.findViewById(R.id.textView)
                                                val tvSubTitle: TextView = rootView.findViewById(R.id.text)
                                                val tvOk: TextView = rootView.findViewById(R.id.button)
                                                // The title TextView is set directly and the
                                                // subtitle is hidden, so only the title and the OK
                                                // view remain visible.
                                                tvTitle.setText(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                                                // The OK view closes this same Popup instance
                                                // through dismissIfAdded.
                                                tvOk.setOnClickListener { Popup.dismissIfAdded(po) }
                                                tvSubTitle.setVisibility(View.GONE)
                                            }
                                            .showSafely(this@PopTestActivity)
                                    }
                                } else {
                                    NDialog.showInsertInviteCode(this@PopTestActivity, null)
                                }
                            } else {
                                NDialog.showLogout(this@PopTestActivity)
                            }
                        } else {
                            // Position 3 passes an ActionCallback whose onAction is empty, so no
                            // extra code runs here when it fires.
                            NDialog.showReLogin(this@PopTestActivity, object : ActionCallback {
                                override fun onAction() {}
                            })
                        }
                    } else {
                        // Position 2 is the only caller of openConfigUrl, running it from the
                        // close-account dialog's callback.
                        NDialog.showCloseAccount(this@PopTestActivity) { openConfigUrl() }
                    }
                } else {
                    NDialog.showLogout(this@PopTestActivity)
                }
            } else {
                // Position 0: both dialog buttons open BrowserActivity and then report a decoded
                // event pair; confirm passes getNetworkTypeLabel while cancel passes
                // getNetworkType, and the trailing lambda is empty.
                NDialog.showFirstOpenHint(this@PopTestActivity, object : NDialog.Callback {
                    override fun onConfirm() {
                        BrowserActivity.start(this@PopTestActivity, NetworkEnv.getNetworkTypeLabel())
                        EventReporter.reportPair(
                            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        )
                    }

                    override fun onCancel() {
                        BrowserActivity.start(this@PopTestActivity, NetworkEnv.getNetworkType())
                        EventReporter.reportPair(
                            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                            StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        )
                    }
                }) { }
            }
        })
    }

    /**
     * Outlines each visible row with a 2dp anti-aliased stroke in the divide_color resource; it is
     * an inner class because it reads the activity's resources and context.
     */
    private inner class BorderDecoration : RecyclerView.ItemDecoration() {
        private val paint: Paint

        init {
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setColor(resources.getColor(R.color.divide_color))
            paint.setStyle(Paint.Style.STROKE)
            paint.setStrokeWidth(ViewUtil.dpToPx(this@PopTestActivity, 2).toFloat())
        }

        /**
         * onDraw runs before the children draw, so each rectangle lies beneath its row; a stroke
         * straddles the rectangle's edge and the rows paint opaque white, so only the part outside
         * a row's bounds shows, for example inside the 10dp top margin. Only attached children are
         * walked, so off-screen rows are not drawn.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount: Int = parent.getChildCount()
            for (i in 0 until childCount) {
                val child: View = parent.getChildAt(i)
                val top: Int = child.getTop()
                val bottom: Int = child.getBottom()

                // 绘制边框
                c.drawRect(0f, top.toFloat(), parent.getWidth().toFloat(), bottom.toFloat(), paint)
            }
        }
    }

    /**
     * ListAdapter holds the submitted strings and the diff callback; the click listener lives in a
     * field and may be null, in which case taps are ignored.
     */
    private inner class TextAdapter constructor(diff: DiffUtil.ItemCallback<String>) : ListAdapter<String, ButtonHolder>(diff) {
        private var itemClickListener: ResultCallback<Int>? = null
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ButtonHolder {
            // Builds each row in code rather than inflating a layout: 10dp padding on every side,
            // 18sp text, white background, fake-bold text and centered gravity.
            val button: Button = Button(this@PopTestActivity)
            button.setPadding(
                ViewUtil.dpToPx(this@PopTestActivity, 10),
                ViewUtil.dpToPx(this@PopTestActivity, 10),
                ViewUtil.dpToPx(this@PopTestActivity, 10),
                ViewUtil.dpToPx(
                    this@PopTestActivity,
                    10
                )
            )
            button.setTextSize(18f)
            button.setBackgroundColor(Color.WHITE)
            button.getPaint().setFakeBoldText(true)
            button.setGravity(Gravity.CENTER)
            // MATCH_PARENT width makes each button span the RecyclerView, and the 10dp top margin
            // creates the gap in which BorderDecoration's stroke shows.
            val layoutParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topMargin = ViewUtil.dpToPx(this@PopTestActivity, 10)
            button.setLayoutParams(layoutParams)
            return ButtonHolder(button)
        }

        override fun onBindViewHolder(holder: ButtonHolder, position: Int) {
            // position is captured when the row is bound; since the list is submitted once and
            // never changes, it still equals the index into items when the row is clicked.
            holder.button.setText(getItem(position))
            holder.button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (itemClickListener != null) {
                        itemClickListener!!.back(position)
                    }
                }
            })
        }

        /**
         * Replaces any earlier listener; passing null stops clicks from being reported.
         */
        fun setItemClickListener(listener: ResultCallback<Int>?) {
            itemClickListener = listener
        }
    }
}
