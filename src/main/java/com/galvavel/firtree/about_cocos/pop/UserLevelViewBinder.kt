/*
 * Fills the user level popup with a title for the level, a progress bar, a percentage text and an
 * experience line. It also makes both tv_role_to_gem and the close view dismiss the popup. Like
 * the other binders it is a function of (Popup, View, CompositeDisposable), and it does not use
 * the disposables. When showProgress is 1 the bar follows the percentage; otherwise the bar shows
 * curExperience and the percentage appears only as text.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View
import android.widget.TextView
import com.android.base.application.BaseApp
import com.galvavel.firtree.views.dialogfragment.Popup
import com.galvavel.firtree.views.view.ShapeProgressBar
import codec.StringDecoder
import io.reactivex.disposables.CompositeDisposable

internal class UserLevelViewBinder(
    private val userLevel: Int,
    private val showProgress: Int,
    private val progressNew: Int,
    private val progress: Int,
    private val curExperience: Int
) : (Popup, View, CompositeDisposable) -> Unit {

    override fun invoke(self: Popup, view: View, disposableAction: CompositeDisposable) {
        val tvTitle = view.findViewById<TextView>(com.galvavel.firtree.R.id.tv_title)
        val tvExperience = view.findViewById<TextView>(com.galvavel.firtree.R.id.tv_level_experience)
        val tvPercentage = view.findViewById<TextView>(com.galvavel.firtree.R.id.tv_level_percent)
        val pbProgress = view.findViewById<ShapeProgressBar>(com.galvavel.firtree.R.id.pb_level_progress)
        val tvRoleToGem = view.findViewById<View>(com.galvavel.firtree.R.id.tv_role_to_gem)
        val close = view.findViewById<View>(com.galvavel.firtree.R.id.dialog_close)
        val app = BaseApp.instance()
        tvTitle.text = app.getString(com.galvavel.firtree.R.string.user_level_title, userLevel.toString())
        if (showProgress == 1) {
            // a progressNew of -1 means it is not set, so progress is used instead
            if (progressNew != -1) {
                // progressNew is scaled by a million. For example, 45_500_000 gives 45.5, toInt
                // truncates this to 45 for the bar, and String.format turns 45.5 into the text,
                // followed by a percent sign.
                val percentage = progressNew / 1000000f;
                pbProgress.progress = (percentage).toInt();
                tvPercentage.text = String.format(StringDecoder.decode(byteArrayOf(), byteArrayOf()),percentage)+"%"
            } else {
                // progress is scaled by a hundred. For example, 4550 gives 45.5 and the bar shows
                // 45.
                val percentage = progress / 100f;
                pbProgress.progress=percentage.toInt();
                tvPercentage.text = String.format(StringDecoder.decode(byteArrayOf(), byteArrayOf()),percentage)+"%"
            }
            pbProgress.maxProgress = 100
            tvExperience.text = app.getString(com.galvavel.firtree.R.string.user_level_progress)
        } else {
            pbProgress.maxProgress = 100
            // curExperience goes into the bar as is against a maximum of 100, so values above 100
            // exceed the scale.
            pbProgress.progress = curExperience
            tvExperience.text = app.getString(com.galvavel.firtree.R.string.user_level_experience, curExperience.toString())
            // The same -1 check picks the source of the percentage text here, but the bar does not
            // use it.
            if (progressNew != -1) {
                tvPercentage.text = String.format(StringDecoder.decode(byteArrayOf(), byteArrayOf()),progressNew / 1000000f)+"%"
            } else {
                tvPercentage.text = String.format(StringDecoder.decode(byteArrayOf(), byteArrayOf()),progress / 100f)+"%"
            }
        }
        tvRoleToGem.setOnClickListener { Popup.factory.dismissIfAdded(self) }
        close.setOnClickListener { Popup.factory.dismissIfAdded(self) }

    }
}
