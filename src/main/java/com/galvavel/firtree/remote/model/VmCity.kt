/*
 * Holds two area flags, plus a city and province that start as empty strings rather than null.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmCity : BaseVm() {
    private var ocpc = false
    private var limitArea = false
    private var city: String? = ""
    private var province: String? = ""

}
