/*
 * Holds a ret value and a list of ADInfo entries.
 */
package com.galvavel.firtree.remote.model.ad

import com.galvavel.firtree.model.BaseVm

class VmAd3rd : BaseVm() {
    private var ret: Int = 0

    private var adInfo: List<ADInfo>? = null
}
