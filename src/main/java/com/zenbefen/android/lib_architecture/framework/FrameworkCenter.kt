package com.zenbefen.android.lib_architecture.framework

import android.content.Context
import bus.EventLiveData
import com.zenbefen.android.factory.base.BaseApplication

/** Framework-wide settings (kept in the app's preferences) and the page refresh event. */
object FrameworkCenter {
    private val refresh = EventLiveData<Boolean>()

    private fun prefs() = BaseApplication.getInstance().getSharedPreferences("framework_config", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> getConfig(key: String, type: Class<T>?, default: T): T {
        val prefs = prefs()
        if (!prefs.contains(key)) return default
        return when (type) {
            java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> prefs.getBoolean(key, false) as T
            else -> prefs.getString(key, null) as T
        }
    }

    fun setConfig(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }

    /** Fires when the pages should reload (for example after a login). */
    fun refreshEvent(): EventLiveData<Boolean> = refresh
}
