/*
 * Carries one credit record: the owning user id, a description, an amount and a creation time, all
 * private.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmCreditInfo : BaseVm() {
    private var userId: String? = null
    private var description: String? = null
    private var amount: Long = 0
    private var createTime: Long = 0

    companion object
}
