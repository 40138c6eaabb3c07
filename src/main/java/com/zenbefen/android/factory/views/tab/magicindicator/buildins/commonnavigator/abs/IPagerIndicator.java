package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** The mark under the selected tab; it follows the pager's scrolling. */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each tab title lies, measured after the strip's layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
