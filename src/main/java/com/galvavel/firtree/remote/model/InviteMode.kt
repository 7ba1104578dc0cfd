/*
 * Wraps a nullable list of Share entries held in the invite field.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class InviteMode : BaseVm() {
    private var invite: List<Share>? = null
}
