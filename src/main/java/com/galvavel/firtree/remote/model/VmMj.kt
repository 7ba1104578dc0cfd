/*
 * Holds permission settings. VmMj carries an Android pass flag, a delay flag, an ocpc flag and two
 * nested permission sets. PermNew and ApplyPermission implement equals, hashCode and toString by
 * hand over their Boolean flags. As a result, two instances with the same flags compare equal and
 * hash alike. Every permission flag defaults to true except deOcpc.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm
import codec.StringDecoder

class VmMj(
    private val isAndroidPass: Boolean = false,
    private var delayApplyPermission: Boolean = false,
    private var permNew: PermNew = PermNew(),
    private var applyPermission: ApplyPermission = ApplyPermission(),
    private var goOcpcConfig: Boolean = false) : BaseVm() {

    class PermNew(private val location: Boolean = true,
                  private val phone: Boolean = true,
                  private val storage: Boolean = true):BaseVm() {
        /**
         * Compares the flags in declaration order, location then phone then storage, and returns
         * false at the first mismatch.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is PermNew) return false
            if (location != o.location) return false
            if (phone != o.phone) return false
            return storage == o.storage
        }

        /**
         * Folds each flag as 1 or 0 with multiplier 31. For example, all true gives 1, then 32,
         * then 993.
         */
        override fun hashCode(): Int {
            var result = if (location) 1 else 0
            result = 31 * result + if (phone) 1 else 0
            result = 31 * result + if (storage) 1 else 0
            return result
        }

        /**
         * Concatenates StringDecoder results with each flag's value in field order and ends with a
         * closing parenthesis.
         */
        override fun toString(): String {
            return StringDecoder.decode(byteArrayOf(),
                byteArrayOf()
            ) + location + StringDecoder.decode(byteArrayOf(),
                byteArrayOf()
            ) + phone + StringDecoder.decode(byteArrayOf(),
                byteArrayOf()
            ) + storage + ")"
        }
    }

    class ApplyPermission(private val deOcpc: Boolean = false,
                          private val phone: Boolean = true,
                          private val location: Boolean = true,
                          private val storage: Boolean = true):BaseVm() {
        /**
         * Checks deOcpc first, then phone, location and storage, and returns false at the first
         * mismatch.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplyPermission) return false

            if (deOcpc != other.deOcpc) return false
            if (phone != other.phone) return false
            if (location != other.location) return false
            return storage == other.storage
        }

        /**
         * Uses the same fold as PermNew over four flags. The defaults (false, true, true, true)
         * give 0, 1, 32, then 993.
         */
        override fun hashCode(): Int {
            var result = if (deOcpc) 1 else 0
            result = 31 * result + if (phone) 1 else 0
            result = 31 * result + if (location) 1 else 0
            result = 31 * result + if (storage) 1 else 0
            return result
        }

        /**
         * Builds the string the same way as PermNew, over four flags in field order.
         */
        override fun toString(): String {
            return StringDecoder.decode(byteArrayOf(),
                byteArrayOf()
            ) + deOcpc + StringDecoder.decode(byteArrayOf(),
                byteArrayOf()
            ) + phone + StringDecoder.decode(byteArrayOf(),
                byteArrayOf()
            ) + location + StringDecoder.decode(byteArrayOf(),
                byteArrayOf()
            ) + storage + ")"
        }
    }
}
