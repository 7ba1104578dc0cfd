/*
 * Groups a popup with its progress bar and content view, both of which may be null.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View
import android.widget.ProgressBar
import com.galvavel.firtree.views.dialogfragment.Popup

class PopupViewHolder(
    val popup: Popup,
    val progressBar: ProgressBar?,
    val view: View?
)
