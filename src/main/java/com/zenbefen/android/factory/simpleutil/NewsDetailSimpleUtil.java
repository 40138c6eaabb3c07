/*
 * Carries out the share, comment and favourite actions of a detail screen for one module sign. The
 * share methods fill a Bundle with title, text, link and picture, adding the return route and id
 * to the link when hgOutlink is set, and open the share screen. Toggling and checking a favourite
 * use FinalDb rows keyed by sign and content id, or the network favourite calls when the
 * cloudCollection setting is on. In that case a user without a token is sent to log in first. The
 * field favored holds the last known state, and the cloud toggle passes it on to FavoriteUtil.
 */
package com.zenbefen.android.factory.simpleutil;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CollectDBBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.VideoDetailBean;
import com.zenbefen.android.factory.callbacks.INewsDetailCallBack;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * The actions of a detail screen: share, comment, favourite. Favourites are kept on the content
 * server for the signed-in user when attrs/cloudCollection is on, else on this device.
 */
public class NewsDetailSimpleUtil {
    private final Activity activity;
    /**
     * Module sign; local favourite rows are keyed by it together with the content id.
     */
    private final String sign;
    private String hgOutlink, moduleId;
    /**
     * Last known favourite state, set by checkFavorite, a local toggle or a finished cloud call;
     * it starts false.
     */
    private boolean favored;

    public NewsDetailSimpleUtil(Activity activity, String sign) {
        this.activity = activity;
        this.sign = sign;
    }

    /** hgOutlink is the route back to the detail (put in shared links); moduleId its module. */
    public void setParams(String hgOutlink, String moduleId, Object extra) {
        this.hgOutlink = hgOutlink;
        this.moduleId = moduleId;
    }

    private static boolean isCloud() {
        // Read on every call, so a change to config_map applies to the next action; a missing
        // setting defaults to "0", which is off.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", "0"));
    }

    private Bundle shareBundle(String title, String brief, String url, String pic, String id, Bundle extra) {
        // A given extra bundle is filled in place and returned, so the caller's keys sit beside
        // the share keys.
        Bundle bundle = extra == null ? new Bundle() : extra;
        bundle.putString("title", title);
        bundle.putString("content", ShareUtils.getShareContent(brief));
        String link = url == null ? "" : url;
        if (!TextUtils.isEmpty(hgOutlink)) {
            link += (link.contains("?") ? "&" : "?") + "_hgOutLink=" + hgOutlink + "&id=" + id;
        }
        bundle.putString("content_url", link);
        bundle.putString("pic_url", pic);
        return bundle;
    }

    public void goShareActivity(String sign, VideoDetailBean bean, String id, boolean fromFullVideo) {
        goShareActivity(sign, bean, id, fromFullVideo, null);
    }

    /** bean is a VideoDetailBean or a NewsDetailBean; extra adds keys for the share screen. */
    public void goShareActivity(String sign, Object bean, String id, boolean fromFullVideo, Bundle extra) {
        Bundle bundle;
        if (bean instanceof VideoDetailBean) {
            VideoDetailBean v = (VideoDetailBean) bean;
            // Video beans share their outlink as the link; news beans share content_url.
            bundle = shareBundle(v.getTitle(), v.getBrief(), v.getOutlink(), v.getIndexpic(), id, extra);
        } else if (bean instanceof NewsDetailBean) {
            NewsDetailBean n = (NewsDetailBean) bean;
            bundle = shareBundle(n.getTitle(), n.getBrief(), n.getContent_url(), n.getIndexpic(), id, extra);
        } else {
            // Any other bean type, null included, opens nothing.
            return;
        }
        bundle.putBoolean("from_full_video", fromFullVideo);
        Go2Util.goShareActivity(activity, sign, bundle, null);
    }

    /** The older screens' share: the route back is given, and the favourite state travels along. */
    public void goShareActivity(String sign, NewsDetailBean bean, String id, String hgOutlink, boolean isFavor) {
        if (bean == null) return;
        // Overwrites the field, so later shares from this object also use this route.
        this.hgOutlink = hgOutlink;
        Bundle bundle = shareBundle(bean.getTitle(), bean.getBrief(), bean.getContent_url(), bean.getIndexpic(), id, null);
        bundle.putBoolean("isFavor", isFavor);
        Go2Util.goShareActivity(activity, sign, bundle, null);
    }

    /** The comment-writing screen of the item (the route is named; the program may not hold it). */
    public void goCommentActivity(String sign, VideoDetailBean bean, String id, String moduleSign, boolean isVideo) {
        Bundle bundle = new Bundle();
        bundle.putString("content_id", id);
        bundle.putString("mod_uniqueid", moduleSign);
        if (bean != null) {
            bundle.putString("content_title", bean.getTitle());
            bundle.putString("app_uniqueid", bean.getModule_id());
        }
        // The bean is optional; without it only the content id and module sign are sent.
        Go2Util.goToComment(activity, sign, isVideo, bundle);
    }

