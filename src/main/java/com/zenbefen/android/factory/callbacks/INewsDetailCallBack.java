package com.zenbefen.android.factory.callbacks;

/** What a detail action reports back to its screen: praise, favourite, font size, style. */
public interface INewsDetailCallBack {
    void setSupport(boolean isUpHad);

    void setFavor(boolean isFavored);

    void setFontSize(int fontSize);

    void changeStyle(boolean isNightMode, boolean isTextBig);
}
