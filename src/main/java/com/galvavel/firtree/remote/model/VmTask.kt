/*
 * Pairs a nullable task id with a gold amount.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmTask : BaseVm() {
    private var taskId: String? = null
    private var gold: Int = 0
}
