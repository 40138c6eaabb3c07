/*
 * Adapts the news detail page to style 3. It adds a share icon to the action bar and routes back
 * and share taps through onMenuClick. The favorite icon is swapped by state, with an optional
 * scale animation. The web view's scroll listener is removed. Showing content also records a
 * "watch_news" credit and reads the left-to-right swipe setting.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.constants.NewsDetailModuleData;
import com.zenbefen.android.factory.modnewsdetailstyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle3;
import com.zenbefen.android.util.ConvertUtils;

@SuppressLint("NewApi")
public class NewsDetailStyle3Activity extends NewsDetailBaseActivity {

    /**
     * Menu id passed to addMenu and matched in onMenuClick; it must differ from HogeActionBar.BACK
     * and any other menu ids.
     */
    private final int MENU_SHARE = 6;

    @Override
    protected int getResId() {
        return R.layout.news_detail_layout_style3;
    }

    // 设置header布局
    @Override
    protected void setFooterLayout() {
        ImageView more = new ImageView(mContext);
        // Touch area is 37x25 dip, with 10 dip of padding on the right, top and bottom to shrink
        // the visible icon.
        more.setPadding(0, Util.toDip(10f), Util.toDip(10f), Util.toDip(10f));
        ThemeUtil.setImageResource(mContext, more, R.drawable.content_6_more_2x);
        more.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(37f), Util.toDip(25f)));
        // Registering under MENU_SHARE is what routes a tap on this icon to the share branch
        // below.
        actionBar.addMenu(MENU_SHARE, more, false);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        switch (menuId) {
            case HogeActionBar.BACK//按钮返回
                    :
                finish();
                break;
            case MENU_SHARE// 分享
                    :
                mNewsDetailUtil.goShareActivity(sign, bean, id, hgOutlink, isFavor);
                break;

            default:
                break;
        }
    }

    @Override
    protected void handlerFavoriteAction(boolean isSetFavor, boolean isUi) {
        if (isSetFavor) {
            // The scale animation plays only when isUi is true; the icon changes in either case.
            if (isUi) {
                detailBottomView.getFavor().startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_click_scale));
            }
            ThemeUtil.setImageResource(mContext, detailBottomView.getFavor(), R.drawable.mix_footer_faver_active);
        } else {
            ThemeUtil.setImageResource(mContext, detailBottomView.getFavor(), R.drawable.footer3_favor_btn_selected_bg);
        }
    }

    @Override
    protected void initView() {

        initBaseViews();

        mEmptySpace = findViewById(R.id.empty_space);
        news_wabao_img = findViewById(R.id.news_wabao_img);
        mWebView = findViewById(R.id.webView);
        detailBottomView = (NewsDetailBottomStyle3) findViewById(R.id.detail_bottom_layout6);
        // The bottom bar is configured with "0" before setView runs.
        detailBottomView.isShow("0");
        try {
            // View.setOnScrollChangeListener exists only from API 23, so Error is caught too:
            // older devices throw NoSuchMethodError.
            mWebView.setOnScrollChangeListener(null);// 去掉监听
        } catch (Exception | Error e) {
        }
        setView();
    }


    @Override
    protected void showDataToView(String objStr) {

        super.showDataToView(objStr);
        // The credit action runs each time content is shown, after the base has rendered it.
        CCMemberCreditUtil.creditOpration("watch_news", null);

        // When the setting is absent, the default "1" is used.
        mCanL2R = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, NewsDetailModuleData.CAN_LEFT_TO_RIGHT, "1"));
    }

    @Override
    protected String getTemplate() {
        return "newspage.html";
    }
}
