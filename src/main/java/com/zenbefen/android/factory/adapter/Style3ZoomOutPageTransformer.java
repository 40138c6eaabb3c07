/*
 * Scales each page vertically by its distance from the center: the factor is 1 − |position|, never
 * below MIN_SCALE. For example, position 0.03 gives 0.97, and 0.5 gives 0.944. Only the Y scale
 * changes, and pages at or beyond ±1 sit at 0.944.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Style3ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.944f;

    @Override
    public void transformPage(View view, float position) {
        float scaleFactor = 1.0f - Math.abs(position);
        scaleFactor = Math.max(MIN_SCALE, scaleFactor);

        if (position <= -1) {
            view.setScaleY(MIN_SCALE);
        } else if (position < 0) {
            view.setScaleY(scaleFactor);
        } else if (position >= 0 && position < 1) {
            view.setScaleY(scaleFactor);
        } else if (position >= 1) {
            view.setScaleY(scaleFactor);
        }
    }
}
