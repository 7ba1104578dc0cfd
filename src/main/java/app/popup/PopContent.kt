/*
 * Contract for a popup's content: its layout and background color resources, view binding, a
 * configuration object, and dismiss and back handling.
 */
package app.popup

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import com.galvavel.firtree.views.dialogfragment.model.PopConfig

interface PopContent {

    @get:LayoutRes
    val layoutId: Int

    @get:ColorRes
    val backgroundColor: Int

    fun bindView(view: View?)

    fun getConfig(): PopConfig

    fun isDismissible(): Boolean

    fun dismiss()

    fun handleBack()
}
