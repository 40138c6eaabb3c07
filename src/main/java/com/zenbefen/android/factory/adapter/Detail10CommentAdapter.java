/*
 * Shows a detail page's comments in a recycler list, each row with avatar, name, text, formatted
 * time, a nested reply list and a praise count. Each bind builds a fresh nested reply adapter that
 * shows up to three replies and appends the rest when the expand layout is tapped. Praise state is
 * read from and written to the FinalDb support records, keyed by sign and comment id, under the
 * logged-in user id when a user token is set and under the anonymous user id otherwise. Tapping
 * the comment icon opens the reply screen through createComment, and tapping praise runs
 * goZanAction, after a login when one is required.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Detail10Util;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class Detail10CommentAdapter extends BaseSimpleSmartRecyclerAdapter<CommentBean, RVBaseViewHolder> {

    /**
     * Local database holding the support (praise) records that onBindViewHolder reads and
     * goZanAction writes.
     */
    private FinalDb fdb;
    /**
     * Passed to the support record queries, the login flow and comment navigation.
     */
    private String sign;
    /**
     * Handed to the login flow together with sign when a praise needs a login first.
     */
    private String action;
    /**
     * When true, praising without a user token first sends the user to log in; it is read once per
     * adapter from attrs/zanNeedLogin, with "1" as the fallback.
     */
    private boolean zanNeedLogin;

    public Detail10CommentAdapter(Context context, String sign, FinalDb fdb, String action) {
        super(context);
        this.sign = sign;
        this.action = action;
        this.fdb = fdb;
        zanNeedLogin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/zanNeedLogin", "1"));
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(inflater.inflate(R.layout.detail10_video_comment_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        final CommentBean commentBean = items.get(position);

        ImageLoaderUtil.loadingImg(mContext, commentBean.getAvatar(), (ImageView) holder.retrieveView(R.id.detail10_comment_avatar_civ), ImageLoaderUtil.default_avatar, SizeUtils.dp2px(36f), SizeUtils.dp2px(36f));
        holder.setTextView(R.id.detail10_comment_name_tv, commentBean.getNickName());
        holder.setTextView(R.id.detail10_comment_content_tv, commentBean.getContent());

        //设置回复信息
        final Detail10CommentReplyAdapter commentReplyAdapter = new Detail10CommentReplyAdapter(mContext);
        // A new reply adapter is attached on every bind, so a recycled row never keeps the replies
        // of the comment it showed before.
        RecyclerView commentReplyRv = holder.retrieveView(R.id.detail10_comment_list_rv);
        commentReplyRv.setLayoutManager(new LinearLayoutManager(mContext));
        commentReplyRv.setAdapter(commentReplyAdapter);

        // A null reply list is taken as an empty one, so both reply layouts are hidden.
        final List replies = commentBean.getReplies() == null ? new ArrayList() : commentBean.getReplies();
        if (replies != null) {
            // There are three cases: more than three replies shows the first three plus the expand
            // layout, one to three shows them all with no expand layout, and none hides both
            // layouts. With 5 replies, indices 0 to 2 appear now and indices 3 to 4 appear after
            // expanding.
            if (replies.size() > 3) {
                commentReplyAdapter.appendData(Detail10Util.sublist(replies, 0, 3));
                holder.setVisibility(R.id.detail10_comment_list_expend_layout, true);
                holder.setVisibility(R.id.detail10_comment_list_layout, true);
            } else if (replies.size() > 0 && replies.size() <= 3) {
                commentReplyAdapter.appendData(Detail10Util.sublist(replies, 0, replies.size()));
                holder.setVisibility(R.id.detail10_comment_list_expend_layout, false);
                holder.setVisibility(R.id.detail10_comment_list_layout, true);
            } else {
                holder.setVisibility(R.id.detail10_comment_list_expend_layout, false);
                holder.setVisibility(R.id.detail10_comment_list_layout, false);
            }
        }

        holder.setTextView(R.id.detail10_comment_time_tv, DataConvertUtil.standard_MixList(commentBean.getPubTime(), "yyyy-MM-dd HH:mm:ss"));

        final ImageView zanIv = holder.retrieveView(R.id.detail10_comment_praise_icon_iv);
        final TextView zanTv = holder.retrieveView(R.id.detal_comment_praise_num_tv);
        ArrayList<SupportBean> supportBeans;
        // An empty user token means no one is logged in, so the praise record is looked up under
        // the anonymous user id instead of the user id.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            supportBeans = SupportUtil.getUnLoginSupportDate(fdb, sign, commentBean.getId(), Variable.ANONYMITY_SETTING_USER_ID);
        } else {
            supportBeans = SupportUtil.getSupportDate(fdb, sign, commentBean.getId(), Variable.SETTING_USER_ID);
        }
        if (zanTv != null) {
            // Any stored record marks the comment as already praised, so it gets the filled icon
            // and is disabled; with no record it gets the outline icon and stays enabled.
            if (supportBeans != null && supportBeans.size() > 0) {
                zanIv.setEnabled(false);
                zanIv.setClickable(true);
                ThemeUtil.setImageResource(mContext, zanIv, R.drawable.detail10_praised_icon);
            } else {
                zanIv.setEnabled(true);
                zanIv.setClickable(true);
                ThemeUtil.setImageResource(mContext, zanIv, R.drawable.detail10_praise_icon);
            }
            Util.setText(zanTv, Util.isEmpty(commentBean.getUseful()) ? "0" : commentBean.getUseful());
        }

        // Appends the replies from index 3 to the end and hides the expand layout. The layout is
        // only visible with more than three replies, so the first three are already in the
        // adapter.
        holder.retrieveView(R.id.detail10_comment_list_expend_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                try {
                    holder.setVisibility(R.id.detail10_comment_list_expend_layout, false);
                    commentReplyAdapter.appendData(Detail10Util.sublist(replies, 3, replies.size()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the reply screen for this comment.
        holder.retrieveView(R.id.detail10_comment_icon_iv).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                createComment(commentBean);
            }
        });

        holder.retrieveView(R.id.detail10_comment_praise_icon_iv).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // goZanAction sets isPraise, so a second tap on the same bean does nothing.
                if (commentBean.isPraise()) {
                    return;
                }
                // With no token and zanNeedLogin set, the praise waits until login succeeds. With
                // no token and the flag off, it goes ahead and is recorded anonymously.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && zanNeedLogin) {
                    LoginUtil.getInstance(mContext).goLogin(sign, action, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            goZanAction(zanIv, zanTv, commentBean);
                        }
                    });
                    return;
                }
                goZanAction(zanIv, zanTv, commentBean);
            }
        });
    }

    /**
     * Packs the comment's ids into a Bundle flagged with is_reply 1, with fid set to this
     * comment's id and uid_reply to its author's member id. It then opens the comment screen
     * through Go2Util with sign.
     */
    public void createComment(CommentBean bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("is_reply", 1);
        bundle.putString("uid_reply", bean.getMemberId());
        bundle.putString("fid", bean.getId());
        bundle.putString("content_title", bean.getTitle());
        bundle.putString("content_id", bean.getContentID());
        bundle.putString("app_uniqueid", bean.getApp_uniqueid());
        bundle.putString("mod_uniqueid", bean.getMod_uniqueid());
        bundle.putString("client_url", bean.getClient_url());
        Go2Util.goToComment(mContext, sign, true, bundle);
    }

    /**
     * Marks a comment as praised both locally and on the server. The icon switches to the filled
     * drawable with a scale animation, a support record is saved, the count goes up by one and a
     * vote request is sent. For a useful value of "12" the count becomes "13", and an empty value
     * becomes "1".
     */
    private void goZanAction(final ImageView zanIcon, final TextView zanNum, CommentBean mBean) {
        if (mBean == null) return;
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_click_scale);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ThemeUtil.setImageResource(mContext, zanIcon, R.drawable.detail10_praised_icon);
        zanIcon.startAnimation(animation);
        // The record is saved under the same token check as the lookup in onBindViewHolder, so the
        // row shows as praised the next time it is bound.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            SupportUtil.saveUnLoginSupportDate(fdb, sign, mBean.getId());
        } else {
            SupportUtil.saveSupportDate(fdb, sign, mBean.getId(), Variable.SETTING_USER_ID);
        }
        // an empty count is shown as "0", so count from 0
        int oldPraised = Util.isEmpty(mBean.getUseful()) ? 0 : Integer.parseInt(mBean.getUseful());
        mBean.setUseful(oldPraised + 1 + "");
        mBean.setPraise(true);
        zanNum.setText(Util.isEmpty(mBean.getUseful()) ? "0" : mBean.getUseful());

        // The vote URL is the configured comment_vote_url with the comment's app, module, content,
        // id and cmid values appended as query parameters.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url")
                + "&app_uniqueid=" + mBean.getApp_uniqueid() + "&mod_uniqueid=" + mBean.getMod_uniqueid()
                + "&content_id=" + mBean.getContentID() + "&id=" + mBean.getId() + "&cmid="
                + mBean.getCmid();

        // No response handling is passed here, and nothing afterwards reverts the local count,
        // flag or record.
        DataRequestUtil.getInstance(mContext).request(url, null, null);
    }

}
