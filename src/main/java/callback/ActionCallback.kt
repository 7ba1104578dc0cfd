/*
 * Functional interface, so a Kotlin lambda can stand in for onAction.
 */
package callback

/**
 * 无参回调
 */
fun interface ActionCallback {
    fun onAction()
}
