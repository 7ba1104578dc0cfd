package com.android.base.net.exception

/** A failed backend call: the envelope's (or the transport's) [code] and the text to show. */
class ApiException(val code: Int, val displayMessage: String?) : Exception(displayMessage)
