/*
 * Holds a user's share profile and renders it as text through toString.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm
import codec.StringDecoder

class ShareInfo : BaseVm() {
    private var userId: String? = null
    private var nickName: String? = null
    private var userHeadImg: String? = null
    private var shareQrCode: String? = null
    private var shareH5: String? = null
    private var bgimage: String? = null

    override fun toString(): String {
        // Each field is joined between separators that StringDecoder decodes on every call. A null
        // field appears as the text null, because Kotlin string concatenation accepts nullable
        // values.
        return StringDecoder.decode(byteArrayOf(), byteArrayOf()) + userId + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + nickName + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + userHeadImg + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + shareQrCode + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + shareH5 + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + bgimage + StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }
}
