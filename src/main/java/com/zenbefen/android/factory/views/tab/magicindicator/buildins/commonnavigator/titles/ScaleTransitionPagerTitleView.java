/*
 * A single-line, centred tab title whose text colour and scale follow the navigator's select,
 * deselect, enter and leave calls. All four go through one show(fraction) method, which blends the
 * colour and scales the view about its pivot. Subclasses override show to add their own effects.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title whose colour moves from the normal to the selected colour and whose size grows to
 * maxScale as its tab is selected.
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int mNormalColor;
    private int mSelectedColor;
    /**
     * A value of 1 means the title does not grow until setMaxScale is called.
     */
    private float mMaxScale = 1f;
    private final ArgbEvaluator mArgb = new ArgbEvaluator();

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    /** 0 shows the title as not selected, 1 as selected. */
    protected void show(float selected) {
        setTextColor((Integer) mArgb.evaluate(selected, mNormalColor, mSelectedColor));
        // The scale is linear in the fraction: with maxScale 1.2 and fraction 0.5, the scale is
        // 1.1.
        float scale = 1f + (mMaxScale - 1f) * selected;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        show(0f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving is the reverse of entering, so leavePercent 0.3 becomes show(0.7).
        show(1f - leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        show(enterPercent);
    }
}
