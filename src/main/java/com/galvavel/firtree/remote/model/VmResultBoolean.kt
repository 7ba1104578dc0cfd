/*
 * Wraps a single private Boolean result, which defaults to false.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmResultBoolean : BaseVm() {
    private var result: Boolean = false
}
