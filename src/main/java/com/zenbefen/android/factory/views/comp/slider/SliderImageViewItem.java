/*
 * Holds one ImageView that fills the frame; the LoadImageCallback reaches it through getImageView
 * to set the picture.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** One slide of a carousel: its image. */
public class SliderImageViewItem extends FrameLayout {
    private final ImageView imageView;

    public SliderImageViewItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        // The image covers the whole slide and the overflow is cropped, so images of any shape
        // fill it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }
}
