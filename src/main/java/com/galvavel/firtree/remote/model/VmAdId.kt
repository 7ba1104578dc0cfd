/*
 * Holds three ad app ids and reports whether any of them is missing.
 */
package com.galvavel.firtree.remote.model

import android.text.TextUtils
import com.galvavel.firtree.model.BaseVm

class VmAdId : BaseVm() {
    @JvmField
    var ttAppId: String? = null
    @JvmField
    var gdtAppId: String? = null
    @JvmField
    var ksAppId: String? = null

    /**
     * 检测是否存在为空的appid
     */
    fun hasEmptyAppId(): Boolean {
        // TextUtils.isEmpty treats both null and "" as empty. So a single missing id, such as a
        // null ksAppId, makes the result true.
        return TextUtils.isEmpty(ttAppId) || TextUtils.isEmpty(gdtAppId) || TextUtils.isEmpty(ksAppId)
    }
}
