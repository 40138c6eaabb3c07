package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.util.SizeUtils;

/**
 * The app's action bar: a back view on the left (menu id -2), a centred title, menus on the right.
 * A tap on the back view or a menu goes to the OnMenuClickListener.
 */
public class HogeActionBar extends RelativeLayout {

    /**
     * setBackView gives the back view this id, and BaseSimpleActivity and BaseSimpleFragment treat
     * it as "go back", so a right-side menu added with -2 would also go back.
     */
    public static final int BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int id, View view);
    }

    /**
     * The three holders are created once in the constructor and never replaced, so views added
     * through getLayout_left or getLayout_right stay in the bar.
     */
    private final LinearLayout layout_left;
    private final LinearLayout layout_right;
    private final LinearLayout layout_title;
    private final TextView titleView;
    /**
     * Read on each click rather than captured, so while it is null taps do nothing.
     */
    private OnMenuClickListener menuClickListener;
    /**
     * Only stored and returned here; nothing in this class reads it to change the bar's own
     * visibility.
     */
    private boolean hide_actionBar;

    public HogeActionBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Shared height of all three holders: 48dp converted to pixels by SizeUtils.
        int h = SizeUtils.dp2px(48);
        layout_left = new LinearLayout(context);
        layout_left.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(layout_left, lp);
        layout_right = new LinearLayout(context);
        layout_right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
        rp.addRule(ALIGN_PARENT_RIGHT);
        addView(layout_right, rp);
        // The title holder is added last, so where it overlaps a side holder it is drawn above it.
        layout_title = new LinearLayout(context);
        layout_title.setGravity(Gravity.CENTER);
        LayoutParams tp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
        tp.addRule(CENTER_IN_PARENT);
        addView(layout_title, tp);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        layout_title.addView(titleView);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public void setHide_actionBar(boolean hide) {
        this.hide_actionBar = hide;
    }

    public boolean isHide_actionBar() {
        return hide_actionBar;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * After this, getTitleView still returns the old TextView, now detached, so setTitle and
     * setTitleColor no longer change anything visible.
     */
    public void removeTitleViews() {
        layout_title.removeAllViews();
    }

    public void setTitleView(View view) {
        // Clearing first keeps at most one view in the title holder.
        layout_title.removeAllViews();
        layout_title.addView(view);
    }

    /** The back view: an image of the drawable that reports menu id -2. */
    public void setBackView(int drawableRes) {
        ImageView back = new ImageView(getContext());
        back.setImageResource(drawableRes);
        // 12dp padding on every side of the 44dp slot that addMenuView gives leaves about 20dp
        // across for the image.
        int p = SizeUtils.dp2px(12);
        back.setPadding(p, p, p, p);
        // Clearing first keeps a single back view when setBackView is called more than once.
        layout_left.removeAllViews();
        addMenuView(layout_left, BACK, back);
    }

    public void removeAllLeftView() {
        layout_left.removeAllViews();
    }

    public void addMenu(int id, View view) {
        addMenu(id, view, true);
    }

    /** A menu on the right that reports its clicks; pressEffect false: the view shows no pressed state. */
    public void addMenu(int id, View view, boolean pressEffect) {
        addMenuView(layout_right, id, view);
        if (!pressEffect) {
            view.setBackground(null);
        }
    }

    public ViewGroup getLayout_right() {
        return layout_right;
    }

    public ViewGroup getLayout_left() {
        return layout_left;
    }

    /**
     * Shared by the back view and right menus: the lambda captures id, and the listener also
     * receives the tapped view.
     */
    private void addMenuView(LinearLayout parent, final int id, View view) {
        view.setOnClickListener(v -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(id, v);
            }
        });
        // Every side view gets a 44dp width whatever its own size, and fills the 48dp height of
        // its holder.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SizeUtils.dp2px(44), ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(view, lp);
    }
}
