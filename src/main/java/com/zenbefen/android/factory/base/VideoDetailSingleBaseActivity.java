/*
 * Base screen for a single-video news detail: onCreate reads the news id and configuration, has
 * the subclass inflate its layout and build views and adapter, sizes the video area from a
 * configured height-to-width ratio, then starts the list refresh at once or, when a cover image
 * was handed over, only after the shared-element enter transition ends. Tapping the cover lazily
 * builds a player, adds it to the video container and hides the cover, play icon and back icon.
 * Orientation changes resize the container and cover and toggle the list, bottom bar and status
 * bar tint, while back in landscape first returns to portrait. Playback, download and duration
 * statistics all return early while videoBean is null.
 */
package com.zenbefen.android.factory.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.VideoDetailBean;
import com.zenbefen.android.factory.compnewsdetail.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.player.OnCompletionListener;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.presenter.NewsPresenterCompl10;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.DownloadInfo;
import com.zenbefen.android.factory.videocache.DownloadManager;
import com.zenbefen.android.factory.videocache.DownloadRequestCallBack;
import com.zenbefen.android.factory.videocache.DownloadService;
import com.zenbefen.android.factory.videocache.util.VideoCacheUtil;
import com.zenbefen.android.factory.view.INewsView10;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.security.EncodeUtils;

import java.io.File;

/**
 * 单条样式的视频详情页基类
 */

public abstract class VideoDetailSingleBaseActivity extends BaseSimpleActivity implements INewsView10, SmartRecyclerDataLoadListener {
    /**
     * onCreate registers this activity as its load listener in setView and calls startRefresh on
     * it, so it must already be non-null when setView runs.
     */
    protected SmartRecyclerViewLayout smartRecycleViewLayout;

    protected ViewGroup mContentContainer;
    /**
     * Holds the player view; it is heightWidthRatio times the screen width high in portrait and
     * takes Variable.HEIGHT by Variable.WIDTH in landscape.
     */
    protected ViewGroup mVideoContainer;

    /**
     * Read from the module config in initConfig, defaulting to "0" when unset.
     */
    protected String isAutoPlay;    //是否自动播放 0 不自动 1 自动

    /**
     * Set by initVideoView before setView reads it; with the 9/16 default and a width of 1080, the
     * video box is (int) 607.5 = 607 pixels high.
     */
    protected float heightWidthRatio;

    protected NewsDetailBottomBaseView bottomView;

    protected BaseSimpleSmartRecyclerAdapter mAdapter;

    private String hgOutlink = "vod/VideoDetail";
    private String moduleId = "video";

    protected NewsDetailSimpleUtil newsDetailUtil;
    protected PlayBean playBean;

    protected VideoDetailBean videoBean;
    protected VideoPlayerBase videoPlayerBase;

    protected NewsPresenterCompl10 presenter;
    protected boolean isCloudCollection;
    protected String preIndexPic;

    /**
     * Starts true and is never reassigned in this class; it gates the bottom bar visibility
     * changes in onConfigurationChanged.
     */
    private boolean showBottomView = true;

    protected String id;//视频新闻id

    protected ImageView mIndexPic;
    protected ImageView mPlayIcon;
    protected ImageView mBackIcon;

    /**
     * The URL last handed to the player; playVideo compares against it so a second tap on the same
     * video does not restart playback.
     */
    private String preVideoUrl;

