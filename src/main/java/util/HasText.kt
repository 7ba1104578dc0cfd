package util

/** 不为 null 且含有非空白字符 */
fun String?.hasText(): Boolean = !this.isNullOrBlank()