    /** The comment list screen of the item (the route is named; the program may not hold it). */
    public void goCommentList(String sign, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("content_id", id);
        // Opens the comment route with isVideo false and only the content id.
        Go2Util.goToComment(activity, sign, false, bundle);
    }

    public void onStoreAction(FinalDb fdb, VideoDetailBean bean, String id, INewsDetailCallBack callBack) {
        if (bean == null) return;
        onStoreAction(fdb, id, bean.getTitle(), bean.getIndexpic(), bean.getModule_id(), bean.getBrief(), bean.getOutlink(), callBack);
    }

    public void onStoreAction(FinalDb fdb, NewsDetailBean bean, String id, INewsDetailCallBack callBack) {
        if (bean == null) return;
        onStoreAction(fdb, id, bean.getTitle(), bean.getIndexpic(), bean.getModule_id(), bean.getBrief(), bean.getContent_url(), callBack);
    }

    /** Adds the item to the favourites, or removes it when it is one; the screen is told the new state. */
    private void onStoreAction(final FinalDb fdb, final String id, final String title, final String pic, final String module,
                               final String brief, final String url, final INewsDetailCallBack callBack) {
        if (!isCloud()) {
            // Local mode: a stored row means the item is a favourite, so the action deletes all
            // matching rows; otherwise it saves one.
            CollectDBBean kept = findLocal(fdb, id);
            if (kept != null) {
                fdb.deleteByWhere(CollectDBBean.class, "sign = ? AND content_id = ?", sign, id);
            } else {
                CollectDBBean add = new CollectDBBean();
                add.setSign(sign);
                add.setContent_id(id);
                add.setTitle(title);
                add.setIndexpic(pic);
                add.setModule_id(module);
                fdb.save(add);
            }
            // The new state is the reverse of what was found, so no row beforehand means the item
            // is now added.
            favored = kept == null;
            callBack.setFavor(favored);
            return;
        }
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // Without a token the user is sent to log in, and on success the same action is
            // retried with the same arguments; the screen is not told anything before that.
            LoginUtil.getInstance(activity).goLogin(sign, new ILoginListener() {
                @Override
                public void onLoginSuccess(android.content.Context context) {
                    onStoreAction(fdb, id, title, pic, module, brief, url, callBack);
                }
            });
            return;
        }
        FavorBean favor = new FavorBean();
        favor.setContent_id(id);
        favor.setApp_uniqueid(module);
        favor.setMod_uniqueid(sign);
        favor.setModule_id(module);
        favor.setTitle(title);
        favor.setBrief(brief);
        favor.setContent_url(url);
        // The picture is wrapped only when present; otherwise indexpic stays unset.
        if (!TextUtils.isEmpty(pic)) {
            IndexPicBean indexPic = new IndexPicBean();
            indexPic.setUrl(pic);
            favor.setIndexpic(indexPic);
        }
        // The first listener records the item as added and the second as removed; FavoriteUtil
        // decides which one runs.
        FavoriteUtil.handlerNetFavor(favored, activity, sign, favor, listener(callBack, true), listener(callBack, false));
    }

    private FavoriteUtil.FavorListener listener(final INewsDetailCallBack callBack, final boolean added) {
        return new FavoriteUtil.FavorListener() {
            @Override
            public void success(String object) {
                // On success the state becomes the one this listener stands for, and the screen is
                // told.
                favored = added;
                callBack.setFavor(favored);
            }

            @Override
            public void error() {
                // On error the state stays as it was, and the screen is told it again.
                callBack.setFavor(favored);
            }
        };
    }

    /** Tells the screen whether the item is a favourite. */
    public void checkFavorite(String id, FinalDb fdb, final INewsDetailCallBack callBack) {
        if (!isCloud()) {
            // Local mode answers at once from the rows of this sign and id.
            favored = findLocal(fdb, id) != null;
            callBack.setFavor(favored);
            return;
        }
        FavorBean favor = new FavorBean();
        favor.setContent_id(id);
        FavoriteUtil.queryNetFavor(activity, sign, favor, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String object) {
                // A reply of "1" means a favourite; any other string means not.
                favored = "1".equals(object);
                callBack.setFavor(favored);
            }

            @Override
            public void error() {
            }
        });
    }

    public boolean isFavored() {
        return favored;
    }

    private CollectDBBean findLocal(FinalDb fdb, String id) {
        // A null database, sign or id counts as not a favourite.
        if (fdb == null || sign == null || id == null) return null;
        List<CollectDBBean> found = fdb.findAllByWhere(CollectDBBean.class, "sign = ? AND content_id = ?", sign, id);
        // Only the first matching row is returned.
        return found.isEmpty() ? null : found.get(0);
    }
}
