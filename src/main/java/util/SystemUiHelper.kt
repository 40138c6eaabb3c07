/*
 * Reads the screen size and the system bar heights, opens a URL in an outside app, and reads or
 * sets an activity window's status bar icon mode and fullscreen flag. The mode lives in the decor
 * view's light-status-bar flag, so getStatusBarMode reports what setStatusBarMode last wrote
 * unless other code changed that flag.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

/** Screen and system bar helpers of the web screens. */
object SystemUiHelper {
    fun screenWidth(wm: WindowManager): Int = metrics(wm).widthPixels

    fun screenHeight(wm: WindowManager): Int = metrics(wm).heightPixels

    private fun metrics(wm: WindowManager) = DisplayMetrics().also { wm.defaultDisplay.getMetrics(it) }

    fun statusBarHeight(): Int = dimen(Resources.getSystem(), "status_bar_height")

    fun navigationBarHeight(context: Context): Int = dimen(context.resources, "navigation_bar_height")

    private fun dimen(res: Resources, name: String): Int {
        // Looks up the platform's own dimen by name; id 0 means it was not found, and the height
        // is then 0.
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    fun openBrowser(context: Context, url: String) {
        try {
            // NEW_TASK lets a non-activity context start the intent; any failure, such as no app
            // for the URL, is ignored.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
        }
    }

    /** The current status bar mode (StatusBarMode.mode). */
    fun getStatusBarMode(activity: Activity): Int =
        if (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
            StatusBarMode.BLACK.mode else StatusBarMode.WHITE.mode

    fun setStatusBarMode(activity: Activity, mode: Int) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (mode == StatusBarMode.BLACK.mode)
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /**
     * True unless FLAG_FULLSCREEN is set on the window; the two methods below add or clear that
     * flag.
     */
    fun isStatusBarVisible(activity: Activity): Boolean =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0

    fun enterFullScreen(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun exitFullScreen(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
