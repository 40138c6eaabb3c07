package geyan

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View

fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** Sizes and places the activity's window as a dialog (width x height px at x, y); finishOnTouchOutside: closes on an outside touch. */
fun setHeightAndWith(activity: Activity, width: Int, height: Int, x: Int, y: Int, finishOnTouchOutside: Boolean, background: Drawable) {
    val window = activity.window
    window.setBackgroundDrawable(background)
    window.attributes = window.attributes.also {
        it.width = width
        it.height = height
        it.x = x
        it.y = y
        it.gravity = Gravity.CENTER
    }
    activity.setFinishOnTouchOutside(finishOnTouchOutside)
}

/** Colours the status bar: color with alpha (0-255) on top. */
fun setStatusBar(color: Int, alpha: Int, activity: Activity) {
    activity.window.statusBarColor = (alpha shl 24) or (color and 0x00FFFFFF)
}

/** Dark status bar icons when light is true. */
fun setStatusBarLightMode(light: Boolean, activity: Activity) {
    val decor = activity.window.decorView
    decor.systemUiVisibility = if (light) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
}
