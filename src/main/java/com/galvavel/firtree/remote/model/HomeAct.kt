/*
 * Holds a home activity entry's description, icon, target URL, content and whether it needs login.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class HomeAct : BaseVm() {
    private var desc: String? = null
    private var icon: String? = null
    private var url: String? = null
    private var content: String? = null
    private var needLogin = false
}
