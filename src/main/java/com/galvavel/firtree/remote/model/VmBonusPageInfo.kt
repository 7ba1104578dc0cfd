/*
 * Holds bonus page figures and reuses VmAccount.BonusDragonVo for its nullable dragonVo field.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmBonusPageInfo : BaseVm() {
    private var time: String? = null
    private var user: String? = null
    private var count = 0
    private var bonusNum = 0
    private var singleIncome = 0f
    private var dragonVo: VmAccount.BonusDragonVo? = null
}
