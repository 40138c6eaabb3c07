/*
 * Hosts at most one CommonNavigator that fills this view, and relays the pager's scroll, select
 * and scroll-state events to it. Events are dropped while no navigator is set.
 * setMagicLayoutParams only affects the navigator already set, so it must follow setNavigator.
 */
package com.zenbefen.android.factory.views.tab.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The tab strip's host view: holds one navigator and hands it the pager's scroll events.
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again does nothing, so it is not removed and added again.
        if (mNavigator == navigator) {
            return;
        }
        // Any earlier navigator is removed; null leaves the view empty.
        removeAllViews();
        mNavigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Lays the navigator out inside this view (for example centred and only as wide as its tabs). */
    public void setMagicLayoutParams(FrameLayout.LayoutParams params) {
        if (mNavigator != null) {
            // Not remembered: a navigator set later is added with full-size params.
            mNavigator.setLayoutParams(params);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }
}
