package com.android.base.helper

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import androidx.annotation.ColorInt

/** Builds a styled text: colours and underlined ranges. */
class SpannableBuilder private constructor(text: CharSequence) {

    private val text = SpannableString(text)

    fun color(@ColorInt color: Int, start: Int, end: Int): SpannableBuilder {
        text.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** Underlines the range. */
    fun range(start: Int, end: Int): SpannableBuilder {
        text.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): SpannableString = text

    companion object {
        @JvmStatic
        fun of(text: CharSequence): SpannableBuilder = SpannableBuilder(text)
    }
}
