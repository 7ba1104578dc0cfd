/*
 * Wraps one ad entry: ids, a type, an ADExt and an apiType. It also exposes 1, 2 and 6 as JvmField
 * constants.
 */
package com.galvavel.firtree.remote.model.ad

import com.galvavel.firtree.model.BaseVm

class ADInfo : BaseVm() {
    private var id: String? = null

    private var type: Int = 0

    private var adId: String? = null

    private var ext: ADExt? = null

    private var apiType: Int = 0

    companion object {
        /**
         * JvmField makes this a static field that Java can read without going through Companion.
         */
        @JvmField
        val API_CPC = 1

        @JvmField
        val API_CPD = 2

        @JvmField
        val API = 6
    }
}
