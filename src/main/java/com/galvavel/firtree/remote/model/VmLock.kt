/*
 * Holds the lock state. locked is public and mutable, while the other three fields are private,
 * and two of them are untyped as Any.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class VmLock : BaseVm() {
    private var lockKey: String? = null
    var locked: Boolean = false
    private var installedPkgList: Any? = null
    private var gdIpRsp: Any? = null
}
