/*
 * Shows up to three avatar images in a small inflated layout. The constructor inflates it and
 * looks up the three image slots. setDatas first hides all three, then walks at most the first
 * three items and loads each non-null image into the slot with the same index through Glide. If a
 * load fails, the default portrait is shown. A null item or image leaves its slot hidden but keeps
 * its index, so item 1 always goes to the second slot.
 */
package com.galvavel.firtree.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.android.base.helper.UiHelper
import com.android.base.view.RadiusImageView
import com.galvavel.firtree.R
import com.galvavel.firtree.remote.model.VmApprenticeIndex
import com.bumptech.glide.Glide
import util.ListUtils

class IncomeFriendView : FrameLayout {

    private lateinit var firstImage: RadiusImageView

    private lateinit var secondImage: RadiusImageView

    private lateinit var thirdImage: RadiusImageView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        contentView = UiHelper.inflate(R.layout.widget_income_friend, this)

        firstImage = contentView.findViewById(R.id.first_image)
        secondImage = contentView.findViewById(R.id.second_image)
        thirdImage = contentView.findViewById(R.id.third_image)
    }

    private lateinit var contentView: View

    fun setDatas(datas: List<VmApprenticeIndex?>) {
        // Resetting every slot first means a later call with a shorter list does not leave earlier
        // avatars visible.
        firstImage.visibility = View.GONE
        secondImage.visibility = View.GONE
        thirdImage.visibility = View.GONE

        if (ListUtils.isNotEmpty(datas)) {
            var i = 0
            val n = datas.size
            // Stops at index 2 or at the list end. A list of five items uses only indices 0, 1 and
            // 2, and a list of one fills only the first slot.
            while (i < n && i <= 2) {
                val item = datas[i]

                if (item?.prenticeImg != null) {
                    when (i) {
                        0 -> {
                            // Each slot is passed to UiHelper.show before its image load starts,
                            // so a failed load still leaves the default portrait visible.
                            UiHelper.show(firstImage)

                            Glide.with(context)
                                .load(item.prenticeImg)
                                .error(R.mipmap.ic_def_portrait)
                                .into(firstImage)
                        }
                        1 -> {
                            UiHelper.show(secondImage)

                            Glide.with(context)
                                .load(item.prenticeImg)
                                .error(R.mipmap.ic_def_portrait)
                                .into(secondImage)
                        }
                        2 -> {
                            UiHelper.show(thirdImage)

                            Glide.with(context)
                                .load(item.prenticeImg)
                                .error(R.mipmap.ic_def_portrait)
                                .into(thirdImage)
                        }
                    }
                }

                i++
            }
        }

    }

}
