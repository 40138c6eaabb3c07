package util

import android.animation.ValueAnimator
import android.content.res.Resources
import android.view.View

val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Float.dp: Float get() = this * Resources.getSystem().displayMetrics.density

fun View.visible() {
    visibility = View.VISIBLE
}

/** Lays the view out at the full height of its parent (match_parent), ready for a grow animation. */
fun View.setMaxHeight() {
    layoutParams = layoutParams.apply { height = android.view.ViewGroup.LayoutParams.MATCH_PARENT }
}

/** Animates the view's layout size from its current size to width x height (px). */
fun View.animateSize(width: Int, height: Int) {
    val startW = this.width
    val startH = this.height
    ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 300
        addUpdateListener {
            val f = it.animatedValue as Float
            layoutParams = layoutParams.apply {
                this.width = (startW + (width - startW) * f).toInt()
                this.height = (startH + (height - startH) * f).toInt()
            }
        }
        start()
    }
}
