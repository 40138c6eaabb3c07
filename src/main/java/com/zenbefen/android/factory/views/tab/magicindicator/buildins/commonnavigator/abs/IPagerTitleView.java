package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

/** One tab title; the navigator tells it how far it is selected. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The title is being left; leavePercent runs from 0 (still selected) to 1 (left). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The title is being entered; enterPercent runs from 0 (not selected) to 1 (selected). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
