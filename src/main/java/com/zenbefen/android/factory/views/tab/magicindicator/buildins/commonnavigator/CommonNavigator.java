/*
 * Builds its views in init whenever an adapter is set: a title container, which fills the width in
 * adjust mode and otherwise sits inside a horizontal scroll view, plus the adapter's indicator
 * drawn over it. Each layout pass records every title's bounds and text span as PositionData and
 * gives the list to the indicator. Pager events then drive it: scrolls tell the leaving and
 * entering titles and scroll the row, and a selection marks one title. setAdjustMode is read only
 * in init, so it must be called before setAdapter.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles with an indicator under them. In adjust mode the titles share the width
 * equally; otherwise they keep their own widths and the row scrolls sideways.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mCurrentIndex;
    private int mScrollState;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        init();
    }

    private void init() {
        // Each call rebuilds everything, so the titles and indicator of an earlier adapter are
        // dropped.
        removeAllViews();
        mScrollView = null;
        mIndicator = null;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (title instanceof View) {
                // Zero width with weight 1 shares the row equally: 4 titles in a 400-pixel row get
                // 100 each.
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            // Added after the titles, so the indicator draws on top of them.
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps a selection that still fits: index 5 with a new 3-title adapter falls back to 0.
        if (mCurrentIndex >= count) {
            mCurrentIndex = 0;
        }
        selectTitles(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // The content span is the measured text, centred and capped at the title's width. A
            // title at left 20 and 100 wide, with text 60 wide, gives a span from 40 to 100.
            // Titles that are not TextViews use their full width.
            int textWidth = v instanceof TextView
                    ? (int) ((TextView) v).getPaint().measureText(String.valueOf(((TextView) v).getText()))
                    : data.width();
            int inner = Math.min(textWidth, data.width());
            data.mContentLeft = data.mLeft + (data.width() - inner) / 2;
            data.mContentRight = data.mContentLeft + inner;
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            // When idle, the indicator is placed at the current title with no offset, so it
            // follows titles that moved in this layout. During a scroll, onPageScrolled places it.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mIndicator.onPageSelected(mCurrentIndex);
                mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        // Titles react only to positions inside the row; the indicator below still gets every
        // call.
        if (position >= 0 && position < count) {
            title(position).onLeave(position, count, positionOffset, true);
            if (position + 1 < count) {
                title(position + 1).onEnter(position + 1, count, positionOffset, true);
            }
            // Scrolls only outside adjust mode, and only once a layout pass has filled the
            // position data.
            if (mScrollView != null && !mPositionDataList.isEmpty() && position < mPositionDataList.size()) {
                PositionData current = mPositionDataList.get(position);
                // On the last title, next is the same title, so the target stays on its centre.
                PositionData next = mPositionDataList.get(Math.min(position + 1, mPositionDataList.size() - 1));
                // Interpolates between title centres: centre 50 and next centre 160 at offset 0.5
                // give 105. In a 200-pixel navigator the row scrolls to 5, which brings that point
                // to the middle. HorizontalScrollView clamps the scroll to its range.
                float center = current.mLeft + current.width() / 2f
                        + (next.mLeft + next.width() / 2f - current.mLeft - current.width() / 2f) * positionOffset;
                mScrollView.scrollTo((int) (center - getWidth() / 2f), 0);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // Stored so that a later init or layout pass keeps this selection.
        mCurrentIndex = position;
        selectTitles(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    private void selectTitles(int selected) {
        // mTitleContainer is built in init, so setAdapter must have run before onPageSelected
        // reaches here.
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == selected) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
    }

    private IPagerTitleView title(int i) {
        // Every child was added from an IPagerTitleView, so the cast holds.
        return (IPagerTitleView) mTitleContainer.getChildAt(i);
    }
}
