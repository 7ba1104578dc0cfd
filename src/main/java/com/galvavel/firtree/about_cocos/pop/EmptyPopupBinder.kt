/*
 * A shared no-op binder for popups whose views need no wiring. It ignores all three arguments.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View
import com.galvavel.firtree.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

object EmptyPopupBinder: (Popup?, View?, CompositeDisposable?) -> Unit {
    override fun invoke(popup: Popup?, view: View?, disposable: CompositeDisposable?) {}
}
