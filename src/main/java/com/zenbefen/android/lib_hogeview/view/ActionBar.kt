/*
 * Builds a horizontal bar of four children in a fixed left-to-right order: the back button, a
 * second left button that starts hidden, a title that takes the remaining width, and a menu
 * button. Each button's click is turned into a ClickType and passed to the one listener set by
 * setClickListener. The other setters only change the text, size, visibility, selection and
 * drawables of these children.
 */
package com.zenbefen.android.lib_hogeview.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenbefen.android.lib_architecture.R

/** The web screen's top bar: back, a second left button, the title and a menu button. */
class ActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class ClickType { BACK, LEFT_SECOND, MENU }

    interface ClickListener {
        fun onClick(clickType: ClickType, view: View)
    }

    val btnLeft = ImageView(context).apply { setImageResource(R.drawable.common_back) }
    val btnLeftSecond = ImageView(context).apply { visibility = GONE }
    val titleView = TextView(context).apply { gravity = Gravity.CENTER; maxLines = 1 }
    val btnRight = ImageView(context).apply { setImageResource(R.drawable.common_more) }

    private var listener: ClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Buttons are square: 44 dp converted to pixels by the screen density and truncated, for
        // example 44 × 2.75 = 121 px.
        val size = (44 * resources.displayMetrics.density).toInt()
        addView(btnLeft, LayoutParams(size, size))
        addView(btnLeftSecond, LayoutParams(size, size))
        // Width 0 with weight 1 makes the title fill whatever the three buttons leave, so the menu
        // button stays at the right edge.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(btnRight, LayoutParams(size, size))
        // Clicks before setClickListener has been called go nowhere, since the listener is still
        // null.
        btnLeft.setOnClickListener { listener?.onClick(ClickType.BACK, it) }
        btnLeftSecond.setOnClickListener { listener?.onClick(ClickType.LEFT_SECOND, it) }
        btnRight.setOnClickListener { listener?.onClick(ClickType.MENU, it) }
    }

    fun setClickListener(listener: ClickListener) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * The size is taken as raw pixels, not sp, so callers convert first.
     */
    fun setTitleTextSize(px: Int) = titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())

    fun setTitleTextVisibility(visibility: Int) {
        titleView.visibility = visibility
    }

    fun setRightButtonVisibility(visibility: Int) {
        btnRight.visibility = visibility
    }

    fun setLeftSecondVisibility(visibility: Int) {
        btnLeftSecond.visibility = visibility
    }

    fun setLeftSecondSelected(selected: Boolean) {
        btnLeftSecond.isSelected = selected
    }

    fun setBtnLeftDrawable(drawable: Drawable) = btnLeft.setImageDrawable(drawable)

    fun setBtnLeftSecondDrawable(drawable: Drawable) = btnLeftSecond.setImageDrawable(drawable)
}
