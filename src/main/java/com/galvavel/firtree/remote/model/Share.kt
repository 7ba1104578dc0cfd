/*
 * Holds one share channel with its share URL and image URL, all nullable.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm

class Share : BaseVm() {
    private var channel: String? = null
    private var shareUrl: String? = null
    private var imgurl: String? = null

}
