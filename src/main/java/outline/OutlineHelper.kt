package outline

import android.view.View
import ui.view.ViewOutlines

/** Rounded clipping of a view: ui.view.ViewOutlines.applyRoundedClip under this name. */
object OutlineHelper {
    @JvmStatic
    fun setRadius(view: View, radius: Int) = ViewOutlines.applyRoundedClip(view, radius)
}
