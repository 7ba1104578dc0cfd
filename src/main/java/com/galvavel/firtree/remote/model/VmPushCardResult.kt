/*
 * Holds the outcome of pushing a card: a success flag and an optional message, both read-only
 * outside.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmPushCardResult : BaseVm() {
    var success = false
        private set
    var message: String? = null
        private set
}
