/*
 * Holds user profile fields. nickName, photoUrl, mobile, isRestricted and createTime are plain
 * Java fields through @JvmField, while isAnonymous stays private.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmUserInfo : BaseVm() {
    @JvmField
    var nickName: String? = null
    @JvmField
    var photoUrl: String? = null
    @JvmField
    var mobile:String? = null
    private var isAnonymous:Boolean=false

    @JvmField
    var isRestricted:Boolean=false
    @JvmField
    var createTime:Long=0
}
