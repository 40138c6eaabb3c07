/*
 * Static wrappers, callable from Java through @JvmStatic. They forward bar, screen, size, string,
 * toast, colour, link and log calls to the application instance, SystemUiHelper, Logger or
 * blankj's utilcode, and convert loosely typed values. The application-based helpers need
 * BaseApplication.getInstance() to return the running app. PermissionUtils is a small builder:
 * permission(...) stores the names, callback(...) stores the listener, and request() hands both to
 * blankj.
 */
package com.zenbefen.android.hoobase.util

import android.app.Activity
import android.graphics.Color
import android.widget.Toast
import com.zenbefen.android.factory.base.BaseApplication
import logging.Logger
import util.SystemUiHelper

/** Utilities of the hoo SDK (its copies of blankj utilcode), over the app's own helpers and blankj. */
object BarUtils {
    @JvmStatic fun getStatusBarHeight(): Int = SystemUiHelper.statusBarHeight()
    @JvmStatic fun getNavBarHeight(): Int = SystemUiHelper.navigationBarHeight(BaseApplication.getInstance())
    @JvmStatic fun setStatusBarColor(activity: Activity, color: Int) {
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(activity, color)
    }
}

object ScreenUtils {
    /** The SDK's screens draw under a translucent status bar. */
    @JvmStatic fun isImmersive(): Boolean = true
    @JvmStatic fun getScreenWidth(): Int = BaseApplication.getInstance().resources.displayMetrics.widthPixels
    @JvmStatic fun getScreenHeight(): Int = BaseApplication.getInstance().resources.displayMetrics.heightPixels
}

object SizeUtils {
    /**
     * This rounds to the nearest pixel. 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
     * truncates to 26.
     */
    @JvmStatic fun dp2px(dp: Float): Int = (dp * BaseApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()
}

object StringUtils {
    @JvmStatic fun getString(id: Int): String = BaseApplication.getInstance().getString(id)
}

object ToastUtils {
    @JvmStatic fun showShort(text: CharSequence) = Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show()
}

object ColorUtils {
    @JvmStatic fun parseColor(color: String): Int = Color.parseColor(color)
}

object LinkUtils {
    /**
     * Only the http and https prefixes count, matched with case. A null URL gives false.
     */
    @JvmStatic fun isWebUrl(url: String?): Boolean = url != null && (url.startsWith("http://") || url.startsWith("https://"))
}

object LogUtils {
    /**
     * A null message is logged as an empty string.
     */
    @JvmStatic fun info(tag: String, msg: String?) = Logger.infoWithTag(tag, msg ?: "")
    @JvmStatic fun print(tag: String, msg: String?) = Logger.debugWithTag(tag, msg ?: "")
}

/** Extras of any type read as the wanted type. */
object ConvertUtils {
    @JvmStatic fun parseString(value: Any?): String = value?.toString() ?: ""
    /**
     * Numbers are truncated (3.9 gives 3) and booleans give 1 or 0. Text is trimmed before
     * parsing, so " 42 " gives 42, while "4.2" or null give the default.
     */
    @JvmStatic fun parseInt(value: Any?, default: Int): Int = when (value) {
        is Number -> value.toInt()
        is Boolean -> if (value) 1 else 0
        else -> value?.toString()?.trim()?.toIntOrNull() ?: default
    }
    @JvmStatic fun parseFloat(value: Any?, default: Float): Float =
        if (value is Number) value.toFloat() else value?.toString()?.trim()?.toFloatOrNull() ?: default
    /**
     * For text, only "1" or "true" in any case count as true, and null gives false. For numbers,
     * the integer part is tested, so 0.5 gives false.
     */
    @JvmStatic fun parseBoolean(value: Any?): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        else -> value?.toString()?.trim().let { it == "1" || it.equals("true", true) }
    }
}

/** Runtime permissions through blankj's PermissionUtils; the callback gets (all granted, granted, denied for good, denied). */
class PermissionUtils private constructor(private val permissions: Array<out String>) {
    fun interface Callback {
        fun onResult(allGranted: Boolean, granted: List<String>, deniedForever: List<String>, denied: List<String>)
    }

    private var callback: Callback? = null

    /**
     * It returns this, so a call chain can go on to request().
     */
    fun callback(callback: Callback) = apply { this.callback = callback }

    fun request() {
        // The callback field is read when blankj reports the result. Without a callback, the
        // result is dropped.
        com.blankj.utilcode.util.PermissionUtils.permission(*permissions)
            .callback { all, granted, deniedForever, denied -> callback?.onResult(all, granted, deniedForever, denied) }
            .request()
    }

    companion object {
        @JvmStatic fun permission(vararg permissions: String) = PermissionUtils(permissions)
        @JvmStatic fun launchAppDetailsSettings() = com.blankj.utilcode.util.PermissionUtils.launchAppDetailsSettings()
    }
}
