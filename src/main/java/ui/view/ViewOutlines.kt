/*
 * Gives any view rounded corners by installing an outline provider that rounds the view's bounds
 * and then turning on clipping to that outline.
 */
package ui.view

import android.annotation.TargetApi
import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 视图圆角辅助
 */
class ViewOutlines {
  companion object ViewOutlineHelper {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun applyRoundedClip(view: View?, radius: Int) {
      if (view == null) return
      // A null view or a non-positive radius leaves the view unchanged.
      if (radius <= 0) return
      // 针对任意视图（包括 WebView），设置 outline 圆角并启用裁剪
      val provider = RoundRectOutlineProvider(radius)
      view.outlineProvider = provider
      view.clipToOutline = true
    }

    class RoundRectOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
      /**
       * Width and height are read whenever the outline is requested, not when the provider is
       * created.
       */
      override fun getOutline(view: View, outline: Outline) {
        // 使用 view 自身边界进行圆角裁剪
        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
      }
    }
  }
}
