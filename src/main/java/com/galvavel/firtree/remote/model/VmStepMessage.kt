/*
 * Holds one user's step report: step count, distance, calorie, reward and step time, all stored as
 * Int.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmStepMessage : BaseVm() {
    private var userId: String? = null
    private var stepCount: Int = 0
    private var distance: Int = 0
    private var calorie: Int = 0
    private var stepReward: Int = 0
    private var stepTime: Int = 0
}
