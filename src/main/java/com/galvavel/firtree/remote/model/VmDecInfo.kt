/*
 * Pairs a private count with a nullable list of VmCreditInfo records.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmDecInfo : BaseVm() {
    private var decCount: Long = 0
    private var decList: List<VmCreditInfo>? = null
}
