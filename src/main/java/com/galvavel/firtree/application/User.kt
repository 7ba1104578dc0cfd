/*
 * Holds the signed-in user's profile and credentials as one object that Pref stores and restores
 * under the User class name. loadUser returns the restored instance or a fresh empty one. update
 * fills the fields from a login result and persists them at once, while the chainable setters
 * change only memory until save is called. logout clears the fields and asks Pref to forget the
 * stored copy.
 */
package com.galvavel.firtree.application

import com.android.base.helper.Pref
import com.android.base.helper.Logger
import com.tencent.bugly.crashreport.CrashReport
import codec.StringDecoder
import util.hasText
import util.imei

class User private constructor() : Pref.Rememberable {

    var userId: String? = null
        private set
    private var nickName: String? = null
    var mobile: String? = null
        private set
    var photoUrl: String? = null
        private set
    var accessKey: String? = null
        private set
    var wxCode: String? = null
        private set
    private var createTime: Long = 0
    var isRestricted = true
        private set

    var isNewUser = false
        private set

    var isVip = false
        private set

    val displayName: String?
        get() = if (nickName.hasText()) nickName else userId

    fun update(accessKey: String, mobile: String?, photoUrl: String?, nickName: String?,
               createTime: Long, isRestricted: Boolean) {
        // userId is the second piece of accessKey after splitting it by the decoded pattern, so
        // the key must split into at least two parts or userParts[1] throws.
        val userParts = accessKey.split(Regex(StringDecoder.decode(byteArrayOf(), byteArrayOf())))
        userId = userParts[1]
        this.nickName = nickName
        this.mobile = mobile
        this.photoUrl = photoUrl
        this.accessKey = accessKey
        this.createTime = createTime
        this.isRestricted = isRestricted

        // Tags later crash reports with this id, and is skipped when the id has no text.
        if (userId.hasText()) {
            CrashReport.setUserId(userId)
        }

        Pref.remember(this)
    }

    /**
     * Unlike update, this does not persist, so call save afterwards; a key with no text leaves the
     * previous userId in place.
     */
    fun setAccessKey(accessKey: String): User {
        this.accessKey = accessKey

        if (accessKey.hasText()) {
            val userParts = accessKey.split(Regex(StringDecoder.decode(byteArrayOf(), byteArrayOf())))
            userId = userParts[1]
        }

        return this
    }

    fun setWxCode(wxCode: String?): User {
        this.wxCode = wxCode
        return this
    }

    fun setNewUser(isNewUser: Boolean): User {
        this.isNewUser = isNewUser
        return this
    }

    // the device id stands for the user's IMEI
    fun getImei(): String? = imei()

    fun logout() {
        clearUser()
        Pref.forget(this)
    }

    /**
     * Resets the fields listed here to their fresh-instance values, with isRestricted back to
     * true, but leaves the stored copy alone; logout also removes that copy.
     */
    fun clearUser() {
        userId = null
        photoUrl = null
        nickName = null
        accessKey = null
        wxCode = null
        mobile = null
        isRestricted = true
        isNewUser = false
    }

    override fun getRememberKey(): String {
        return User::class.java.name
    }

    fun save(): Pref.Rememberable {
        // Logs toString first, which keeps accessKey and wxCode masked.
        Logger.log(this.toString())
        return Pref.remember(this)
    }

    override fun toString(): String {
        return StringDecoder.decode(byteArrayOf(), byteArrayOf()) + userId +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + nickName +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + mobile +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + photoUrl +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + mask(accessKey) +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + mask(wxCode) +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + createTime +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + isRestricted +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + isNewUser +
                ")"
    }

    // Keeps credentials out of the text that is written to the log
    private fun mask(value: String?): String? = if (value == null) null else "***"

    companion object {
        @JvmStatic
        fun loadUser(): User {
            // When no stored copy exists, the result is a new User with isRestricted true and no
            // ids.
            return Pref.restore(User::class.java) ?: User()
        }
    }
}
