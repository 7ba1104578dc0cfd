/*
 * Dispatches on length, then checks the digits, the embedded birth date and, for 18 characters,
 * the check character. upgrade15To18 reuses the same 15-digit check before inserting "19" and
 * appending a computed check character. No state is kept, so one instance can be shared.
 */
package com.galvavel.firtree.utils.idcard

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 居民身份证号码校验（GB 11643-1999）：15 位或 18 位、出生日期、校验码，以及 15 位升级为 18 位。
 */
class IdCardValidator {

    /** 15 位或 18 位号码是否有效 */
    fun isValidId(id: String): Boolean = when (id.length) {
        15 -> isValid15(id)
        18 -> isValid18(id)
        else -> false
    }

    /** 18 位号码：前 17 位数字、出生日期有效、最后一位校验码正确 */
    fun isValid18(id: String): Boolean {
        if (id.length != 18) return false
        val body = id.substring(0, 17)
        if (!body.all { it in '0'..'9' }) return false
        if (!isValidDate(body.substring(6, 14))) return false
        // The last character is uppercased first, so a trailing 'x' passes where 'X' is expected.
        return id[17].uppercaseChar() == checkCode(body)
    }

    /** 15 位号码：全部数字、出生日期（19yyMMdd）有效 */
    private fun isValid15(id: String): Boolean {
        if (id.length != 15) return false
        if (!id.all { it in '0'..'9' }) return false
        return isValidDate("19" + id.substring(6, 12))
    }

    /** 15 位号码升级为 18 位，号码无效时返回 null */
    fun upgrade15To18(id: String): String? {
        if (!isValid15(id)) return null
        // The 6-digit prefix, then "19", then the remaining 9 digits form the 17-character body
        // that checkCode needs.
        val body = id.substring(0, 6) + "19" + id.substring(6)
        return body + checkCode(body)
    }

    private fun checkCode(body17: String): Char {
        var sum = 0
        for (i in 0 until 17) {
            sum += (body17[i] - '0') * WEIGHTS[i]
        }
        // Example: seventeen '1' digits give a weighted sum of 100, 100 % 11 = 1, and
        // CHECK_CODES[1] is '0'.
        return CHECK_CODES[sum % 11]
    }

    private fun isValidDate(yyyyMMdd: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        // Strict parsing rejects impossible values such as month 13 instead of rolling them over
        // into the next year.
        format.isLenient = false
        val date = try {
            format.parse(yyyyMMdd)
        } catch (e: ParseException) {
            return false
        } ?: return false
        // Birth dates later than the current moment are rejected, while today's date parses to
        // midnight and still passes.
        return !date.after(Date())
    }

    companion object {
        private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        private const val CHECK_CODES = "10X98765432"
    }
}
