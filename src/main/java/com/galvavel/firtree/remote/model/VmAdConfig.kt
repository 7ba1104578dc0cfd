/*
 * Holds a nullable list of VmAdInfo entries and extends BaseVmAndRemember rather than BaseVm.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVmAndRemember

class VmAdConfig : BaseVmAndRemember() {
    companion object

    private var result: List<VmAdInfo>? = null
}
