/*
 * Holds a user rate, a nullable ticket list and an exchange flag.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmTickets : BaseVm() {
    private var userRate: Long = 0
    private var ticketList: List<VmTicket>? = null
    private var isExchange: Boolean = false

    /**
     * Describes one ticket: its id together with rate, gold and ticket numbers.
     */
    class VmTicket : BaseVm() {
        private var ticketId: String? = null
        private var rateNum: Int = 0
        private var goldNum: Int = 0
        private var ticketNum: Int = 0
    }
}
