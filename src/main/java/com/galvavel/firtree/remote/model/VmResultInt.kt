package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

/**
 * Wraps a single private Int result, which defaults to zero.
 */
class VmResultInt : BaseVm() {
    private var result: Int = 0
}
