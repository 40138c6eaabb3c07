/*
 * Creates one TextView per bullet comment and places it on a randomly chosen row of the layer. A
 * 6-second linear translation carries it across the layer, and the view is removed once that
 * animation ends. The instance keeps its own clock from construction, which getCurrentPosition
 * reports, and a Random that picks rows. Nothing is queued: every call animates at once.
 */
package com.zenbefen.android.factory.danma;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Bullet comments over the player: each added text flies once from the right edge to the left
 * across the danmaku layer the player gives it.
 */
public class DanmakuUtil {
    /**
     * Every comment takes this long in milliseconds to cross, whatever its length or the layer's
     * width.
     */
    private static final long FLY_TIME = 6000;
    private final ViewGroup layer;
    private final long startTime = SystemClock.elapsedRealtime();
    private final Random random = new Random();

    public DanmakuUtil(ViewGroup layer) {
        this.layer = layer;
    }

    /**
     * type 1 is a scrolling line; padding and withBorder frame the text; time is the play position
     * it belongs to (ms).
     */
    public void addDanmaku(String text, int type, int padding, boolean withBorder, boolean isLive,
                           long time, float textSize, int color) {
        // A missing layer or empty text adds nothing, so no view is created.
        if (layer == null || text == null || text.length() == 0) {
            return;
        }
        final TextView tv = new TextView(layer.getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setPadding(padding, padding, padding, padding);
        tv.setSingleLine(true);
        // The play position is attached to the view as its tag.
        tv.setTag(time);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each row is textSize times 3 pixels high. Example: with textSize 14 a row is 42 px, and
        // a 300 px layer gives 300/42 = 7 rows, so topMargin is 0, 42, … or 252. An unlaid-out
        // layer of height 0 still yields 1 row, and the inner max keeps a tiny textSize from
        // dividing by zero.
        int lines = Math.max(1, layer.getHeight() / Math.max(1, (int) (textSize * 3)));
        lp.topMargin = random.nextInt(lines) * (int) (textSize * 3);
        layer.addView(tv, lp);
        // The width is at least 1, so the animation has a nonzero distance even before the layer
        // is laid out.
        int width = Math.max(layer.getWidth(), 1);
        // The view starts one layer width to the right of its resting left edge and ends one width
        // to the left of it, so it enters from off-screen right.
        TranslateAnimation fly = new TranslateAnimation(width, -width, 0, 0);
        fly.setDuration(FLY_TIME);
        fly.setInterpolator(new LinearInterpolator());
        fly.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv.setVisibility(View.GONE);
                // Removal is posted to run after the animation callback has returned. Until then,
                // GONE keeps the view hidden.
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeView(tv);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tv.startAnimation(fly);
    }

    /** Milliseconds since the danmaku layer started. */
    public long getCurrentPosition() {
        // Measured with elapsedRealtime from construction, so it counts time spent in deep sleep
        // and is unaffected by wall-clock changes.
        return SystemClock.elapsedRealtime() - startTime;
    }
}