    /**
     * Player callbacks; only share does anything, the other callbacks are left empty.
     */
    public VideoPlayListener videoPlayListener = new VideoPlayListener() {
        @Override
        public void loadVideoUrl(String url) {
        }

        @Override
        public void share() {
            newsDetailUtil.goShareActivity(sign,videoBean,id,true);
        }

        @Override
        public void fullScreen() {
        }

        @Override
        public void back() {

        }

        @Override
        public void finish() {
        }

        @Override
        public void comment() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The enter transition waits for the cover image. onResourceReady below starts it once the
        // cover has loaded, so the shared element never animates an empty view; onLoadFailed
        // starts it without the cover.
        supportPostponeEnterTransition();
        // The order below matters: initVideoView sizes mIndexPic, which initViewAndAdapter must
        // have created, and setView reads heightWidthRatio, which is 0 until initVideoView sets
        // it, so swapping them would give the video container zero height.
        setContentView(getResId(),false);
        initConfig();
        initViewAndAdapter();
        initVideoView();
        setView();
        // bundle comes from the base class and carries the cover image URL of the item that was
        // tapped.
        preIndexPic = bundle.getString("indexpic");
        // Only with a cover and on API 21 or later does the shared-element path run: the request
        // layout is hidden, the cover is loaded into mIndexPic and the first refresh waits for the
        // transition to end; otherwise the refresh starts immediately.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(preIndexPic)){
            mRequestLayout.setVisibility(View.GONE);
            ImageLoaderUtil.loadingImg(mContext, preIndexPic, mIndexPic, ImageLoaderUtil.loading_400, new LoadingImageListener() {
                @Override
                public <T> void onResourceReady(T resource) {
                    supportStartPostponedEnterTransition();
                }

                @Override
                public void onLoadFailed() {
                    supportStartPostponedEnterTransition();
                }
            },0,0);
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    smartRecycleViewLayout.startRefresh();
                    // The listener removes itself after the first end, so later transitions on the
                    // same window do not trigger another refresh.
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }else{
            smartRecycleViewLayout.startRefresh();
        }
        initHeaderView();
        setListener();
    }

    @Override
    protected void left2Right() {
    }

    /**
     * Reads the news id from the bundle, the autoplay flag from the module config and the
     * cloud-collection flag from the global config (default "0", converted to a boolean), and
     * builds the presenter and the detail helper that share uses.
     */
    protected void initConfig(){
        id = bundle.getString("id");
        isAutoPlay = ConfigureUtils.getMultiValue(module_data,"attrs/newsVodAutoPlay","0");
        presenter = new NewsPresenterCompl10(this,mDataRequestUtil,fdb, this);
        newsDetailUtil = new NewsDetailSimpleUtil(mActivity,sign);
        newsDetailUtil.setParams(hgOutlink,moduleId,null);
        isCloudCollection = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", "0"));
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    /**
     * Empty hook for subclasses, called after the first refresh has been started or deferred.
     */
    protected void initHeaderView(){ };

    protected void setView(){
        smartRecycleViewLayout.setSmartRecycleDataLoadListener(this);
        // Same formula as initVideoView and updatePortraitVideo, so container and cover match in
        // portrait.
        mVideoContainer.getLayoutParams().height = (int) (Variable.WIDTH * heightWidthRatio);
    }

    protected void setListener(){
        // A cover tap starts playback; the back icon leaves through goBack, which picks a plain
        // finish or a shared-element exit.
        mIndexPic.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                playVideo();
            }
        });
        mBackIcon.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                goBack();
            }
        });
    }

    /**
     * Layout resource passed to setContentView at the start of onCreate.
     */
    protected abstract int getResId();

    /**
     * Must leave smartRecycleViewLayout, mVideoContainer, mIndexPic and mBackIcon non-null, since
     * onCreate uses them right after.
     */
    protected abstract void initViewAndAdapter();

    private void initVideoView(){
        // An empty or unparseable value falls back to 9/16; a value such as "0.75" with a width of
        // 1080 makes the cover 810 pixels high.
        String heightStr = ConfigureUtils.getMultiValue(ConfigureUtils.config_map,"attrs/heightWidthRatio","");
        if(!TextUtils.isEmpty(heightStr)){
            try {
                heightWidthRatio = Float.parseFloat(heightStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                heightWidthRatio = 9f / 16f;
            }
        }else{
            heightWidthRatio = 9f/16;
        }
        // New RelativeLayout params give the cover the same width and height as the video
        // container.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * heightWidthRatio));
        mIndexPic.setLayoutParams(rlParams);
    }

    protected void initVideoPlayer(){
        // The player is created only once per activity; later calls reuse it.
        if(videoPlayerBase != null){
            return;
        }
        videoPlayerBase = VideoPlayer.createVideoPlayer(mContext, false);
        videoPlayerBase.setOnVideoPlayListener(videoPlayListener);
        videoPlayerBase.setVideoLayoutBaseData(sign,module_data, Variable.WIDTH, (int) (Variable.WIDTH * heightWidthRatio), Variable.WIDTH)
                .setAutoRoate(true)
                .showWithActionBar(actionBar);
        // Starts in portrait layout before being added, matching the container's portrait size.
        videoPlayerBase.onOrientationPortrait();
        mVideoContainer.addView(videoPlayerBase);
        videoPlayerBase.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onComplement() {
                // When playback ends in full screen, forcing portrait makes onConfigurationChanged
                // restore the portrait layout.
                if (videoPlayerBase.isFull()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        // Reads videoBean, so callers must have checked it for null, as playVideo does.
        if(!TextUtils.isEmpty(videoBean.getTitle())){
            videoPlayerBase.setProgramName(videoBean.getTitle());
        }
    }

    /**
     * Copies url (as m3u8), id, title, cover and duration into a fresh PlayBean; with videoBean
     * null the previous playBean is kept.
     */
    protected void getPlayBean() {
        if (videoBean == null) {
            return;
        }
        playBean = new PlayBean();
        playBean.setM3u8(videoBean.getVideo_url());
        playBean.setId(videoBean.getId());
        playBean.setTitle(videoBean.getTitle());
        playBean.setImg(videoBean.getIndexpic());
        playBean.setDuration(videoBean.getDuration());
    }

    protected void playVideo() {
        // 详情数据尚未加载时不播放
        if (videoBean == null) {
            return;
        }
        initVideoPlayer();
        // The player is built before this check, so it exists even when the same URL returns
        // early; on the first call preVideoUrl is null, and a null video URL also compares equal,
        // so nothing plays then.
        if(TextUtils.equals(preVideoUrl,videoBean.getVideo_url())){
            return;
        }
        preVideoUrl = videoBean.getVideo_url();
        getPlayBean();
        videoPlayerBase.setPlayBean(playBean);
        // The container is shown and the cover, play icon and back icon are hidden, so the player
        // takes the cover's place.
        Util.setVisibility(mVideoContainer, View.VISIBLE);
        Util.setVisibility(mIndexPic, View.GONE);
        Util.setVisibility(mPlayIcon, View.GONE);
        Util.setVisibility(mBackIcon, View.GONE);
        videoPlayerBase.initAdData(null, playBean);
        videoPlayerBase.setVideoLayout(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the resources' current orientation; any orientation other than landscape or
        // portrait changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the list and bottom bar and disables the status bar tint; the
            // portrait branch reverses each step.
            updateLandScapeVideo();
            Util.setVisibility(smartRecycleViewLayout, View.GONE);
            if (videoPlayerBase != null) videoPlayerBase.onOrientationLandscape();
            if(showBottomView){
                Util.setVisibility(bottomView,View.GONE);
            }
            SystemBarTintUtil.enabledSystemBarTintManager(tintManager,this,rootLayout,false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            updatePortraitVideo();
            Util.setVisibility(smartRecycleViewLayout, View.VISIBLE);
            if (videoPlayerBase != null) videoPlayerBase.onOrientationPortrait();
            if(showBottomView){
                Util.setVisibility(bottomView, View.VISIBLE);
            }
            SystemBarTintUtil.enabledSystemBarTintManager(tintManager,this,rootLayout,true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: in landscape it only requests portrait and stays, in portrait
        // it leaves through goBack, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                goBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void updateLandScapeVideo() {
        // Width and height swap to Variable.HEIGHT by Variable.WIDTH; the cast assumes the
        // container sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
        layoutParams.width = Variable.HEIGHT;
        layoutParams.height = Variable.WIDTH;
        mVideoContainer.setLayoutParams(layoutParams);

        if(mIndexPic != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndexPic.getLayoutParams();
            params.width = Variable.HEIGHT;
            params.height = Variable.WIDTH;
            mIndexPic.setLayoutParams(params);
        }
    }

    /**
     * Restores the portrait box: full width and width times heightWidthRatio high, for both
     * container and cover.
     */
    private void updatePortraitVideo() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
        layoutParams.width = Variable.WIDTH;
        layoutParams.height = (int) (Variable.WIDTH * heightWidthRatio);
        mVideoContainer.setLayoutParams(layoutParams);

        if(mIndexPic != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndexPic.getLayoutParams();
            params.width = Variable.WIDTH;
            params.height = (int) (Variable.WIDTH * heightWidthRatio);
            mIndexPic.setLayoutParams(params);
        }
    }

    public void download() {
        if (videoBean == null)
            return;
        if (TextUtils.isEmpty(videoBean.getVideo_url())) {
            CustomToast.showToast(mContext, ResourceUtils.getString(R.string.video_cache_error), 0);
            return;
        }
        // The cache folder is named after the MD5 of the video URL under the package's cache path;
        // an existing folder is taken as already cached, so a tip is shown and no second download
        // is queued.
        DownloadManager manager = DownloadService.getDownloadManager(BaseApplication.getInstance(), Util.getFinalDb(), R.drawable.app_logo);
        DownloadInfo info = null;

        String video_id = videoBean.getId();

        // An empty id is replaced by "1" before parseInt below.
        if (Util.isEmpty(video_id)) {
            video_id = "1";
        }

        String fileSavePath = VideoCacheUtil.getPath(mContext, Variable.PACKAGE_NAME) + EncodeUtils.md5(videoBean.getVideo_url()) + "/";
        File file = new File(fileSavePath);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            CustomToast.showToast(mContext, ResourceUtils.getString(R.string.video_cache_tip), 0);
            return;
        }
        info = new DownloadInfo();
        info.setDownloadUrl(videoBean.getVideo_url());
        // Downloads resume automatically and may be renamed; the create time is the current epoch
        // milliseconds as a string.
        info.setAutoRename(true);
        info.setAutoResume(true);
        info.setFileName(videoBean.getTitle());
        info.setFileSavePath(fileSavePath);
        info.setVideo_id(Integer.parseInt(video_id));
        info.setIndexpic(videoBean.getIndexpic());
        info.setCreate_time(System.currentTimeMillis() + "");

        // A duration that is not a whole number is logged and the duration is left unset, while
        // the download still gets queued.
        try {
            info.setDuration(Long.parseLong(videoBean.getDuration()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        manager.addNewDownload(mContext, info, new DownloadRequestCallBack<>());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoPlayerBase != null){
            videoPlayerBase.onResume();
        }
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoPlayerBase != null){
            videoPlayerBase.onPause();
        }
        // When finishing, the player is released already here rather than only in onDestroy.
        if (mActivity.isFinishing()) {
            if(videoPlayerBase != null){
                videoPlayerBase.onDestroy();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoPlayerBase != null){
            videoPlayerBase.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(videoPlayerBase != null){
            videoPlayerBase.onDestroy();
        }
    }

    protected void sendCloudStatisticsConent() {
        // Sends nothing until both the detail data and the player exist; the position is converted
        // from milliseconds to whole seconds, so 95400 becomes "95".
        if (videoBean != null && videoPlayerBase != null) {
            CloudStatisticsUtil.sendDuraContent(mContext, videoBean.getSite_id(), videoBean.getId(), videoBean.getContent_fromid(), videoBean.getTitle(), videoBean.getColumn_id(), videoBean.getColumn_name(), videoBean.getBundle_id(), CloudEvent.duration + "", videoPlayerBase.getCurrentPosition() / 1000L + "", CloudContentType.content + "");
        }
    }

    @Override
    public void goBack(){
        // Without a cover or below API 21 there is no shared element, so a plain finish is used;
        // otherwise the cover is shown again so the return transition has a visible view.
        if(TextUtils.isEmpty(preIndexPic) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            finish();
        }else{
            Util.setVisibility(mIndexPic, View.VISIBLE);
            finishAfterTransition();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the default window animation on exit; finishAfterTransition
        // below does the same.
        overridePendingTransition(0,0);
    }

    @Override
    public void finishAfterTransition() {
        super.finishAfterTransition();
        overridePendingTransition(0,0);
    }
}
