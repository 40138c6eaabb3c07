package com.zenbefen.android.factory.danma;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws danmaku (flying comments) over the player: each text crosses its layer from right to left.
 */
public class DanmakuUtil {
    private final ViewGroup layer;
    private int row;

    public DanmakuUtil(ViewGroup layer) {
        this.layer = layer;
    }

    /** type 1 is a scrolling line; time is the start in ms from now; color is the text colour. */
    public void addDanmaku(String text, int type, int padding, boolean live, boolean border, long time, float textSize, int color) {
        final TextView view = new TextView(layer.getContext());
        view.setText(text);
        view.setTextSize(textSize);
        view.setTextColor(color);
        view.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP);
        lp.topMargin = (row++ % 5) * (int) (textSize * 3);
        layer.addView(view, lp);
        int width = layer.getWidth() > 0 ? layer.getWidth() : 1000;
        view.setTranslationX(width);
        view.animate().translationX(-width).setStartDelay(Math.max(0, time)).setDuration(6000)
                .withEndAction(() -> layer.removeView(view)).start();
    }
}
