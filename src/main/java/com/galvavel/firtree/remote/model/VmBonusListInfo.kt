/*
 * Holds a bonus list item's picture, name and float money amount.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmBonusListInfo : BaseVm() {
    private var picture: String? = null
    private var name: String? = null
    private var money = 0f
}
