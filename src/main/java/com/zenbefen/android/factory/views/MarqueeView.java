package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical ticker: shows one entry at a time (each entry's view comes from the IMarqueeItem callback)
 * and flips to the next every 3 s; a tap reports the shown entry.
 */
public class MarqueeView extends ViewFlipper {

    public interface IMarqueeItem {
        View getItemView(int position, Object obj);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final List<Object> news = new ArrayList<>();
    private IMarqueeItem marqueeItem;
    private OnItemClickListener itemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setNewsList(List<?> list) {
        news.clear();
        if (list != null) news.addAll(list);
    }

    public void setIMarqueeCallback(IMarqueeItem callback) {
        marqueeItem = callback;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Builds the entries' views and starts flipping (when there is more than one). */
    public void start() {
        stopFlipping();
        removeAllViews();
        if (marqueeItem == null) {
            return;
        }
        for (int i = 0; i < news.size(); i++) {
            View v = marqueeItem.getItemView(i, news.get(i));
            if (v == null) continue;
            final int position = i;
            v.setOnClickListener(view -> {
                if (itemClickListener != null) itemClickListener.onItemClick(position, view);
            });
            addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
