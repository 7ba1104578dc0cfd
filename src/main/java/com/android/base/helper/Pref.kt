package com.android.base.helper

import android.content.Context
import android.content.SharedPreferences
import com.android.base.application.BaseApp

/**
 * The app's default SharedPreferences. [Rememberable] objects are kept there as Gson JSON under their key.
 *
 * A value stored under a key with another type reads as the default.
 */
object Pref {

    /** An object that Pref can remember. Its key is its class name, the key [restore] looks up. */
    interface Rememberable {
        fun getRememberKey(): String
    }

    private fun prefs(): SharedPreferences {
        val app = BaseApp.instance()
        return app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    private fun value(key: String): Any? = prefs().all[key]

    @JvmStatic
    fun edit(): SharedPreferences.Editor = prefs().edit()

    @JvmStatic
    fun getString(key: String, def: String?): String? = value(key) as? String ?: def

    @JvmStatic
    fun getInt(key: String, def: Int): Int = value(key) as? Int ?: def

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = value(key) as? Boolean ?: def

    /** Stores the object as JSON under its key. */
    @JvmStatic
    fun <T : Rememberable> remember(r: T): T {
        edit().putString(r.getRememberKey(), GsonHelper.gson().toJson(r)).apply()
        return r
    }

    /** Reads back the object remembered for this class, or null. */
    @JvmStatic
    fun <T : Rememberable> restore(clazz: Class<T>): T? {
        val json = getString(clazz.name, null) ?: return null
        return GsonHelper.gson().fromJson(json, clazz)
    }

    @JvmStatic
    fun forget(r: Rememberable) {
        edit().remove(r.getRememberKey()).apply()
    }
}
