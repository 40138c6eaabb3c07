/*
 * Adapts the simple news detail page with its own layout and template, keeping the action bar
 * title hidden until the page is scrolled past a threshold. initView wires the web view, bottom
 * bar and audio container before setView. Night style uses fixed dark colors and icons. The
 * favorite icon and share menu are handled in this class.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle10;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.util.SizeUtils;

public class NewsDetailStyle10Activity extends NewsDetailSimpleBaseActivity {
    /**
     * 100dp is converted to pixels once, when the activity is constructed.
     */
    private int showTitleHeight = SizeUtils.dp2px(100);

    @Override
    protected int getResId() {
        return R.layout.detail10_news_layout;
    }

    @Override
    protected void initView() {
        initBaseViews();
        mWebView = findViewById(R.id.webView);
        // The layout's detail_bottom_layout10 view must be a NewsDetailBottomStyle10, or the cast
        // fails.
        detailBottomView = (NewsDetailBottomStyle10) findViewById(R.id.detail_bottom_layout10);
        audioContainer = findViewById(R.id.audio_container);
        setView();
    }

    @Override
    protected void setActionTitle(NewsDetailBean bean) {
        super.setActionTitle(bean);
        // The title is hidden after the base sets it; onScrollChanged shows it again.
        Util.setVisibility(actionBar.getTitleView(), View.GONE);
    }

    @Override
    public void onScrollChanged(int l, int t) {
        super.onScrollChanged(l, t);
        // The first scroll argument is compared against the threshold: at showTitleHeight or above
        // the title is shown, and below it is hidden.
        if (l >= showTitleHeight) {
            Util.setVisibility(actionBar.getTitleView(), View.VISIBLE);
        } else {
            Util.setVisibility(actionBar.getTitleView(), View.GONE);
        }
    }

    @Override
    protected void onFavorAction(boolean isFavorite) {
        ImageView favor = detailBottomView.getFavor();
        if (isFavorite) {
            ThemeUtil.setImageResource(favor, R.drawable.detail10_favored_icon);
        } else {
            ThemeUtil.setImageResource(favor, R.drawable.detail10_favor_icon);
        }
    }

    @Override
    protected void initActionBarColor() {
        // Night style sets its own colors and does not call the base; day style keeps the base
        // colors and only swaps the back icon.
        if (isNightStyle) {
            actionBar.setBackgroundColor(0xFF1A1A1A);
            actionBar.setBackView(R.drawable.detail10_black_back_icon);
            actionBar.setTitleColor(0xFF999999);
        } else {
            super.initActionBarColor();
            actionBar.setBackView(R.drawable.nav_back_selector);
        }
    }

    @Override
    protected void onRightMenuAction() {
        // With no bean loaded yet, there is nothing to share.
        if (bean == null) return;
        Bundle bundle = new Bundle();
        // The share screen receives "show_other_menu" = "3" and false for the fourth argument.
        bundle.putString("show_other_menu", "3");
        mNewsDetailSimpleUtil.goShareActivity(sign, bean, id, false, bundle);
    }

    @Override
    protected void onPageFinish() {
        super.onPageFinish();
        if (isNightStyle) {
            ThemeUtil.setImageResource(mContext, moreImg, R.drawable.detail10_black_more_icon);
        } else {
            ThemeUtil.setImageResource(mContext, moreImg, R.drawable.content_6_more_2x);
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, then the exit animation replaces the default transition.
        super.finish();
        overridePendingTransition(R.anim.anim_zoom_out, R.anim.newsdetail_fade_out);
    }

    @Override
    protected String getTemplate() {
        return "newstemplate/newspage_new.html";
    }
}
