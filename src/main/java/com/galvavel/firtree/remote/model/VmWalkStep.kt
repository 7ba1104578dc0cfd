/*
 * Holds a step count, a list of step ladders (amount, step, id), a ladder index, a step message
 * and a bubble list (amount, state). All of these are private fields with no methods.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmWalkStep : BaseVm() {
    private var stepCount: Int = 0
    private var stepLadder: List<VmStepLadder>? = null
    private var ladderIndex: Int = 0
    private var stepMessage: VmStepMessage? = null
    private var bubbleList: List<VmBubble>? = null

    class VmBubble : BaseVm() {
        /**
         * 气泡金币数
         */
        private var amount: Int = 0
        /**
         * 当前气泡状态
         */
        private var state: Int = 0
    }

    class VmStepLadder : BaseVm() {
        /**
         * 阶梯金币数
         */
        private var amount: Int = 0
        /**
         * 阶梯step数
         */
        private var step: Int = 0
        /**
         * 阶梯id
         */
        private var id: Int = 0
    }
}
