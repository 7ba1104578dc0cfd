/*
 * Holds account profile fields and several Long amounts, plus an optional nested BonusDragonVo.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmAccount : BaseVm() {
    private var userId: String? = null
    private var nickName: String? = null
    private var photoUrl: String? = null
    private var todayAmount: Long = 0
    private var goldAmount: Long = 0
    private var amount3: Long = 0
    private var dec: Long = 0
    private var hashRate: Long = 0
    private var bonusDragonVo: BonusDragonVo? = null

    /**
     * A nested model with a single float schedule. VmBonusPageInfo reuses it as the type of its
     * dragonVo field.
     */
    class BonusDragonVo : BaseVm() {
        private var schedule = 0f
    }
}
