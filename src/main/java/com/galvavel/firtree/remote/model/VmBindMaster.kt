/*
 * Result of binding a master: a success flag and an integer amount, both set only inside the
 * class.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmBindMaster : BaseVm() {
    var success = false
        private set
    var amount = 0
        private set

}
