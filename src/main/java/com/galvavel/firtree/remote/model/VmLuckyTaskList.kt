/*
 * Wraps a nullable task list together with a task config that holds a single position.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmLuckyTaskList : BaseVm() {
    private var list: List<VmLuckyTask>? = null
    private var taskConf: VmTaskConf? = null

    class VmTaskConf : BaseVm() {
        private var position: Int = 0
    }
}
