/*
 * Describes one lucky task: its id, state, texts, type, gold, raw extra string, and H5 icon and
 * jump values.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmLuckyTask : BaseVm() {
    private var taskId: Int = 0
    private var state: Int = 0
    private var title: String? = null
    private var desc: String? = null
    private var type: Int = 0
    private var gold: Int = 0
    private var extra: String? = null
    @Transient
    private var extraModel: Extra? = null
    private var h5Icon: String? = null
    private var h5Jump: String? = null

    /**
     * Holds the parsed form of the extra data, with a single time value.
     */
    class Extra : BaseVm() {
        private var time: Int = 0
    }
}
