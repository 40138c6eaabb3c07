package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/** Like the scale title, and the text turns bold once its tab is more than half selected. */
public class BlodTransitionPagerTitleView extends ScaleTransitionPagerTitleView {

    public BlodTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    protected void show(float selected) {
        super.show(selected);
        getPaint().setFakeBoldText(selected > 0.5f);
        invalidate();
    }
}
