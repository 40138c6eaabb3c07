/*
 * A horizontal bar built in code. Its children, in order, are the back button, a second left
 * button (hidden and without an icon at first), a title that takes the spare width, and a menu
 * button. Every button reports clicks to one ClickListener along with its ButtonType, so a host
 * sets one listener and switches on the type. Setters change the title's text, size and
 * visibility, the buttons' visibility and the left icons.
 */
package com.zenbefen.android.hoowebsdk.webactivity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.hoowebsdk.R;

/** The hoo web screen's top bar: back, a second left button, the title and a menu button. */
public class WebActionBar extends LinearLayout {

    public enum ButtonType { BACK, LEFT_SECOND, MENU }

    public interface ClickListener {
        void onClick(ButtonType type, View view);
    }

    private final ImageView btnLeft, btnLeftSecond, btnRight;
    private final TextView titleView;
    private ClickListener listener;

    public WebActionBar(Context context) {
        this(context, null);
    }

    public WebActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Each button is a 44dp square, for example 132px at density 3.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        btnLeft = button(R.drawable.common_back, ButtonType.BACK, size);
        // An icon of 0 skips setImageResource, so this button stays blank until
        // setBtnLeftSecondDrawable is called.
        btnLeftSecond = button(0, ButtonType.LEFT_SECOND, size);
        btnLeftSecond.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(1);
        // Zero width with weight 1 lets the title fill the space the buttons leave. Because it is
        // added between them, it sits in the middle of the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        btnRight = button(R.drawable.common_more, ButtonType.MENU, size);
    }

    private ImageView button(int icon, ButtonType type, int size) {
        ImageView view = new ImageView(getContext());
        if (icon != 0) view.setImageResource(icon);
        // The listener is read at click time, so one set after construction still gets the clicks.
        // With no listener set, clicks are ignored.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onClick(type, v);
        });
        // Buttons are added in the order they are created, and that order sets their place in the
        // row.
        addView(view, new LayoutParams(size, size));
        return view;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The size is in scaled pixels, so it follows the user's font scale.
     */
    public void setTitleTextSize(int sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleTextVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        btnRight.setVisibility(visibility);
    }

    public void setLeftSecondVisibility(int visibility) {
        btnLeftSecond.setVisibility(visibility);
    }

    public void setLeftSecondSelected(boolean selected) {
        btnLeftSecond.setSelected(selected);
    }

    public void setBtnLeftDrawable(Drawable drawable) {
        btnLeft.setImageDrawable(drawable);
    }

    public void setBtnLeftSecondDrawable(Drawable drawable) {
        btnLeftSecond.setImageDrawable(drawable);
    }
}
