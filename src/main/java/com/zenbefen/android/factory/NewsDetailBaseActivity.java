/*
 * Base for a news detail activity. onCreate reads the id, sets up NewsDetailSimpleUtil, inflates
 * the subclass layout from getResId, runs the initView and setFooterLayout hooks and then requests
 * the detail. A valid answer goes to showDataToView, which parses it into bean, loads the filled
 * HTML template into mWebView and updates the bottom bar; an invalid answer closes the screen, and
 * a network error shows the failure message. Favourite state flows through callBack, which tracks
 * isFavor and hands the change to handlerFavoriteAction. mWebView and detailBottomView are never
 * assigned here, so a subclass must set them before an answer arrives.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import com.zenbefen.android.util.HGLNet;

/**
 * The older news detail screen base: loads the news by its id (extra "id"), shows it in a web view
 * through the screen's template, with a bottom bar (comment, favourite, share) and action-bar menus.
 */
public abstract class NewsDetailBaseActivity extends BaseSimpleActivity {
    protected NewsDetailSimpleUtil mNewsDetailUtil;
    protected NewsDetailBean bean;
    protected String id;
    /**
     * Outlink given to the util's params and passed on to the share screen.
     */
    protected String hgOutlink = "news/NewsDetail";
    protected boolean isFavor;
    protected NewsDetailBottomBaseView detailBottomView;
    protected View mEmptySpace;
    protected ImageView news_wabao_img;
    protected WebView mWebView;

    private final INewsDetailCallBack callBack = isFavored -> {
        // changed compares the held state with the new one: held false and reply true gives
        // changed true, while a check that finds the same state gives false.
        boolean changed = isFavor != isFavored;
        isFavor = isFavored;
        handlerFavoriteAction(isFavored, changed);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = bundle.getString("id");
        mNewsDetailUtil = new NewsDetailSimpleUtil(mActivity, sign);
        mNewsDetailUtil.setParams(hgOutlink, "news", null);
        setContentView(getResId(), true);
        initView();
        // Runs before the request, so the menus are in place before any answer arrives.
        setFooterLayout();
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid answer ends the screen instead of leaving an empty page.
                if (!ValidateHelper.isValidData(mContext, response)) {
                    finish();
                    return;
                }
                showDataToView(response);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    protected abstract int getResId();

    protected void initView() {
    }

    /** Adds the screen's action-bar menus. */
    protected void setFooterLayout() {
    }

    /** Shows the favourite state; isUi when the user's tap changed it. */
    protected void handlerFavoriteAction(boolean isSetFavor, boolean isUi) {
    }

    /** Wires the bottom bar; initView calls it. */
    protected void setView() {
        detailBottomView.setCallBackListener(new MixBottomLayoutListener() {
            @Override
            public void onFaverAction() {
                // Passes the same callBack as checkFavorite, so a toggle updates isFavor along the
                // same path.
                mNewsDetailUtil.onStoreAction(fdb, bean, id, callBack);
            }

            @Override
            public void onShareAction() {
                mNewsDetailUtil.goShareActivity(sign, bean, id, hgOutlink, isFavor);
            }

            @Override
            public void onCommentAction() {
                mNewsDetailUtil.goCommentActivity(sign, null, id, sign, false);
            }

            @Override
            public void goCommentList() {
                mNewsDetailUtil.goCommentList(sign, id);
            }
        });
    }

    /** objStr is the detail answer of the server. */
    protected void showDataToView(String objStr) {
        try {
            bean = DetailJsonUtil.getNewsDetailContent(objStr);
        } catch (Exception e) {
            // A parse failure leaves the page as it is and bean at its earlier value, which is
            // null on the first load.
            return;
        }
        actionBar.setTitle(bean.getTitle());
        // The app's asset folder is the base URL, so relative paths in the template resolve to
        // files under assets.
        mWebView.loadDataWithBaseURL("file:///android_asset/", NewsDetailTemplate.fill(mContext, getTemplate(), bean),
                "text/html", "utf-8", null);
        detailBottomView.setCommentNum(bean.getComm_num());
        // Asked only after bean is set, since the reply goes through callBack.
        mNewsDetailUtil.checkFavorite(id, fdb, callBack);
    }

    /**
     * Asset file name of the template; a subclass can override it to use another one.
     */
    protected String getTemplate() {
        return "newspage.html";
    }
}
