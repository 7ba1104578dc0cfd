/*
 * View model that Pref can remember, keyed by each subclass's runtime class name.
 */
package com.galvavel.firtree.model

import com.android.base.helper.Pref

open class BaseVmAndRemember: BaseVm(), Pref.Rememberable {
    override fun getRememberKey(): String = this::class.java.name
    
    fun asRememberable(): Pref.Rememberable = Pref.remember(this)
}
