package com.android.base.net

/** Builds a request's parameter map; a null value is left out. */
class ParamsBuilder private constructor() {

    private val params = HashMap<String, Any>()

    fun put(key: String, value: Any?): ParamsBuilder {
        if (value != null) params[key] = value
        return this
    }

    fun build(): Map<String, Any> = HashMap(params)

    companion object {
        @JvmStatic
        fun newBuilder(): ParamsBuilder = ParamsBuilder()
    }
}
