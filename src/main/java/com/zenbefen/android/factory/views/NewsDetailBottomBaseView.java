package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.MixBottomLayoutListener;

/**
 * The bottom bar of a detail screen (comment entry, comment count, favourite, share). Each style
 * inflates its own layout; the taps go to the listener.
 */
public abstract class NewsDetailBottomBaseView extends LinearLayout {
    protected MixBottomLayoutListener listener;
    protected View rootView;

    public NewsDetailBottomBaseView(Context context) {
        super(context);
    }

    public NewsDetailBottomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailBottomBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Day or night look. */
    public void setStyle(boolean isNight) {
        changeStyle(isNight);
    }

    public void changeStyle(boolean isNight) {
    }

    protected void initView(View view) {
        rootView = view;
    }

    /** The photos screen's look. */
    public void initPhotoView() {
    }

    public void setListeners() {
    }

    public void setCallBackListener(MixBottomLayoutListener listener) {
        this.listener = listener;
    }

    public abstract void setCommentNum(String commentNum);

    public abstract ImageView getFavor();

    /** "1" shows the picture-download button. */
    public void isShow(String show) {
    }

    public TextView getCommentNumView() {
        return null;
    }
}
