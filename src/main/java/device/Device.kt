/*
 * PermissionCache stores per-key yes or no answers for web permission requests in its own
 * preferences file, through one shared instance. SystemUiUtils forwards status bar, full screen
 * and browser calls unchanged to SystemUiHelper.
 */
package device

import android.app.Activity
import android.content.Context
import util.StatusBarMode
import util.SystemUiHelper

/** Remembered web permission grants (key: origin|resource). */
class PermissionCache private constructor(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("web_permissions", Context.MODE_PRIVATE)

    /**
     * default is returned when no answer was ever stored for the key.
     */
    fun isGranted(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun setGranted(key: String, granted: Boolean) = prefs.edit().putBoolean(key, granted).apply()

    companion object {
        private var instance: PermissionCache? = null

        // The first caller's application context is kept; later contexts are ignored.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) = instance ?: PermissionCache(context).also { instance = it }
    }
}

/** The hoo web SDK's names for util.SystemUiHelper. */
object SystemUiUtils {
    /**
     * Each style carries the matching StatusBarMode's mode number as its value.
     */
    enum class StatusBarStyle(val value: Int) { WHITE(StatusBarMode.WHITE.mode), BLACK(StatusBarMode.BLACK.mode) }

    @JvmStatic fun getStatusBarStyle(activity: Activity) = SystemUiHelper.getStatusBarMode(activity)
    @JvmStatic fun setStatusBarStyle(activity: Activity, style: Int) = SystemUiHelper.setStatusBarMode(activity, style)
    @JvmStatic fun enterFullScreen(activity: Activity) = SystemUiHelper.enterFullScreen(activity)
    @JvmStatic fun exitFullScreen(activity: Activity) = SystemUiHelper.exitFullScreen(activity)
    @JvmStatic fun openInBrowser(context: Context, url: String) = SystemUiHelper.openBrowser(context, url)
}
