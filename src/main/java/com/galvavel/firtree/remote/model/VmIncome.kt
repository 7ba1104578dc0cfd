/*
 * Aggregates income data: yearly income, friend counts, today's and per-day breakdowns, the master
 * account and the friend list. The fields are private and default to zero or null.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmIncome : BaseVm() {
    private var yearIncome: Long = 0
    private var validFriendNum: Int = 0
    private var masterValidPrentice: Int = 0
    private var today: Today? = null
    private var countDay: CountDay? = null
    private var masterCount: CountDay? = null
    private var master: VmAccount? = null
    private var friendList: List<VmApprenticeIndex>? = null
    private var myContribute: Long = 0
    private var fixedAmount: List<Int>? = null

    /**
     * Holds counts split into disciple and prentice parts plus a total. Both countDay and
     * masterCount use this type.
     */
    class CountDay : BaseVm() {
        private var total: Int = 0
        private var discipleCount: Int = 0
        private var prenticeCount: Int = 0
    }

    /**
     * Holds today's money split into disciple and prentice parts, plus a total.
     */
    class Today : BaseVm() {
        private var discipleMoney: Int = 0
        private var prenticeMoney: Int = 0
        private var total: Int = 0
    }

    /**
     * Describes one friend relation: master and prentice ids, the grade, two timestamps, a status
     * and yesterday's gold.
     */
    class Friend : BaseVm() {
        private var masterId: Int = 0
        private var prenticeId: Int = 0
        private var currentGrade: Int = 0
        private var createTime: Long = 0
        private var updateTime: Long = 0
        private var status: Int = 0
        private var yesterdayGold: Int = 0
    }
}
