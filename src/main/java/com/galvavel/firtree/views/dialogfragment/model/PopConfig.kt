/*
 * Holds popup settings (title, cancelability, tag, margins) behind private setters, filled once
 * from a Builder or read back from a Parcel. writeToParcel and the Parcel constructor must use the
 * same field order so a config survives being stored in a Bundle.
 */
package com.galvavel.firtree.views.dialogfragment.model

import android.os.Parcel
import android.os.Parcelable

class PopConfig : Parcelable {
    var title: String? = null
        private set
    var isCancelable: Boolean = false
        private set
    var tag: String? = null
        private set
    /**
     * Ordered left, top, right, bottom, as given to setMargins, and null unless set.
     */
    var margins: IntArray? = null
        private set

    private constructor(builder: Builder) {
        title = builder.title
        isCancelable = builder.isCancelable
        tag = builder.tag
        margins = builder.margins
    }

    protected constructor(parcel: Parcel) {
        // Reads in the exact order writeToParcel writes: title, cancelability as a byte where any
        // non-zero value is true, tag, then margins.
        title = parcel.readString()
        isCancelable = parcel.readByte().toInt() != 0
        tag = parcel.readString()
        margins = parcel.createIntArray()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeByte((if (isCancelable) 1 else 0).toByte())
        parcel.writeString(tag)
        parcel.writeIntArray(margins)
    }

    override fun describeContents(): Int = 0

    /**
     * Defaults are cancelable true, an empty title, and null tag and margins.
     */
    class Builder {
        var tag: String? = null
            private set
        var margins: IntArray? = null
            private set
        var isCancelable: Boolean = true
            private set
        var title: String = ""
            private set

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMargins(left: Int, top: Int, right: Int, bottom: Int): Builder {
            // For example, setMargins(8, 16, 8, 0) stores [8, 16, 8, 0].
            this.margins = intArrayOf(left, top, right, bottom)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.isCancelable = cancelable
            return this
        }

        fun build(): PopConfig {
            return PopConfig(this)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PopConfig> = object : Parcelable.Creator<PopConfig> {
            override fun createFromParcel(p: Parcel): PopConfig {
                return PopConfig(p)
            }

            override fun newArray(size: Int): Array<PopConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
