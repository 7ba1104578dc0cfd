/*
 * Lazily created singleton holding one compiled pattern; matches returns false for empty text,
 * because the pattern needs at least one character.
 */
package app.capture

import java.util.regex.Pattern

/**
 * 邀请码格式校验：只由字母和数字组成
 */
class RegexMatcher private constructor() {

    private val pattern: Pattern = Pattern.compile("^[A-Za-z0-9]+$")

    fun matches(code: String): Boolean = pattern.matcher(code).matches()

    companion object {
        @JvmStatic
        val instance: RegexMatcher by lazy { RegexMatcher() }
    }
}
