/*
 * Holds one carousel entry, with money kept as a String and friendNum as an Int.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmCarousel : BaseVm() {
    private var id: String? = null
    private var nickName: String? = null
    private var photoUrl: String? = null
    private var money: String? = null
    private var friendNum = 0
}
