/*
 * Describes one income entry: the total, disciple and prentice money, friend video and bound
 * amounts, and the creation time.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmIncomeItem : BaseVm() {
    private var total: Int = 0
    private var discipleMoney: Int = 0
    private var prenticeMoney: Int = 0
    private var friendVideo: Int = 0
    private var friendBound: Int = 0
    private var createTime: Long = 0
}
