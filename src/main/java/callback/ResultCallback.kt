/*
 * Functional interface for one value, so a lambda can be passed instead.
 */
package callback

/**
 * 单值回调
 */
fun interface ResultCallback<T> {
    fun back(value: T)
}
