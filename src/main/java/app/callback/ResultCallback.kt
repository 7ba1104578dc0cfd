/*
 * Result callback that delivers a typed value on success and an optional message on failure.
 */
package app.callback

interface ResultCallback<T> {
    fun onSuccess(result: T)

    fun onFailed(message: String?)
}
