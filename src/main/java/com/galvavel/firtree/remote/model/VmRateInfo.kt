/*
 * Pairs a private rate count with a nullable list of VmCreditInfo records.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmRateInfo : BaseVm() {
    private var rateCount: Long = 0
    private var rateList: List<VmCreditInfo>? = null
}
