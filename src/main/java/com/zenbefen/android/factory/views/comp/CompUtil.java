package com.zenbefen.android.factory.views.comp;

import android.content.Context;

import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;

import java.util.Map;

/** Builds the configured components. */
public class CompUtil {
    /** The carousel of the module's style (attrs/CompSlider/compUIStyleUniqueid); one look serves every style. */
    public static SliderImageViewBase getSliderImage(Context context, Map<String, String> module_data) {
        return context == null ? null : new SliderImageViewBase(context);
    }
}
