/*
 * Holds the master's photo URL and nick name, both empty by default and read-only from outside.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmMasterInfo : BaseVm() {
    var photoUrl: String = ""
        private set
    var nickName: String = ""
        private set
}
