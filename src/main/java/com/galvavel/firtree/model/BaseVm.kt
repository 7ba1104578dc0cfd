/*
 * Base for view models: it prints itself as Gson JSON and defines shared paging markers.
 */
package com.galvavel.firtree.model

import com.android.base.helper.GsonHelper
import com.android.base.proguard.Keep

abstract class BaseVm: Keep { 
    
    override fun toString(): String {
        return GsonHelper.gson().toJson(this)
    }
    
    companion object {
        const val PAGE_FIRST = 0
        const val PAGE_END = -1
    }
}
