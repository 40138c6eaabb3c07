/*
 * Video detail screen with a player area on top and a refreshable list below it. The list header
 * holds the title, click count, publish time, related videos and a comment summary, and a bottom
 * action bar and a sliding overlay with the full comment list sit alongside. A refresh or a retry
 * asks the presenter for the detail. showDetailSuccess fills the header, starts playback once and
 * requests the related items, and setDataToRelated then requests the first page of hot comments,
 * so the three loads run one after another in that order. The overlay holds a
 * VideoDetailStyle10CommentFragment that is rebuilt on each detail load and is opened and closed
 * through showComment and closeComment, with isShowComment recording its state.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.Detail10CommentAdapter;
import com.zenbefen.android.factory.adapter.Detail10RelateAdapter;
import com.zenbefen.android.factory.base.VideoDetailSingleBaseActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.VideoDetailBean;
import com.zenbefen.android.factory.callbacks.INewsDetailCallBack;
import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Detail10Util;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.factory.views.listener.OnCommentListener;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailStyle10Activity extends VideoDetailSingleBaseActivity {

    /**
     * Container for the comment fragment; it slides in and out with animIn and animOut instead of
     * opening a new screen.
     */
    private RelativeLayout video_detail10_all_comment_list_layout;

    private TextView video_detail10_title_tv, video_detail10_click_num_tv, video_detail10_time_tv, video_detail10_comment_num_tv;
    private LinearLayout video_detail10_relate_layout, video_detail10_comment_layout;
    private RecyclerView video_detail10_relate_rv;

    /**
     * True until the first successful detail load, so playback or cover loading happens only on
     * that first load.
     */
    private boolean isPlayVideo = true;
    /**
     * Cover image URL passed in the launch bundle under "indexpic", shown before the detail
     * arrives.
     */
    private String preIndexPic;
    /**
     * Whether the comment overlay is open; keeps showComment from replaying the slide-in animation
     * while it is already open.
     */
    private boolean isShowComment = false;

    private Animation animIn;
    private Animation animOut;
    private Detail10RelateAdapter relateAdapter;

    /**
     * Passed to the comment fragment so its list can open the comment activity for the current
     * videoBean, the same call the bottom bar's comment action makes.
     */
    private OnCommentListener onCommentListener = new OnCommentListener() {
        @Override
        public void setOnCommentListener() {
            newsDetailUtil.goCommentActivity(sign, videoBean, id, sign, true);
        }

    };

    /**
     * Handed to each comment fragment; its close icon calls back here to hide the overlay.
     */
    VideoDetailStyle10CommentFragment.OnCloseCommentListener onCloseCommentListener = new VideoDetailStyle10CommentFragment.OnCloseCommentListener() {
        @Override
        public void setOnCloseCommentListener() {
            closeComment();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResId() {
        return R.layout.detail10_video_layout;
    }

    @Override
    protected void initConfig() {
        super.initConfig();

    }

    @Override
    protected void initViewAndAdapter() {
        // Base views are bound first, then the fields the base class works with (content, video
        // container, cover, play and back icons) are assigned from this layout.
        this.initBaseViews();

        mContentContainer = findViewById(R.id.video_detail10_content_layout);
        mVideoContainer = findViewById(R.id.video_detail10_video_container);
        mIndexPic = findViewById(R.id.video_detail10_video_indexpic_iv);
        mPlayIcon = findViewById(R.id.video_detail10_video_play_iv);
        mBackIcon = findViewById(R.id.video_detail10_video_back);

        video_detail10_all_comment_list_layout = findViewById(R.id.video_detail10_all_comment_list_layout);

        smartRecycleViewLayout = findViewById(R.id.video_detail10_smart_layout);

        // Comments shown inline under the header; the full paged list lives in the fragment.
        mAdapter = new Detail10CommentAdapter(mContext, sign, fdb, getClass().getName());
        smartRecycleViewLayout.setAdapter(mAdapter);
        smartRecycleViewLayout.setPullLoadEnable(false);//视频详情没有加载更多

        bottomView = findViewById(R.id.video_detail10_bottom_layout);

        // Loaded once and reused on every opening and closing of the comment overlay.
        animIn = AnimationUtils.loadAnimation(mContext, R.anim.detail10_comment_bottom_in_anim);
        animOut = AnimationUtils.loadAnimation(mContext, R.anim.detail10_comment_bottom_out_anim);

        preIndexPic = bundle.getString("indexpic");
        // With a passed-in cover the request layout is hidden and the cover is shown at full
        // screen width at once, so an image appears before the detail request returns.
        if (!TextUtils.isEmpty(preIndexPic)) {
            mRequestLayout.setVisibility(View.GONE);
            mIndexPic.getLayoutParams().width = Variable.WIDTH;
            ImageLoaderUtil.loadingImg(mContext, preIndexPic, mIndexPic, ImageLoaderUtil.loading_400);
        }

    }

    @Override
    protected void initHeaderView() {
        // The header is inflated without a parent and handed to the refresh layout, so it scrolls
        // together with the inline comment list.
        View view = mLayoutInflater.inflate(R.layout.detail10_video_header_layout, null);
        video_detail10_title_tv = view.findViewById(R.id.video_detail10_title_tv);
        video_detail10_click_num_tv = view.findViewById(R.id.video_detail10_click_num_tv);
        video_detail10_time_tv = view.findViewById(R.id.video_detail10_time_tv);

        video_detail10_relate_layout = view.findViewById(R.id.video_detail10_relate_layout);
        video_detail10_relate_rv = view.findViewById(R.id.video_detail10_relate_rv);

        video_detail10_comment_layout = view.findViewById(R.id.video_detail10_comment_layout);
        video_detail10_comment_num_tv = view.findViewById(R.id.video_detail10_comment_num_tv);

        relateAdapter = new Detail10RelateAdapter(mContext);
        video_detail10_relate_rv.setAdapter(relateAdapter);
        video_detail10_relate_rv.setLayoutManager(new LinearLayoutManager(mContext));
        video_detail10_relate_rv.setFocusableInTouchMode(false);
        video_detail10_relate_rv.requestFocus();

        // Relies on smartRecycleViewLayout having been bound in initViewAndAdapter.
        smartRecycleViewLayout.setHeaderView(view);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // All bottom-bar actions act on the field videoBean, which showDetailSuccess sets.
        bottomView.setCallBackListener(new MixBottomLayoutListener() {
            @Override
            public void onFaverAction() {
                newsDetailUtil.onStoreAction(fdb, videoBean, id, listener);
            }

            @Override
            public void onShareAction() {
                newsDetailUtil.goShareActivity(sign, videoBean, id, false, null);
            }

            @Override
            public void onCommentAction() {
                newsDetailUtil.goCommentActivity(sign, videoBean, id, sign, true);
            }

            @Override
            public void goCommentList() {
                showComment();
            }
        });
        //失败重试
        mFailureRetryText.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Retry switches back to the progress view and restarts the refresh of the whole
                // page.
                showProgressView(false, mContentContainer);
                smartRecycleViewLayout.startRefresh();
            }
        });

        relateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // The tapped item is kept in a local, so the bottom-bar actions, which read the
                // field videoBean, still act on the video shown.
                VideoDetailBean videoBean = relateAdapter.getItem(position);
                // The related item is opened through a route joined from its module id plus its
                // id, title and content_fromid, with its outlink passed separately to Go2Util.
                Map<String, String> map = new HashMap<>();
                map.put("id", videoBean.getId());
                map.put("title", videoBean.getTitle());
                map.put("content_fromid", videoBean.getContent_fromid());
                Go2Util.goTo(mContext, Go2Util.join(videoBean.getModule_id(), "", map), videoBean.getOutlink(), "", null);
            }
        });
        video_detail10_comment_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showComment();
            }
        });
    }

    private void showComment() {
        // Repeated taps while the overlay is open do nothing, so the slide-in animation is not
        // restarted.
        if (isShowComment) return;
        isShowComment = true;
        video_detail10_all_comment_list_layout.startAnimation(animIn);
        Util.setVisibility(video_detail10_all_comment_list_layout, View.VISIBLE);
    }

    private void closeComment() {
        // Clears the flag first so the next tap on the summary or on the bottom bar can open the
        // overlay again.
        isShowComment = false;
        video_detail10_all_comment_list_layout.startAnimation(animOut);
        Util.setVisibility(video_detail10_all_comment_list_layout, View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With cloud favorites the state is checked only when a user token is set; otherwise it is
        // checked on every resume, and listener.setFavor then updates the bottom-bar icon.
        if (isCloudCollection) {//云收藏
            if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                newsDetailUtil.checkFavorite(id, fdb, listener);
            }
        } else {
            newsDetailUtil.checkFavorite(id, fdb, listener);
        }
    }

    @Override
    public void download() {
        super.download();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Statistics are sent only when the activity is finishing, not each time it goes to the
        // background.
        if (mActivity.isFinishing()) {
            sendCloudStatisticsConent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore(SmartRecyclerListener listener, boolean isPull) {//加载更多接口
        // Only a pull reloads, by requesting the detail from the configured detail URL with this
        // id appended; load more is switched off for this screen.
        if (isPull) {
            String api = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id;
            presenter.getNewsDetail(api);
        }
    }

    /**
     * Receives favorite results from newsDetailUtil; only setFavor has an effect here, swapping
     * the bottom-bar icon between favored and not favored.
     */
    private INewsDetailCallBack listener = new INewsDetailCallBack() {
        @Override
        public void setSupport(boolean isUpHad) {

        }

        @Override
        public void setFavor(boolean isFavored) {
            ImageView mFavorImg = bottomView.getFavor();
            if (isFavored) {
                ThemeUtil.setImageResource(mFavorImg, R.drawable.detail10_favored_icon);
            } else {
                ThemeUtil.setImageResource(mFavorImg, R.drawable.detail10_favor_icon);
            }
        }

        @Override
        public void setFontSize(int fontSize) {

        }

        @Override
        public void changeStyle(boolean isNightMode, boolean isTextBig) {

        }
    };

    @Override
    public void showDetailSuccess(VideoDetailBean videoDetailBean) {
        try {
            // Stored first so the comment fragment, the bottom bar and the later hot comment URL
            // all use this bean.
            this.videoBean = videoDetailBean;

            if (!TextUtils.isEmpty(videoDetailBean.getColumn_name())) {
                actionBar.setTitle(videoDetailBean.getColumn_name());
            }
            //视频播放逻辑
            if (isPlayVideo) {
                // isAutoPlay is converted to a boolean; when it is off, only the cover is shown,
                // with its height set by heightWidthRatio, for example a width of 1080 and a ratio
                // of 0.5625 give a height of 607.
                if (!ConvertUtils.toBoolean(isAutoPlay)) {
                    //不自动播放 判断是否有传入图片为第一帧，没有就加载详情返回的图片
                    if (TextUtils.isEmpty(preIndexPic)) {
                        ImageLoaderUtil.loadingImg(mContext, videoDetailBean.getIndexpic(), mIndexPic, ImageLoaderUtil.loading_400, Variable.WIDTH, (int) (Variable.WIDTH * heightWidthRatio));
                    }
                } else {
                    playVideo();
                }
                // Cleared after the first load, so a later pull or retry refreshes the text
                // without restarting playback or reloading the cover.
                isPlayVideo = false;
            }
            //评论fragment
            VideoDetailStyle10CommentFragment fragment = new VideoDetailStyle10CommentFragment(videoBean, id, sign, onCloseCommentListener, onCommentListener);
            // replace swaps out the fragment from any earlier load, so the overlay holds one
            // fragment built with the newest bean; commitAllowingStateLoss lets the commit go
            // through even after the activity state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.video_detail10_all_comment_list_layout, fragment).commitAllowingStateLoss();

            showContentView(false, mContentContainer);

            Util.setTextView(video_detail10_title_tv, videoDetailBean.getTitle());//标题
            Util.setTextView(video_detail10_click_num_tv, Detail10Util.getClickString(videoDetailBean, mContext));//点击数
            Util.setTextView(video_detail10_time_tv, DataConvertUtil.standard_MixList(videoDetailBean.getPublish_time(),"yyyy-MM-dd HH:mm:ss"));//时间

            bottomView.setCommentNum(videoBean.getComm_num());

            // The inline summary appears only for a count that is neither empty nor "0"; for "12"
            // it shows the formatted all-comments string with 12, while the bottom bar gets the
            // raw count either way.
            if (!Util.isEmpty(videoBean.getComm_num()) && !TextUtils.equals("0", videoBean.getComm_num())) {
                Util.setTextView(video_detail10_comment_num_tv, getResources().getString(R.string.video_detail_all_comment, videoBean.getComm_num()));
                Util.setVisibility(video_detail10_comment_layout, View.VISIBLE);
            } else {
                Util.setVisibility(video_detail10_comment_layout, View.GONE);
            }

            // Related content is requested last; its callback, setDataToRelated, then asks for the
            // comments, which chains the three loads.
            String api = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/related_content_url") + "&id=" + id;
            presenter.getRelatedList(api);

        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failure midway leaves the later header
            // fields unset and skips the related request.
            e.printStackTrace();
        }
    }

    @Override
    public void setDataToRelated(List<VideoDetailBean> list) {
        //相关稿件
        if (relateAdapter != null && list != null && list.size() > 0) {
            relateAdapter.replaceData(list);
            Util.setVisibility(video_detail10_relate_layout, View.VISIBLE);
        } else {
            Util.setVisibility(video_detail10_relate_layout, View.GONE);
        }
        // Comments are requested even when there are no related items, starting at offset 0 as a
        // refresh.
        String api = Detail10Util.getHotCommentListUrl(id, videoBean, true, 0);
        presenter.getCommentList(api, true);
    }

    @Override
    public void showDetailFail() {
        // Shows the failure view, whose retry text restarts the refresh.
        showLoadingFailureContainer(false, mContentContainer);
    }

    @Override
    public void setDataToComment(List<CommentBean> list, boolean isRefresh) {
        if (isRefresh) {
            // A refresh clears the old comments first, so an empty result leaves the list empty
            // rather than stale.
            mAdapter.clearData();
        }
        if (list != null && list.size() > 0) {
            mAdapter.appendData(list);
        }
        smartRecycleViewLayout.showData(true);
    }
}
