/*
 * Carries an access key and a registered flag, readable from outside but set only from inside.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmAccessKey : BaseVm() {
    var accessKey: String? = null
        private set
    var isRegistered = false
        private set

}
