/*
 * Holds three flags from an id-card check, and only isShow can be set from outside.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmIdCardCheck : BaseVm() {
    @JvmField
    var isShow: Boolean = false
    var isReal: Boolean = false
        private set
    var isLockShow: Boolean = false
        private set
}
