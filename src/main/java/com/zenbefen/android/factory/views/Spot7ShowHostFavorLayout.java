/*
 * Each addHeart call adds a 24 dp heart at the bottom centre. It animates the heart up the
 * layout's height with a random sideways drift while it fades out, then removes the view after the
 * animation ends.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.modspotstyle7.R;

import java.util.Random;

/** Floating hearts of a live room: each heart rises from the bottom and fades out. */
public class Spot7ShowHostFavorLayout extends RelativeLayout {
    /**
     * One generator supplies the drift and duration of every heart.
     */
    private final Random random = new Random();

    public Spot7ShowHostFavorLayout(Context context) {
        super(context);
    }

    public Spot7ShowHostFavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.spot7_heart);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        AnimationSet rise = new AnimationSet(true);
        // The floor of four heart sizes means a layout not yet measured, with height 0, still
        // gives a visible rise; for example, 192 px for a 48 px heart.
        int height = Math.max(getHeight(), size * 4);
        // The drift falls between -size and size. Moving up by height minus size ends with the
        // heart's top at the layout's top.
        rise.addAnimation(new TranslateAnimation(0, (random.nextFloat() - 0.5f) * size * 2, 0, -height + size));
        rise.addAnimation(new AlphaAnimation(1f, 0f));
        // Each heart lasts from 2 to just under 3 seconds, so hearts added together drift apart.
        rise.setDuration(2000 + random.nextInt(1000));
        rise.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The heart is hidden at once because a view animation without fillAfter leaves
                // the view drawn back at its start. Removal is posted so it runs after the drawing
                // pass in which this callback is called.
                heart.setVisibility(View.GONE);
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        heart.startAnimation(rise);
    }
}
