/*
 * Base for the newer news detail activity. onCreate reads the id and the night-style setting,
 * prepares NewsDetailSimpleUtil, inflates the subclass layout, runs initView and then loadDetail.
 * setView uses mWebView and detailBottomView, so a subclass must set both before calling it. It
 * adds the "more" menu, forwards web view scrolls and page finish to the onScrollChanged and
 * onPageFinish hooks, and wires the bottom bar. loadDetail parses the answer into bean and shows
 * it. Favourite state reaches onFavorAction through callBack, and both the bar's share button and
 * the menu share through onRightMenuAction.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.INewsDetailCallBack;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.NewsDetailTemplate;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

/**
 * News detail screen base: loads the news by its id (extra "id") from publish/detail_url, shows it
 * in the web view through the screen's HTML template, and runs the bottom bar (comment, favourite,
 * share) and the action bar's "more" (share) menu.
 */
public abstract class NewsDetailSimpleBaseActivity extends BaseSimpleActivity {
    protected SimpleBridgeWebView mWebView;
    protected NewsDetailBottomBaseView detailBottomView;
    protected AbsoluteLayout audioContainer;
    protected boolean isNightStyle;
    protected NewsDetailBean bean;
    protected NewsDetailSimpleUtil mNewsDetailSimpleUtil;
    protected String id;
    protected ImageView moreImg;
    /**
     * Menu id of the "more" image, matched in onMenuClick.
     */
    private static final int MENU_MORE = 1;

    private final INewsDetailCallBack callBack = isFavored -> onFavorAction(isFavored);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = bundle.getString("id");
        // The setting defaults to "0" when absent and is turned into a boolean by ConvertUtils; in
        // this class it only styles the bottom bar.
        isNightStyle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/isNightStyle", "0"));
        mNewsDetailSimpleUtil = new NewsDetailSimpleUtil(mActivity, sign);
        mNewsDetailSimpleUtil.setParams("news/NewsDetail", "news", null);
        setContentView(getResId(), true);
        initView();
        // The request starts after initView, so the views it fills already exist.
        loadDetail();
    }

    protected abstract int getResId();

    protected void initView() {
    }

    /** Wires the web view, the bottom bar and the "more" menu; initView calls it. */
    protected void setView() {
        moreImg = new ImageView(mContext);
        // Taps on this image come back to onMenuClick with MENU_MORE and open the share screen.
        actionBar.addMenu(MENU_MORE, moreImg);
        mWebView.setOnScrollListener((scrollY, oldScrollY) -> onScrollChanged(scrollY, oldScrollY));
        // Setting a client replaces the web view's earlier one; this one only passes page finish
        // on to the onPageFinish hook.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinish();
            }
        });
        detailBottomView.setStyle(isNightStyle);
        detailBottomView.setCallBackListener(new MixBottomLayoutListener() {
            @Override
            public void onFaverAction() {
                mNewsDetailSimpleUtil.onStoreAction(fdb, bean, id, callBack);
            }

            @Override
            public void onShareAction() {
                // Shares the same way as the action-bar menu, including doing nothing before the
                // detail has loaded.
                onRightMenuAction();
            }

            @Override
            public void onCommentAction() {
                mNewsDetailSimpleUtil.goCommentActivity(sign, null, id, sign, false);
            }

            @Override
            public void goCommentList() {
                mNewsDetailSimpleUtil.goCommentList(sign, id);
            }
        });
    }

    private void loadDetail() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid answer closes the screen.
                if (!ValidateHelper.isValidData(mContext, response)) {
                    finish();
                    return;
                }
                try {
                    bean = DetailJsonUtil.getNewsDetailContent(response);
                } catch (Exception e) {
                    // A parse failure shows the failure container in place of the web view; bean
                    // keeps its earlier value.
                    showLoadingFailureContainer(false, mWebView);
                    return;
                }
                // Goes through the overridable setActionTitle, which leaves the current title in
                // place when the new one is null or empty.
                setActionTitle(bean);
                mWebView.loadDataWithBaseURL("file:///android_asset/", NewsDetailTemplate.fill(mContext, getTemplate(), bean),
                        "text/html", "utf-8", null);
                detailBottomView.setCommentNum(bean.getComm_num());
                // Checked only once bean is set; the reply reaches onFavorAction through callBack.
                mNewsDetailSimpleUtil.checkFavorite(id, fdb, callBack);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    protected void setActionTitle(NewsDetailBean bean) {
        if (!TextUtils.isEmpty(bean.getTitle())) actionBar.setTitle(bean.getTitle());
    }

    /** The web view's vertical scroll (first) and its earlier value. */
    public void onScrollChanged(int l, int t) {
    }

    protected void onFavorAction(boolean isFavorite) {
    }

    @Override
    protected void initActionBarColor() {
        // Both colours come from the config map, falling back to a white bar and a dark grey
        // title.
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff"));
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#333333"));
    }

    @Override
    public void onMenuClick(int id, android.view.View v) {
        // Any other id goes to the base class.
        if (id == MENU_MORE) onRightMenuAction();
        else super.onMenuClick(id, v);
    }

    protected void onRightMenuAction() {
        // Skipped until the detail has loaded, because the share screen needs bean.
        if (bean != null) mNewsDetailSimpleUtil.goShareActivity(sign, bean, id, false, null);
    }

    protected void onPageFinish() {
    }

    /**
     * Path under the assets folder, which also serves as the web view's base URL.
     */
    protected String getTemplate() {
        return "newstemplate/newspage_new.html";
    }
}
