/*
 * Queues gifts and puts each one into the container as a TextView line that slides in from the
 * chosen side, then removes it SHOW_TIME ms later. addGift appends to the waiting list and calls
 * showNext, and each timed removal calls showNext again, so the queue drains one line per freed
 * slot. Lines are told apart from other children by carrying their gift as the view tag. The
 * delayed removals are posted to a Handler on the main looper.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotGiftContentBean;

import java.util.LinkedList;

/**
 * Shows sent gifts in the live room's gift area: one line per gift ("name: gift x num"), at most
 * two at a time; the others wait in a queue.
 */
public class SpotLiveSendGiftAnim {
    private static final int MAX_SHOWN = 2;
    private static final long SHOW_TIME = 3000;
    private final Context context;
    private final ViewGroup container;
    private final boolean fromLeft;
    private final LinkedList<SpotGiftContentBean> waiting = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SpotLiveSendGiftAnim(Context context, View container, boolean fromLeft) {
        this.context = context;
        this.container = (ViewGroup) container;
        this.fromLeft = fromLeft;
    }

    public void addGift(SpotGiftContentBean gift) {
        if (gift == null || container == null) {
            return;
        }
        waiting.add(gift);
        showNext();
    }

    private void showNext() {
        // Placeholders are added on top of MAX_SHOWN: with one placeholder and two gift lines the
        // container holds 3 children, 3 >= 2 + 1, so the gift stays queued until a line is
        // removed.
        if (waiting.isEmpty() || container.getChildCount() >= MAX_SHOWN + fixedChildren()) {
            return;
        }
        SpotGiftContentBean gift = waiting.removeFirst();
        final TextView line = new TextView(context);
        String name = gift.getUser_name() == null ? "" : gift.getUser_name();
        String num = gift.getGoods_num() == null ? "1" : gift.getGoods_num();
        line.setText(name + ": " + gift.getGoods_title() + " x" + num);
        // The tag is what fixedChildren uses to tell gift lines from layout placeholders.
        line.setTag(gift);
        container.addView(line);
        // The line starts 300 px to the left (fromLeft) or right of its place and slides into it
        // in 300 ms.
        TranslateAnimation in = new TranslateAnimation(fromLeft ? -300 : 300, 0, 0, 0);
        in.setDuration(300);
        line.startAnimation(in);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(line);
                showNext();
            }
        }, SHOW_TIME);
    }

    /** Children of the gift area that are no gift lines (placeholders in the layout). */
    private int fixedChildren() {
        int n = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i).getTag() instanceof SpotGiftContentBean)) {
                n++;
            }
        }
        return n;
    }
}
