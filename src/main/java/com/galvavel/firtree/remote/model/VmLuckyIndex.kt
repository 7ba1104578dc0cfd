/*
 * Holds the lucky page state: an amount, a countdown, a used count, a card feed, ad positions and
 * a scratch-card count.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmLuckyIndex : BaseVm() {
    private var amount: Int = 0
    private var countDown: Long = 0
    private var used: Int = 0
    private var feed: List<VmLucky>? = null
    private var adArr: List<Int>? = null
    private var scrapingCardNum: Int = 0

    /**
     * Card kind codes: 0 for normal, 1 for lock and 2 for task cards.
     */
    companion object {
        const val TYPE_NORMAL_CARD = 0
        const val TYPE_LOCK_CARD = 1
        const val TYPE_TASK_CARD = 2
    }

    class VmLucky : BaseVm() {
        private var type: Int = 0
        private var index: Int = 0
        private var num: Int = 0
        private var url: String? = null
        private var isUnlock: Int = 0
        private var limitNum: Int = 0
        @Transient
        private var isClickVideoBtn: Boolean = false
    }
}
