package com.zenbefen.android.factory.callbacks;

/** What a detail action reports back to its screen: praise, favourite, font size, style. */
public interface INewsDetailCallBack {
    default void setSupport(boolean isUpHad) {
    }

    void setFavor(boolean isFavored);

    default void setFontSize(int fontSize) {
    }

    default void changeStyle(boolean isNightMode, boolean isTextBig) {
    }
}
