package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.model;

/** A tab title's bounds in the strip, and the bounds of its text. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }
}
