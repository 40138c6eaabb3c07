package com.zenbefen.android.factory.views.comp.slider;

/** Fills slide index's image view. */
public interface LoadImageCallback {
    void loadImage(int index, SliderImageViewItem view);
}
