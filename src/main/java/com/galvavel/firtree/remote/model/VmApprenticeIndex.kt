/*
 * Holds one apprentice record. Only prenticeImg is public, as a JvmField, while status, grade,
 * money, name and creation time stay private.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmApprenticeIndex : BaseVm() {
    private var status = 0
    private var currentGrade = 0
    @JvmField
    var prenticeImg: String? = null
    private var prenticeMoney: Long = 0
    private var prenticeName: String? = null
    private var createTime: Long = 0

}
