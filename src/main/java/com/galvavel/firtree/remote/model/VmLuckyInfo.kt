/*
 * Holds a lucky draw result, made of an amount and a lucky flag.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmLuckyInfo : BaseVm() {
    private var amount: Int = 0
    private var lucky: Boolean = false
}
