/*
 * Holds two share URLs. Only shareUrl can be read from outside, while shareUrl2 stays private.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmShareUrl : BaseVm() {
    var shareUrl: String? = null
        private set
    private var shareUrl2: String? = null
}
