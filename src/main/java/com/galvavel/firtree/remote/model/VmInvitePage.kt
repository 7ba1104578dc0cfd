/*
 * Holds invite page data: three rates, valid disciple and prentice counts, the user's master and a
 * friend count.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmInvitePage : BaseVm() {
    private var prenticeRate: Long = 0
    private var discipleRate: Long = 0
    private var userRate: Long = 0
    private var validDiscipleNum: Int = 0
    private var validPrenticeNum: Int = 0
    private var myMaster: Master? = null
    private var friendCount: Int = 0

    /**
     * Master is declared inner, so each instance holds a reference to its enclosing VmInvitePage
     * and cannot be created without one.
     */
    inner class Master : BaseVm() {
        private var masterImg: String? = null
        private var masterName: String? = null
        private var currentGrade: Int = 0
        private var yesterdayGold: Int = 0
    }
}
