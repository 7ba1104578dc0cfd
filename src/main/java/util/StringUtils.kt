/*
 * Null-safe string checks and a pattern for mainland mobile numbers.
 */
package util

/**
 * 字符串工具
 */
object StringUtils {

    /**
     * The pattern is 1, then 3–9, then nine digits, so 13812345678 matches and 12812345678 does
     * not.
     */
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    @JvmStatic
    fun isEqual(a: String?, b: String?): Boolean = a == b

    /**
     * Null text never contains part.
     */
    @JvmStatic
    fun contains(text: String?, part: String): Boolean = text != null && text.contains(part)

    /** 11 位大陆手机号 */
    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = phone != null && PHONE.matches(phone)
}
