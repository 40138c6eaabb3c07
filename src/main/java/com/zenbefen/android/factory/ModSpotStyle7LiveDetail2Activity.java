/*
 * Runs a live event detail screen. It loads the event's detail JSON, using a cached copy when the
 * request fails, then shows a countdown notice, a cover image or a video player, depending on the
 * event's status and its streams. Below the player, a swipeable pager holds a live feed, a chat
 * page and, when configured, related videos; hand-made tab headers sit above it and a footer sits
 * below. The footer's comment/report, gift, like, share and collect buttons change with the
 * selected page and the login state. A main-thread handler runs two self-rescheduling loops while
 * comments are open: every 30 seconds it fetches gifts, like totals and balance, and every second
 * it posts locally tapped likes. The loops stop in onPause and in landscape and restart in
 * onResume and portrait, while executors drive the countdown, the live clock and shake-gift
 * polling.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotGiftContentBean;
import com.zenbefen.android.factory.bean.SpotLiveGiftBean;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.bean.SpotLiveListGiftBean;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.listener.SpotLiveSendGiftListener;
import com.zenbefen.android.factory.listener.SpotNewHeartSyncListener;
import com.zenbefen.android.factory.listener.SpotRemindListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.popupwindos.SpotLiveGiftWindow;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotApiUtils;
import com.zenbefen.android.factory.util.SpotGiftUtil;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.Spot7ShowHostFavorLayout;
import com.zenbefen.android.factory.views.SpotLiveSendGiftAnim;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Acts as the player's listener, so the player's full-screen, share, back, comment and URL
 * callbacks land here, and as the sender of danmu text typed in the player, which is forwarded to
 * SpotUtil.sendDanMuNews.
 */
public class ModSpotStyle7LiveDetail2Activity extends BaseSimpleActivity implements VideoPlayListener, VideoPlayerBase.SendDanMuMessageListener {
    /**
     * Handler message codes. GIFT_Heart_TIME is the 30-second poll of gifts, like totals and
     * balance. Heart_Sync is the one-second post of local like taps. Heart_Add animates a single
     * heart and is queued in bursts by getHeartData.
     */
    public static final int GIFT_Heart_TIME = 0;
    public static final int Heart_Sync = 1;
    public static final int Heart_Add = 2;
    /**
     * onActivityResult refreshes the gift window's balance when a result arrives with this request
     * code and comments and gifts are both open.
     */
    private static final int REQCODE_BALANCE_RECHARGE = 4133;
    /**
     * Keys of the share bundle built in sharePage; the bundle id and the module id both receive
     * sign, and the column id is sent empty.
     */
    public static final String SHARE_CONTENT_FROMID = "content_fromid";
    public static final String SHARE_MODULE_ID = "modle_id";
    public static final String SHARE_COLUMN_ID = "column_id";
    public static final String SHARE_BUNDLE_ID = "bundle_id";
    /**
     * Request code passed to Go2Util when sendMsg opens the comment editor; onActivityResult here
     * reacts only to REQCODE_BALANCE_RECHARGE.
     */
    public static final int SPOTDETAILSCALLBACK = 112;

    /**
     * Starts as the launch bundle's "id" and is replaced by the id in the detail reply; every
     * request, share bundle and favorite built on this page uses the current value.
     */
    private String detailId;
    private String moduleSignForApi;//模块API

    private Spot7ShowHostFavorLayout mHeartLayout;

    private boolean spotReport;    //是否开启举报功能模块
    private boolean reportIsNeedPermission;//配置该参数，默认为true，系统处于开启状态
    private boolean hasReportAuthority = false; // 是否有权限
    private boolean isShowRelationVideos = false;//是否显示关联视频

    /**
     * Read from the global ConfigureUtils.config_map rather than module_data, so it is an app-wide
     * switch for the collect button.
     */
    private boolean spotIsSupportCollect;
    /**
     * Chooses whether handleCollect adds or removes the favorite; checkCollect and the favorite
     * callbacks keep it in step with the collect icon's selected state.
     */
    private boolean isCollect = false;
    /**
     * Built from spotBean in setData2View and handed to sharing, the comment editor and the
     * statistics calls; it stays null until the detail has loaded past the start-time check.
     */
    private CloudStatisticsShareBean statisticsShareBean;

    protected View mContentView;

    private FragmentPagerView mPagerView;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index of the selected page, set by changeStatus: 0 live feed, 1 chat, 2 related videos. Gift
     * polling runs only while it is 1.
     */
    private int current_index = 0;
    /**
     * Which entry of infos loadVideo plays; setVideoDatas checks that it lies inside the list
     * before using it.
     */
    private int currentPlayerIndex = 0;

    /**
     * The live fragment receives this value once, in setPagerView during onCreate, which runs
     * before the detail reply sets it from tuwenol_manage.
     */
    private boolean isManage = false;

    private String title = "";

    /**
     * Like count last agreed with the server; xin_num_sync minus this value is the number of local
     * taps that are not yet posted.
     */
    private int start_xin_number = 0;
    /**
     * Like count shown in the footer: the server total plus local taps. Example: with
     * start_xin_number at 100 and three taps it is 103, and the next Heart_Sync tick posts 3.
     */
    private int xin_num_sync = 0;
    /**
     * Starts from giftDefaultState and follows the player's gift toggle; it decides whether the
     * gift animation layer is visible and whether new gifts are fetched.
     */
    private boolean open_gift_state = false;
    /**
     * Set from the detail reply: is_comment "1" opens comments and starts the polling loops, and
     * is_reward "1" opens gifts. Gift UI needs both.
     */
    private boolean openComment = false;
    private boolean openGift = false;
    /**
     * Stream entries of the first returned spot, filled by setVideoOrImageView; setVideoDatas and
     * loadVideo read from it.
     */
    private ArrayList<SpotLiveInfo> infos;

    private SpotBean spotBean;

    private String current_program_name;
    private boolean isOpenShare;
    /**
     * Static scratch value written by both getLivingDuration and getNoticeStartDate, so it holds
     * whichever of the two ran last.
     */
    private static long timer;

    protected View view_gift_anim_a;
    protected View view_gift_anim_b;
    private ImageView mSpot7_detail_footer_collect;
    private String currencyType;
    private View spot7_detail_acb_tab1_sign;
    private TextView spot7_detail_acb_tab1;
    private View spot7_detail_acb_tab2_sign;
    private TextView spot7_detail_acb_tab2;
    private View spot7_detail_acb_tab3_sign;
    private TextView spot7_detail_acb_tab3;
    private ImageView spot7_detail_des_notice_remind;
    private RelativeLayout mSpot7_live_detail_pager_layout;
    /**
     * True when the spot has streams; it decides whether onStart/onStop run periodic live
     * statistics and a disconnect report, or a single page-finish report.
     */
    private boolean isExistVideo;
    private LinearLayout spot7_detail_des;
    private LinearLayout spot7_detail_footer;
    private LinearLayout spot7_detail_footer_comment;
    private LinearLayout mSpot7_detail_footer_like;
    private int mainColor;
    private TextView spot7_detail_des_content;
    private TextView spot7_detail_describe;
    private TextView spot7_detail_person;
    private ModSpotStyle7DetailLiveFragment modSpotStyle7DetailLiveFragment;
    private ModSpotStyle7DetailChatFragment modSpotStyle7DetailChatFragment;
    private ModSpotStyle7DetailRelatedFragment modSpotStyle7DetailRelatedFragment;
    /**
     * Labels for the footer comment button: footer1 when the report action is shown on page 0,
     * footer2 on the comment path. spotButtonPlaceholder supplies them, and resource strings are
     * the fallback.
     */
    private String footer1 = null;
    private String footer2 = null;
    private RelativeLayout spot7_detail_acb_tab3_rl;
    private RelativeLayout mSpot7_live_detail_rl;
    private RelativeLayout spot7_detail_img_layout;
    private TextView spot7_notice_start_timer;
    private ImageView spot7_detail_img;
    private TextView spot7_detail_img_title;
    private ImageView spot7_back_img;
    private LinearLayout ll_spot7_notice_start_timer;
    /**
     * Open state of the description panel toggled by the describe button; the panel is hidden only
     * when the hide animation ends.
     */
    private boolean isOpenDes = false;
    /**
     * Makes the countdown recreate the activity once when the start time is reached, instead of on
     * every later tick.
     */
    private boolean isrecreate = false;
    private TextView duration_time;
    private ImageView mSpot7_detail_footer_share;
    /**
     * Current reminder state, sent to SpotUtil.setSpotNoticeRemind so the tap toggles it; it is
     * updated from that call's callback.
     */
    private boolean spot7_statue_remind = false;
    private RelativeLayout video_container;
    private RelativeLayout spot7_actionbar;
    /**
     * Event start in milliseconds, used by both the countdown and the live duration clock.
     */
    private long startTime;
    /**
     * One-second tickers for the countdown and the elapsed live time; each is released before it
     * is replaced and again in onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorServiceNotice;
    private ScheduledExecutorService scheduledExecutorServiceLiving;
    private FrameLayout spot7_describe_container;
    private TextView spot7_detail_footer_com_tv;
    private TextView spot7_detail_footer_like_num;
    /**
     * Resolved from api_data on first use by either like path and then reused.
     */
    private String heartSyncUrl;
    /**
     * Created in intVideoConfig and used by almost every lifecycle method, so it must exist before
     * onResume runs.
     */
    private VideoPlayerBase videoPlayer;

    /**
     * Overridden with an empty body, so this hook does nothing on this page.
     */
    @Override
    protected void left2Right() {

    }

    @Override
    protected boolean notchAuto() {
        return true;
    }

    /**
     * The order matters. getConfiguration fills the flags and mainColor that initViews reads.
     * getBundleData sets sign and detailId before the fragments are built. giftUtil needs
     * spot_shake_btn from initViews. getDetailData comes last, once all views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(null);
        mContentView = LayoutInflater.from(this).inflate(R.layout.spot7_live_detail_layout2, null);
        setContentView(mContentView, false);
        // Runs first, so VideoPlayer.openQiuNiu is already set when the player is created and when
        // getVideoUrl picks stream URLs.
        setPlayerType();
        getConfiguration();
        // When the launch intent has no "extra" bundle, this calls finish, but the rest of
        // onCreate still runs.
        getBundleData();
        initBaseViews(mContentView);
        initViews();
        initOther();
        initConfig();
        initListener();
        // Receives the root layout and the shake button, and is used by the shake polling in
        // onResume and by the portrait branch of onConfigurationChanged.
        giftUtil = new SpotGiftUtil(mContext, mDataRequestUtil, api_data, sign, mainColor, findViewById(R.id.root_layout), spot_shake_btn);
        getDetailData();
        // Registered for login changes and bus events; both are unregistered in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
    }

    /**
     * The base action bar is hidden and gone, but it still receives the title, the back icon and,
     * when sharing is enabled, a share menu item.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        actionBar.setBackView(R.drawable.spot7_back);
        // Reads isOpenShare from module_data itself instead of relying on getConfiguration having
        // run first.
        isOpenShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), false);
        if (isOpenShare) {
            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(Util.toDip(20), Util.toDip(20));
            shareParams.setMargins(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
            ImageView shareImg = new ImageView(mContext);
            shareImg.setLayoutParams(shareParams);
            ThemeUtil.setImageResource(mContext, shareImg, R.drawable.spot7_nav_share_selector);
            // Menu id 3 is the id onMenuClick checks to start a portrait share.
            actionBar.addMenu(3, shareImg);
        }
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        super.onMenuClick(menuId, view);
        if (menuId == 3) {
            sharePage(false);
        }
    }

    /**
     * Reads sign, moduleSignForApi and the content id from the intent's "extra" bundle; without
     * that bundle the activity finishes.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            finish();
            return;
        }
        sign = bundle.getString("sign");
        moduleSignForApi = bundle.getString("moduleSignForApi");
        detailId = bundle.getString("id");
    }

    /**
     * All switches default to off except reportIsNeedPermission, which defaults to on. Collect
     * support and the color scheme come from the global config, and the rest come from this
     * module's data.
     */
    private void getConfiguration() {
        spotIsSupportCollect = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/spotIsSupportCollect", "0"), false);
        isOpenShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), false);
        spotReport = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/spotReport", "0"), false);
        open_gift_state = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/giftDefaultState", "0"), false);
        reportIsNeedPermission = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/reportIsNeedPermission", "1"), true);
        isShowRelationVideos = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowCorrelationVideo", "0"), false);
        // mainColor tints the describe text and the selected tab, and goes to SpotGiftUtil.
        mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#DF3031");
        // A white result, or zero (fully transparent), is replaced by the default red.
        if (mainColor == Color.WHITE || mainColor == 0)
            mainColor = 0xffDF3031;//#DF3031
        // When true, onResume starts polling for a shake gift.
        isExistShakeGift = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isExistShakeGift", "0"));
        // Expects "first,second". Examples: "A,B" gives A and B; "A," splits to one item, so
        // footer2 falls back; ",B" leaves footer1 empty, so it falls back. Text without a comma,
        // or with three or more items, sets nothing from the second part, and the resource
        // defaults apply.
        String footerText = ConfigureUtils.getMultiValue(module_data, "attrs/spotButtonPlaceholder", "");
        if (!Util.isEmpty(footerText) && footerText.contains(",")) {
            String[] footerTexts = footerText.split(",");
            if (footerTexts != null && footerTexts.length > 0) {
                if (footerTexts.length >= 1) {
                    footer1 = footerTexts[0];
                }
                // Only an exact two-part split sets footer2, so "A,B,C" keeps footer1 = A and uses
                // the default second label.
                if (footerTexts.length == 2) {
                    footer2 = footerTexts[1];
                }
            }
        }
        // Empty or missing labels fall back to the built-in strings, so neither label is empty
        // afterwards.
        if (Util.isEmpty(footer1)) {
            footer1 = ResourceUtils.getString(R.string.spot_detail_footer01);
        }
        if (Util.isEmpty(footer2)) {
            footer2 = ResourceUtils.getString(R.string.spot_detail_footer02);
        }
    }

    /**
     * Binds every view. The description panel starts gone, the third tab appears only when related
     * videos are enabled, and share and collect follow their switches. The player is created
     * before the pager because the live fragment receives it.
     */
    private void initViews() {
        spot7_detail_footer = findViewById(R.id.spot7_detail_footer);
        video_container = findViewById(R.id.video_container);
        spot7_describe_container = findViewById(R.id.spot7_describe_container);
        spot7_detail_person = findViewById(R.id.spot7_detail_person);
        spot7_detail_describe = findViewById(R.id.spot7_detail_describe);
        spot7_detail_des = findViewById(R.id.spot7_detail_des);
        spot7_detail_des_content = findViewById(R.id.spot7_detail_des_content);
        spot7_detail_des_notice_time = findViewById(R.id.spot7_detail_des_notice_time);
        spot7_detail_des_notice_remind = findViewById(R.id.spot7_detail_des_notice_remind);
        spot7_detail_des.setVisibility(View.GONE);
        spot7_actionbar = findViewById(R.id.spot7_actionbar);
        spot7_detail_acb_tab1 = findViewById(R.id.spot7_detail_acb_tab1);
        spot7_detail_acb_tab1_sign = findViewById(R.id.spot7_detail_acb_tab1_sign);
        spot7_detail_acb_tab2 = findViewById(R.id.spot7_detail_acb_tab2);
        spot7_detail_acb_tab2_sign = findViewById(R.id.spot7_detail_acb_tab2_sign);
        spot7_detail_acb_tab3_rl = findViewById(R.id.spot7_detail_acb_tab3_rl);
        spot7_detail_acb_tab3 = findViewById(R.id.spot7_detail_acb_tab3);
        spot7_detail_acb_tab3_sign = findViewById(R.id.spot7_detail_acb_tab3_sign);
        // Only the tab header is hidden here; setPagerView separately decides whether the related
        // fragment exists, using the same flag.
        spot7_detail_acb_tab3_rl.setVisibility(isShowRelationVideos ? View.VISIBLE : View.GONE);
        rl_view_gift_anim = findViewById(R.id.rl_view_gift_anim);
        view_gift_anim_b = findViewById(R.id.view_gift_anim_b);
        view_gift_anim_a = findViewById(R.id.view_gift_anim_a);
        mSpot7_live_detail_rl = findViewById(R.id.spot7_live_detail_rl);
        mSpot7_live_detail_pager_layout = findViewById(R.id.spot7_live_detail_pager_layout);
        spot7_detail_img_layout = findViewById(R.id.spot7_detail_img_layout);
        spot7_detail_img = findViewById(R.id.spot7_detail_img);
        spot7_back_img = findViewById(R.id.spot7_back_img);
        spot7_detail_img_title = findViewById(R.id.spot7_detail_img_title);
        ll_spot7_notice_start_timer = findViewById(R.id.ll_spot7_notice_start_timer);
        spot7_notice_start_timer = findViewById(R.id.spot7_notice_start_timer);
        spot7_detail_footer_comment = findViewById(R.id.spot7_detail_footer_comment);
        spot7_detail_footer_com_tv = findViewById(R.id.spot7_detail_footer_com_tv);
        mSpot7_detail_footer_share = findViewById(R.id.spot7_detail_footer_share);
        mSpot7_detail_footer_collect = findViewById(R.id.spot7_detail_footer_collect);
        // The collect icon starts unselected until checkCollect or a favorite action reports
        // otherwise.
        mSpot7_detail_footer_collect.setSelected(false);
        mSpot7_detail_footer_gift = findViewById(R.id.spot7_detail_footer_gift);
        mSpot7_detail_footer_like = findViewById(R.id.spot7_detail_footer_like);
        spot7_detail_footer_like_num = findViewById(R.id.spot7_detail_footer_like_num);
        spot_shake_btn = findViewById(R.id.spot_shake_btn);
        mHeartLayout = findViewById(R.id.heart_layout);
        if (isOpenShare) {
            Util.setVisibility(mSpot7_detail_footer_share, View.VISIBLE);
        } else {
            Util.setVisibility(mSpot7_detail_footer_share, View.GONE);
        }
        if (spotIsSupportCollect) {
            Util.setVisibility(mSpot7_detail_footer_collect, View.VISIBLE);
        } else {
            Util.setVisibility(mSpot7_detail_footer_collect, View.GONE);
        }
        spot7_detail_describe.setTextColor(mainColor);
        // The player must be set up before setPagerView, which passes it to the live fragment.
        intVideoConfig();
        // Builds the two or three fragments; their order fixes the page indexes used throughout.
        setPagerView();
    }


    /**
     * Creates the player, adds it to video_container and configures it for portrait interactive
     * live use. Danmu are not received over a websocket: typed text goes out through
     * sendDanMuMessage, and incoming text arrives as DanMu_Content bus events.
     */
    private void intVideoConfig() {
        // Stores the configured gift default under "giftopen" in shared preferences before the
        // player is created.
        mSharedPreferenceService.put("giftopen", open_gift_state);
        videoPlayer = VideoPlayer.getVideoPlayerPro(mActivity, 11);
        videoPlayer.setModule_sign(sign);
        // Lays the player out with a 16 by 9 ratio at Variable.WIDTH, and routes its callbacks to
        // this activity.
        videoPlayer.setVideoLayoutBaseData(sign, module_data, 16, 9, Variable.WIDTH).setOnVideoPlayListener(this);
        videoPlayer.onOrientationPortrait();
        video_container.addView(videoPlayer);
        // Kept so sendDanMu can draw incoming messages on the player's danmaku layer.
        danmakuUtil = videoPlayer.getDanmakuUtil();
        videoPlayer.setLiveInteractive(true);
        videoPlayer.setTopShareBtnVisible(false);
        // With the websocket disconnected and disabled, danmu display depends on bus events.
        videoPlayer.disconnectWebSocket();
        videoPlayer.showWithActionBar(actionBar);
        videoPlayer.setHasFixedActionBar(false);
        videoPlayer.setDanMuUseWebSocket(false);
        videoPlayer.setSendDanMuMessageListener(this);
    }

    /**
     * Page order: 0 live feed, 1 chat, 2 related videos (only when enabled). The built-in tab bar
     * is off; the header TextViews call selectTab instead. A swipe hides the keyboard, restyles
     * the tabs and rebuilds the footer for the new page.
     */
    private void setPagerView() {
        mPagerView = new FragmentPagerView(mContext, R.layout.default_tag_pager_layout, null, null);
        mPagerView.setEnablePager(true);
        mPagerView.enableTabBar(false);
        // fragmentList is a field, so it is cleared before a rebuild to avoid duplicate pages.
        fragmentList.clear();
        // The live fragment receives the shared player and the isManage value from this moment.
        modSpotStyle7DetailLiveFragment = ModSpotStyle7DetailLiveFragment.newInstance(sign, detailId, isManage, videoPlayer, true);
        fragmentList.add(modSpotStyle7DetailLiveFragment);
        modSpotStyle7DetailChatFragment = ModSpotStyle7DetailChatFragment.newInstance(sign, detailId);
        fragmentList.add(modSpotStyle7DetailChatFragment);
        // Without this page, selectTab(2) still moves the pager, and the pager handles the index
        // it has no page for.
        if (isShowRelationVideos) {
            modSpotStyle7DetailRelatedFragment = ModSpotStyle7DetailRelatedFragment.newInstance(sign);
            fragmentList.add(modSpotStyle7DetailRelatedFragment);
        }
        // Swipes and programmatic page changes both land here, so the footer is rebuilt for each
        // page change the pager reports.
        mPagerView.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int i) {
                Util.hideSoftInput(mPagerView);
                changeStatus(i);
                setReportAuthority();
            }
        });
        mPagerView.setViews(fragmentList, getSupportFragmentManager());
        mSpot7_live_detail_pager_layout.addView(mPagerView);
        // Selects the starting page, which is the live feed (index 0) on first creation.
        mPagerView.onPageSelected(current_index);
        mPagerView.getViewPager().setCurrentItem(current_index);
    }


    /**
     * Danmaku layer taken from the player, a reusable color for incoming messages, and a random
     * source for that color.
     */
    private DanmakuUtil danmakuUtil;
    private int danmusendcolor;
    private Random randomColor = new Random();

    /**
     * Builds the gift popup, the send animation and the description animations. The send listener
     * compares the stored balance with the price times the quantity. Example: a price of 10 and 3
     * items give 30, so a balance of 25 shows the no-money dialog, and 30 or more sends the gift.
     */
    private void initOther() {
        mGiftWindow = new SpotLiveGiftWindow(this, true);
        mSendGiftAnim = new SpotLiveSendGiftAnim(mContext, rl_view_gift_anim, false);
        mGiftWindow.setOnSendGiftListener(new SpotLiveSendGiftListener() {
            @Override
            public void onLiveSendGift(SpotLiveGiftBean goodsbean, int num) {
                // currencyType is set only when initGiftByOnlineParams opens the window, so the
                // balance is looked up for the currency shown in that window.
                int currencyst;
                if (Util.isEmpty(SpotApiUtils.getCurrenyByType(currencyType))) {
                    currencyst = 0;
                } else {
                    currencyst = Integer.parseInt(SpotApiUtils.getCurrenyByType(currencyType));
                }
                // The server receives this product as goods_value in SendGiftData.
                int goodvalue = goodsbean.getGoods_value() * num;//计算金币值;
                if (currencyst < goodvalue) {
                    SpotUtil.showSpotSendGiftNoMoneyDialog(mContext);
                } else {
                    SendGiftData(goodsbean, num, goodvalue);
                }
            }
        });
        // The show animation runs after the panel is made visible; the hide animation hides the
        // panel only when it finishes, so the panel stays on screen during the slide out.
        spot7DetailDesShow = AnimationUtils.loadAnimation(mContext, R.anim.spot7_detail_des_show);
        spot7DetailDesHide = AnimationUtils.loadAnimation(mContext, R.anim.spot7_detail_des_hide);
        // Listener that sets the panel to GONE once the hide animation ends.
        spot7DetailDesHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                spot7_detail_des.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Detects the optional player class by reflection. When it is found, VideoPlayer.openQiuNiu is
     * set to true, which changes stream choice in getVideoUrl. When it is missing, the stack trace
     * is printed and the flag is left as it was, because nothing here sets it false.
     */
    private void setPlayerType() {
        Class<?> qiniuClass = null;
        try {
            qiniuClass = Class.forName("com.zenbefen.android.factory.QiNiuPlayer");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The static flag is only ever set to true here, so it lasts for the process.
        if (qiniuClass != null) {
            VideoPlayer.openQiuNiu = true;
        }
    }

    /**
     * When the API module names a custom_appid, that value overrides the global
     * Variable.MODULE_API_KEY; onDestroy resets the key to null.
     */
    private void initConfig() {
        if (!TextUtils.isEmpty(moduleSignForApi)) {
            String custom_appid = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(moduleSignForApi), "attrs/custom_appid", "");
            if (!TextUtils.isEmpty(custom_appid)) {
                // Global state: it affects every later request that reads MODULE_API_KEY until
                // this page is destroyed.
                Variable.MODULE_API_KEY = custom_appid;
            }
        }
    }

    /**
     * Resumes the player and restarts the polling loops that onPause removed. The hasMessages
     * checks stop a second chain of each loop from starting. It checks the favorite for logged-in
     * users and starts shake polling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onResume();
        // openComment stays false until setData2View sees is_comment "1", so on first load the
        // loops are started there instead.
        if (!handler.hasMessages(GIFT_Heart_TIME) && openComment) {
            handler.sendEmptyMessage(GIFT_Heart_TIME);
        }

        if (!handler.hasMessages(Heart_Sync) && openComment) {
            handler.sendEmptyMessage(Heart_Sync);
        }
        // The favorite state is fetched only with a user token; logged-out users keep the
        // unselected icon.
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            checkCollect();
        }
        // Polls the shake gift on a fixed schedule while resumed. The executor is released in
        // onPause.
        if (isExistShakeGift) {
            scheduledExecutorService = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    giftUtil.getSpotShake(detailId);
                }
            }, 30000);
        }
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    /**
     * Asks the server whether this content is a favorite. A result of "1" selects the icon, and
     * any other result or an error clears it, keeping isCollect and the icon in step.
     */
    private void checkCollect() {
        FavorBean favorBean = new FavorBean();
        favorBean.setContent_id(detailId);
        FavoriteUtil.queryNetFavor(mContext, sign, favorBean, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String result) {
                // Only the exact string "1" counts as collected.
                if (TextUtils.equals("1", result)) {
                    isCollect = true;
                    mSpot7_detail_footer_collect.setSelected(true);
                } else {
                    isCollect = false;
                    mSpot7_detail_footer_collect.setSelected(false);
                }

            }

            @Override
            public void error() {
                isCollect = false;
                mSpot7_detail_footer_collect.setSelected(false);
            }
        });

    }

    /**
     * Keys of gifts this user just sent, formed as send user id followed by creation time.
     * SendGiftData animates its own gift at once, and getNewGiftData uses the key to skip that
     * gift and drop the key when it returns in the poll.
     */
    private ArrayList<String> mineSendData = new ArrayList<>();

    /**
     * Posts a gift as a comment on the topic, with the gift's title, id, count, total value and
     * medium image. On a reply with a first item it toasts success, records the item's key in
     * mineSendData, animates it, deducts the reply's value from the stored balance, refreshes the
     * balance and closes the window.
     */
    private void SendGiftData(SpotLiveGiftBean goodsbean, int num, int goods_value) {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_comment_create");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "comment");
        params.put("goods_title", goodsbean.getGoods_title());//礼物名称
        params.put("goods_id", goodsbean.getGoods_id());//礼物ID
        params.put("goods_num", num);//礼物数量
        // The total, already multiplied by the count in the send listener, not the unit price.
        params.put("goods_value", goods_value);//礼物价值
        params.put("goods_img", goodsbean.getGoods_img().getMedium_image());//礼物图片
        params.put("topic_id", detailId);
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                if (!ValidateHelper.isValidData(mContext, json, false)) {
                    return;
                }
                // An empty or unparsable reply counts as a failed send and shows the failure
                // toast.
                ArrayList<SpotGiftContentBean> list = SpotJsonUtil.getSpotLiveGiftLists(json);
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_send_gift_success_remind), 0);//礼物发送成功
                    // Must be recorded before the next gift poll, or the gift would be animated a
                    // second time when the poll returns it.
                    mineSendData.add(list.get(0).getSend_user_id() + list.get(0).getCreate_time());
                    mSendGiftAnim.addGift(list.get(0));
                    // Deducts locally by the server-confirmed value, so the window shows the new
                    // balance without another fetch.
                    SpotApiUtils.updateCostByType(currencyType, Integer.parseInt(list.get(0).getGoods_value()));
                    mGiftWindow.updateBalance();
                    if (mGiftWindow != null && mGiftWindow.isShowing()) {
                        mGiftWindow.dismiss();
                    }
                } else {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_send_gift_error_remind), 0);//礼物发送失败
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String ex) {
                CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_send_gift_error_remind), 0);//礼物发送失败
            }
        }, params);
    }

    /**
     * Opens the share screen when spotBean has a content or share URL. A non-empty content URL
     * wins over the share URL. An out-link query carrying detailId is appended, the cover is
     * resized to 640 by 480 dip, and a full-screen flag is added when sharing from landscape.
     */
    private void sharePage(boolean isFullScreen) {
        // With no detail loaded, or neither URL present, the tap does nothing.
        if (spotBean != null && (spotBean.getShare_url() != null || spotBean.getContent_url() != null)) {
            String content_url = "";
            // An empty content URL falls through to the share URL.
            if (!TextUtils.isEmpty(spotBean.getContent_url())) {
                content_url = spotBean.getContent_url();
            } else if (spotBean.getShare_url() != null) {
                content_url = spotBean.getShare_url();
            }
            String share_out_link = "";
            // The out-link parameters join an existing query with "&" and start one with "?".
            // Example: a URL ending in "?p=1" gets "&_hgOutLink=tuwenol/tuwenol&id=" plus
            // detailId.
            if (content_url.contains("?")) {
                share_out_link = "&_hgOutLink=" + "tuwenol/tuwenol" + "&id=" + detailId;
            } else {
                share_out_link = "?_hgOutLink=" + "tuwenol/tuwenol" + "&id=" + detailId;
            }
            String pic_url = "";
            try {
                if (spotBean.getIndexPic() != null && !TextUtils.isEmpty(spotBean.getIndexPic().getUrl())) {
                    pic_url = spotBean.getIndexPic().url;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putString("content", ShareUtils.getShareContent(spotBean.getBrief()));
            bundle.putString("title", spotBean.getTitle());
            bundle.putString("content_url", content_url + share_out_link);
            // An empty pic_url is still passed through Util.getImageUrlByWidthHeight when the spot
            // has no cover.
            bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
            // "from_full_video" is added only for shares started in landscape through share().
            if (isFullScreen) {
                bundle.putString("from_full_video", "1");
            }
            bundle.putString(SHARE_BUNDLE_ID, sign);
            bundle.putString(SHARE_MODULE_ID, sign);
            bundle.putString(SHARE_COLUMN_ID, "");
            bundle.putString(SHARE_CONTENT_FROMID, detailId);

            // Built in setData2View; it is null when the event has not started yet, because that
            // path returns before the bean is built.
            bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
            Go2Util.goShareActivity(mContext, sign, bundle, null);
        }
    }

    /**
     * Shows the progress view and requests the detail by id. A valid reply is cached under its URL
     * and rendered. A failed request renders the cached copy when one exists, or else hides the
     * hearts and shows the failure view.
     */
    private void getDetailData() {
        showProgressView(false, mSpot7_live_detail_rl);
        final String url = ConfigureUtils.getUrl(api_data, "tuwenol_detail") + "&id=" + detailId;
        // Read before the request so the error callback can fall back to it; the URL itself is the
        // cache key.
        final DBDetailBean detailBean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // An invalid reply goes to the failure view without trying the cached copy; only a
                // network error uses the cache.
                if (!ValidateHelper.isValidData(mActivity, json, false)) {
                    showLoadingFailureContainer(false, mSpot7_live_detail_rl);
                    return;
                } else {
                    Util.save(fdb, DBDetailBean.class, json, url);
                    setData2View(json);
                    showContentView(false, mSpot7_live_detail_rl);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String ex) {
                // The cached copy comes from an earlier successful load of the same URL.
                if (detailBean != null) {
                    setData2View(detailBean.getData());
                    showContentView(false, mSpot7_live_detail_rl);
                } else {
                    Util.setVisibility(mHeartLayout, View.GONE);
                    showLoadingFailureContainer(false, mSpot7_live_detail_rl);
                }
            }
        });
    }

    /**
     * Renders the first spot: it updates detailId, isManage and the title, opens comments and
     * gifts, rebuilds the footer, formats the viewer count and shows either the video or image
     * view or the countdown notice. For an event that has not started, it schedules the video for
     * the start time and returns before statistics and related videos are set up.
     */
    private void setData2View(String json) {
        // A reply that comes after onDestroy, which drops the handler, is not shown.
        if (handler == null) {
            return;
        }
        ArrayList<SpotBean> spotList = SpotJsonUtil.getSpotDetailList(json);
        if (spotList == null || spotList.size() == 0) {
            return;
        }
        spotBean = spotList.get(0);
        if (spotBean == null) {
            return;
        }
        // Later requests use the id from the reply rather than the launch id.
        detailId = spotBean.getId();
        // Set after the live fragment was built, so the fragment keeps the value it received in
        // setPagerView.
        isManage = TextUtils.equals("1", spotBean.getTuwenol_manage()) ? true : false;
        title = spotBean.getTitle();
        actionBar.setTitle(title);
        actionBar.setTitleColor(mContext.getResources().getColor(R.color.live_color_EFEFEF));
        // Opening comments restarts both loops. The remove-then-send pattern leaves one chain of
        // each even when the detail reloads, for example after a login from the reminder button.
        if (!Util.isEmpty(spotBean.getIs_comment()) && TextUtils.equals("1", spotBean.getIs_comment())) {
            openComment = true;
            // Without this removal, a reload would add a second 30-second chain and double the
            // polling.
            if (handler.hasMessages(GIFT_Heart_TIME)) {
                handler.removeMessages(GIFT_Heart_TIME);
            }
            handler.sendEmptyMessage(GIFT_Heart_TIME);
            if (handler.hasMessages(Heart_Sync)) {
                handler.removeMessages(Heart_Sync);
            }
            handler.sendEmptyMessage(Heart_Sync);
        } else {
            openComment = false;
        }
        // Gift UI also needs openComment; see showReport and showCommnet.
        if (!Util.isEmpty(spotBean.getIs_reward()) && TextUtils.equals("1", spotBean.getIs_reward())) {
            openGift = true;
        } else {
            openGift = false;
        }
        // The footer depends on openComment and openGift, so it is rebuilt only after both are
        // known.
        setFooterShow();

        // Counts above 10000 are divided by 10000, rounded to one decimal and suffixed with "万".
        // Exactly 10000 prints as "10000", zero or more prints as the number, and negative prints
        // as "0".
        int personNum = ConvertUtils.toInt(spotBean.getClickCount());
        String personNumStr = "";
        // Example: 12345 becomes ConvertUtils.round(1.2345, 1) followed by "万".
        if (personNum > 10000) {
            personNumStr = ConvertUtils.round(personNum * 1.0f / 10000, 1) + "万";
        } else if (personNum >= 0) {
            personNumStr = personNum + "";
        } else {
            personNumStr = "0";
        }
        String personNumAll = mContext.getResources().getString(R.string.spot7_person_num, personNumStr);
        // Locates the number inside the formatted resource text so that only the number is
        // colored; indexOf takes its first occurrence.
        int index = personNumAll.indexOf(personNumStr);
        int length = personNumStr.length();
        String start = personNumAll.substring(0, index);
        // The number is always red #DF3031 in HTML, regardless of mainColor.
        String center = "<font color=#DF3031>" + personNumAll.substring(index, index + length) + "</font>";
        String end = personNumAll.substring(index + length, personNumAll.length());
        Spanned spanned = Html.fromHtml(start + center + end);
        spot7_detail_person.setText(spanned);

        if (!Util.isEmpty(spotBean.getBrief())) {
            spot7_detail_des_content.setText(spotBean.getBrief());
        }

        // Statuses 1 and 2 use the stream or cover path; any other status shows the countdown
        // notice.
        if (spotBean.getTime_status() == 1 || spotBean.getTime_status() == 2) {
            setVideoOrImageView(spotList);
        } else {
            setNoticeView();
        }
        // start_time is read as seconds. Example: if it is 120 seconds ahead, setVideoDatas runs
        // in 120000 ms. A future start returns here, leaving statisticsShareBean unset.
        if (!TextUtils.isEmpty(spotBean.getStart_time())) {
            // Long.parseLong throws on a non-numeric start time.
            long interval = Long.parseLong(spotBean.getStart_time()) * 1000 - System.currentTimeMillis();
            if (interval > 0) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVideoDatas();
                    }
                }, interval);
                return;
            }
        }
        // Reached only when the start time is missing or already past.
        statisticsShareBean = SpotUtil.getCloudBean(spotBean);
        onStatisticsAction();

        //-------相关视频数据-------
        if (isShowRelationVideos && spotBean != null && spotBean.getSpot_live_infos() != null) {
            ArrayList<SpotLiveInfo> infos = spotBean.getSpot_live_infos();
            if (infos.size() > 0) {
                // The related list is keyed by the first stream's video id and is refreshed only
                // when that id is present and the related fragment exists.
                String topicId = infos.get(0).getVideoId();
                if (!TextUtils.isEmpty(topicId) && modSpotStyle7DetailRelatedFragment != null) {
                    modSpotStyle7DetailRelatedFragment.updateVideoList(topicId);
                }

            }

        }
    }

    /**
     * Shows the countdown layout: the cover image replaces the player, the start time is converted
     * to milliseconds for the one-second countdown, the start date and reminder icon appear in the
     * description panel, and tapping the cover opens the image viewer.
     */
    private void setNoticeView() {
        isExistVideo = false;
        ((RelativeLayout.LayoutParams) spot7_actionbar.getLayoutParams()).topMargin = barHeight;
        // The notice layout is used in place of the player, and isExistVideo is false, so onStop
        // sends no disconnect statistics.
        Util.setVisibility(spot7_detail_img_layout, View.VISIBLE);
        Util.setVisibility(video_container, View.GONE);
        Util.setVisibility(ll_spot7_notice_start_timer, View.VISIBLE);
        spot7_detail_img_title.setText(spotBean.getTitle());
        actionBar.setTitle(spotBean.getTitle());
        // A 10-character value is taken as seconds and gets "000" appended; other lengths are used
        // as they are, as milliseconds.
        String str = spotBean.getStart_time();
        if (!Util.isEmpty(str)) {
            // Example: "1234567890" becomes "1234567890000" before ConvertUtils.toLong.
            if (str.length() == 10) {
                str += "000";
            }
            startTime = ConvertUtils.toLong(str);
            spot7_notice_start_timer.setText(getNoticeStartDate(startTime));
            noticeStartTimes();
        }
        spot7_detail_des_notice_time.setVisibility(View.VISIBLE);
        spot7_detail_des_notice_remind.setVisibility(View.VISIBLE);
        spot7_detail_des_notice_time.setText(mContext.getResources().getString(R.string.spot7_detail_des_notice_start, getNoticeStartTime(spotBean.getStart_time())));
        // is_open_remind 1 means a reminder is set, so the icon offers cancelling; any other value
        // offers setting one.
        if (spotBean.getIs_open_remind() == 1) {  //已设置提醒
            spot7_statue_remind = true;
            spot7_detail_des_notice_remind.setImageDrawable(ThemeUtil.getDrawable(R.drawable.spot7_statue_cancel_remind));
        } else {
            spot7_statue_remind = false;
            spot7_detail_des_notice_remind.setImageDrawable(ThemeUtil.getDrawable(R.drawable.spot7_statue_open_remind));
        }
        if (spotBean.getIndexPic() != null) {
            int width = Variable.WIDTH;
            // The cover's height is 0.6 of the screen width. Example: width 1080 gives height 648.
            int height = (int) (width * 0.6);
            spot7_detail_img.getLayoutParams().width = width;
            spot7_detail_img.getLayoutParams().height = height;
            ImageLoaderUtil.loadingImg(mContext, spot7_detail_img,
                    ImageLoaderUtil.setImageLoadMap(spotBean.getIndexPic().getUrl(),
                            ImageLoaderUtil.loading_400, width, height, width, height), null);
            // The viewer receives the cover URL under "url".
            spot7_detail_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("url", spotBean.getIndexPic().url);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", b);
                }
            });
        } else {
            spot7_detail_img_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the first spot's streams. With at least one stream, the player is shown and, for status
     * 1, the elapsed-time clock runs from the start time before the stream loads. With no streams,
     * the cover image is shown the same way as in the notice view but without the countdown.
     */
    private void setVideoOrImageView(ArrayList<SpotBean> spotList) {
        // infos is kept for setVideoDatas and loadVideo, including the delayed call scheduled at
        // the start time.
        infos = spotList.get(0).getSpot_live_infos();
        if (infos != null && infos.size() > 0) {
            isExistVideo = true;
            Util.setVisibility(video_container, View.VISIBLE);
            Util.setVisibility(spot7_detail_img_layout, View.GONE);
            // Only status 1 shows an elapsed-time clock; both branches turn on auto rotation.
            if (spotBean.getTime_status() == 1) {
                videoPlayer.setAutoRoate(true);
                // The clock text view belongs to the player, and livingTimes writes to it every
                // second.
                duration_time = videoPlayer.getDuration_time();
                String str = spotBean.getStart_time();
                if (!Util.isEmpty(str)) {
                    if (str.length() == 10) {
                        str += "000";
                    }
                    startTime = ConvertUtils.toLong(str);
                    duration_time.setText(getLivingDuration(startTime));
                    livingTimes();
                }
            } else {
                videoPlayer.setAutoRoate(true);
            }
            setVideoDatas();
        } else {
            // isExistVideo false makes onStatisticsAction send a single page-finish report instead
            // of periodic live statistics.
            isExistVideo = false;
            ((RelativeLayout.LayoutParams) spot7_actionbar.getLayoutParams()).topMargin = barHeight;

            Util.setVisibility(spot7_detail_img_layout, View.VISIBLE);
            Util.setVisibility(video_container, View.GONE);
            spot7_detail_img_title.setText(spotBean.getTitle());
            if (spotBean.getIndexPic() != null) {
                final int width = Variable.WIDTH;
                final int height = (int) (width * 0.6);
                spot7_detail_img.getLayoutParams().width = width;
                spot7_detail_img.getLayoutParams().height = height;
                ImageLoaderUtil.loadingImg(mContext, spot7_detail_img,
                        ImageLoaderUtil.setImageLoadMap(spotBean.getIndexPic().getUrl(),
                                ImageLoaderUtil.loading_400, width, height, width, height), null);
                spot7_detail_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putSerializable("url", spotBean.getIndexPic().url);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", b);
                    }
                });
            } else {
                spot7_detail_img_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides report permission before redrawing the footer. Logged out, the current flag is
     * applied. Logged in with spotReport on, the spot's sid must equal Variable.TUWENOL_SORT_ID.
     * Logged in with it off, the server is asked and the footer updates when it answers.
     */
    private void setFooterShow() {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // In this branch the flag can only be set to true, never cleared.
            if (spotReport) {
                if (!Util.isEmpty(Variable.TUWENOL_SORT_ID) && TextUtils.equals(spotBean.getSid(), Variable.TUWENOL_SORT_ID)) {
                    hasReportAuthority = true;
                }
                setReportAuthority();
            } else {
                // Asynchronous: the footer keeps its previous state until getMemberGroup answers.
                getMemberGroup();
            }
        } else {
            // Still applies the tab-dependent footer, so comments and gifts show for logged-out
            // users when open.
            setReportAuthority();
        }
    }

    /**
     * Formats a start time given in seconds as a month-day hour:minute string in the China locale;
     * an empty or non-numeric value gives "".
     */
    public String getNoticeStartTime(String noticeTime) {
        if (Util.isEmpty(noticeTime)) {
            return "";
        }
        try {
            // Always multiplies by 1000, so this expects seconds even where startTime was already
            // converted.
            long time = Long.parseLong(noticeTime) * 1000;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            return dateFormat.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formats the time elapsed since noticeTime (milliseconds) as HH:MM:SS. Example: 3725000 ms
     * gives 1 h, 2 min and 5 s, so "01:02:05". A non-positive input or a future start gives
     * "00:00:00". Hours of 100 or more print all their digits.
     */
    public String getLivingDuration(long noticeTime) {
        if (noticeTime <= 0) {
            return "00:00:00";
        }
        StringBuffer buffer = new StringBuffer();
        try {
            // Writes the shared static timer field.
            timer = System.currentTimeMillis() - noticeTime;
            if (timer <= 0) {
                return "00:00:00";
            }
            // Integer division breaks the seconds into hours, the remaining minutes and the
            // remaining seconds.
            long hour = timer / 1000 / 3600;
            long mins = (timer / 1000 - hour * 3600) / 60;
            long secs = timer / 1000 - hour * 3600 - mins * 60;
            if (hour < 10) {
                buffer.append("0" + hour + ":");
            } else {
                buffer.append(hour + ":");
            }
            if (mins < 10) {
                buffer.append("0" + mins + ":");
            } else {
                buffer.append(mins + ":");
            }
            if (secs < 10) {
                buffer.append("0" + secs);
            } else {
                buffer.append(secs);
            }
        } catch (Exception e) {
            buffer.append("00:00:00");
        }
        return buffer.toString();
    }

    /**
     * Replaces any running clock with a fresh one that updates the player's duration text every
     * second. The update runs on the UI thread because the executor thread cannot touch views. If
     * scheduling throws, the executor is released and cleared.
     */
    private void livingTimes() {
        try {
            // Releasing first keeps a single clock even when the detail is rendered again.
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceLiving);
            scheduledExecutorServiceLiving = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The player may not supply a duration view, so the tick skips the
                            // update when there is none.
                            if (duration_time != null) {
                                duration_time.setText(getLivingDuration(startTime));
                            }
                        }
                    });

                }
            }, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            if (scheduledExecutorServiceLiving != null) {
                ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceLiving);
                scheduledExecutorServiceLiving = null;
            }
        }
    }

    /**
     * Formats the time left until noticeStart as HH:MM:SS. Example: 90061000 ms left gives
     * "25:01:01". The first time the start is reached, it stops the countdown executor, marks
     * isrecreate and recreates the activity so the page reloads in its live state.
     */
    public String getNoticeStartDate(long noticeStart) {
        if (noticeStart <= 0) {
            return "00:00:00";
        }
        StringBuffer sb = new StringBuffer();
        try {
            timer = noticeStart - System.currentTimeMillis();
            // isrecreate limits this to one recreate per instance.
            if (timer <= 0 && !isrecreate) {
                if (scheduledExecutorServiceNotice != null) {
                    ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
                    scheduledExecutorServiceNotice = null;
                }
                isrecreate = true;
                recreate();
                return "00:00:00";
            }
            // Same hour, minute and second split as getLivingDuration, applied to the remaining
            // time.
            long hour = timer / 1000 / 3600;
            long mins = (timer / 1000 - hour * 3600) / 60;
            long secs = timer / 1000 - hour * 3600 - mins * 60;
            if (hour < 10) {
                sb.append("0" + hour + ":");
            } else {
                sb.append(hour + ":");
            }
            if (mins < 10) {
                sb.append("0" + mins + ":");
            } else {
                sb.append(mins + ":");
            }
            if (secs < 10) {
                sb.append("0" + secs);
            } else {
                sb.append(secs);
            }
        } catch (Exception e) {
            sb.append("00:00:00");
        }
        return sb.toString();
    }

    /**
     * Starts the one-second countdown on the UI thread, replacing any earlier one; if scheduling
     * throws, the executor is released and cleared.
     */
    private void noticeStartTimes() {
        try {
            // Releasing first keeps a single countdown when the notice is rendered again.
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
            scheduledExecutorServiceNotice = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spot7_notice_start_timer.setText(getNoticeStartDate(startTime));
                        }
                    });

                }
            }, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            if (scheduledExecutorServiceNotice != null) {
                ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
                scheduledExecutorServiceNotice = null;
            }
        }
    }

    /**
     * Chooses the URL to play for one stream. The plain url wins when present. With play_stream,
     * hls comes first, then rtmp, then flv (only for the optional player), and the last choice is
     * returned even if empty. playUrl is used only when play_stream is null.
     */
    private String getVideoUrl(SpotLiveInfo liveInfo) {
        if (VideoPlayer.openQiuNiu) {
            //七牛播放器还可以播放 flv 流
            if (!Util.isEmpty(liveInfo.getUrl())) {
                return liveInfo.getUrl();
            }
            if (liveInfo.getPlay_stream() != null) {
                if (!Util.isEmpty(liveInfo.getPlay_stream().getHls())) {
                    return liveInfo.getPlay_stream().getHls();
                }
                if (!Util.isEmpty(liveInfo.getPlay_stream().getRtmp())) {
                    return liveInfo.getPlay_stream().getRtmp();
                }
                // Returned even when empty, because no further fallback is tried once play_stream
                // exists.
                return liveInfo.getPlay_stream().getFlv();
            }
            return liveInfo.getPlayUrl();
        }
        // Path without the optional player: flv is never chosen.
        if (!Util.isEmpty(liveInfo.getUrl())) {
            return liveInfo.getUrl();
        }
        if (liveInfo.getPlay_stream() != null) {
            if (!Util.isEmpty(liveInfo.getPlay_stream().getHls())) {
                return liveInfo.getPlay_stream().getHls();
            }
            // Returned even when empty, so playUrl is not reached while play_stream exists.
            return liveInfo.getPlay_stream().getRtmp();
        }
        return liveInfo.getPlayUrl();
    }

    /**
     * Loads the selected stream and gives the player a list of every stream as switchable views.
     * It does nothing when there are no streams or the index is out of range.
     */
    private void setVideoDatas() {
        if (infos != null && infos.size() > 0) {
            // Guards loadVideo, which reads infos at currentPlayerIndex without its own check.
            if (currentPlayerIndex >= 0 && currentPlayerIndex <= infos.size() - 1) {
                current_program_name = infos.get(currentPlayerIndex).getName();
                loadVideo();
                List<PlayBean> visualList = new ArrayList<>();
                for (int i = 0; i < infos.size(); i++) {
                    PlayBean bean = new PlayBean();
                    // Each view gets its URL through the same priority rules as the main stream.
                    bean.setM3u8(getVideoUrl(infos.get(i)));
                    // Labels are numbered from 1. Example: the third stream is formatted with 3.
                    bean.setAngle(String.format(getResources().getString(R.string.spot_live_play), i + 1));
                    bean.setTitle(infos.get(i).getName());
                    visualList.add(bean);
                }

                // Passes the view list, then opens view switching on the player.
                videoPlayer.setVisualangle(visualList);
                videoPlayer.openVisual(true);
            }
        }
    }

    /**
     * Precondition: infos is non-empty and currentPlayerIndex is inside it, as checked by
     * setVideoDatas. It plays that entry as a live stream under the program name.
     */
    public void loadVideo() {
        final SpotLiveInfo videos = infos.get(currentPlayerIndex);
        videoPlayer.setProgramName(current_program_name);
        PlayBean bean = new PlayBean();
        // Every stream on this page is marked live, whatever the event status.
        bean.setLive(true);
        bean.setId(videos.getId());
        bean.setTitle(videos.getName());
        bean.setM3u8(getVideoUrl(videos));
        videoPlayer.setPlayBean(bean);
    }

    /**
     * Shake-gift switch from configuration, the helper that polls for shake gifts, and the button
     * that helper controls.
     */
    private boolean isExistShakeGift;
    private SpotGiftUtil giftUtil;
    private ImageView spot_shake_btn;

    /**
     * Wires every control. The gift toggle shows or hides the animation layer and, on the chat
     * page, fetches gifts at once instead of waiting for the next 30-second poll.
     */
    private void initListener() {
        videoPlayer.setOnGiftOPenListener(new VideoPlayerBase.OnGiftOPenListener() {
            @Override
            public void onGiftOPenListener(ToggleButton gift_state) {
                // The player's toggle overrides the configured default for the rest of the
                // session.
                open_gift_state = gift_state.isChecked();
                if (open_gift_state) {
                    // Only the chat page (index 1) loads gifts immediately.
                    if (current_index == 1 && open_gift_state) {
                        getNewGiftData();
                    }
                    Util.setVisibility(rl_view_gift_anim, View.VISIBLE);
                } else {
                    Util.setVisibility(rl_view_gift_anim, View.GONE);
                }
            }
        });
        // Tabs 0, 1 and 2 map to the live feed, chat and related pages.
        spot7_detail_acb_tab1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                selectTab(0);
            }
        });
        spot7_detail_acb_tab2.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                selectTab(1);
            }
        });
        spot7_detail_acb_tab3.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                selectTab(2);
            }
        });
        // Logged out, it asks for login and, once logged in, refreshes both fragments' lists and
        // the footer. Logged in, it opens the report screen on page 0 when report permission is
        // held, and otherwise switches to chat and opens the comment editor.
        spot7_detail_footer_comment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The early return means no report or comment action runs until a token exists.
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, R.string.spot_live_login, 100);
                    LoginUtil.getInstance(mContext)
                            .goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context context) {
                                    // Redraws both lists now that a user is logged in; the tap
                                    // itself is not repeated after login.
                                    modSpotStyle7DetailChatFragment.getmSpot7_detail_chat_rv().getAdapter().notifyDataSetChanged();
                                    modSpotStyle7DetailLiveFragment.getmSpot7_detail_live_lv().getAdapter().notifyDataSetChanged();
                                    setFooterShow();
                                }
                            });
                    return;
                }
                // Report wins only on the live page; the same button comments everywhere else.
                if (hasReportAuthority && current_index == 0) {
                    if (spotBean == null) {
                        return;
                    }
                    Bundle b = new Bundle();
                    b.putString("tid", spotBean.getId());
                    b.putString("title", spotBean.getTitle());
                    b.putString("t_title", spotBean.getTitle());
                    b.putString("prefx", spotBean.getTopic_prefix());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotReport", null), "", "", b);
                } else {
                    // Switches to the chat page before opening the editor, so the user returns to
                    // the chat list.
                    mPagerView.onPageSelected(1);
                    mPagerView.getViewPager().setCurrentItem(1);
                    sendMsg();
                }
            }
        });
        // Logged out, it logs in first, then rebuilds the footer and opens the gift window; logged
        // in, it opens the window directly.
        mSpot7_detail_footer_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, mContext.getString(R.string.spot_live_gift_login), 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, mContext.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            setFooterShow();
                            showGiftWindow();
                        }
                    });
                } else {
                    showGiftWindow();
                }
            }
        });

        // A tap animates a heart and updates the shown count at once; the next Heart_Sync tick,
        // within a second, posts the new taps.
        mSpot7_detail_footer_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeartLayout.addHeart();
                // Only this counter grows; start_xin_number moves when the taps are posted or the
                // server total is read.
                xin_num_sync++;
                spot7_detail_footer_like_num.setText(getXinNum(xin_num_sync));
            }
        });
        // The image layout's own back button, shown when there is no player; it closes the page.
        spot7_back_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                finish();
            }
        });
        mSpot7_detail_footer_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePage(false);
            }
        });
        mSpot7_detail_footer_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCollect();
            }
        });
        // Toggles the description panel. Showing makes it visible and then animates it in, and
        // hiding animates it out, with the panel gone once the animation ends.
        spot7_detail_describe.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!isOpenDes) {
                    isOpenDes = true;
                    // Visibility is set before the animation starts so the slide-in is drawn.
                    spot7_detail_des.setVisibility(View.VISIBLE);
                    spot7_detail_des.startAnimation(spot7DetailDesShow);
                } else {
                    isOpenDes = false;
                    // Visibility is left as it is here; the hide listener from initOther hides the
                    // panel at the end.
                    spot7_detail_des.startAnimation(spot7DetailDesHide);
                }
            }
        });
        // Logged out, it logs in and then reloads the detail, which refreshes the reminder state
        // from the server. Logged in, it toggles the reminder through SpotUtil with the current
        // state and start time, and the callback switches the icon.
        spot7_detail_des_notice_remind.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, R.string.spot_live_login, 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, mActivity.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            // A reload rather than a toggle, so the icon reflects the server's
                            // state for the new user.
                            getDetailData();
                        }
                    });
                } else {
                    // spotBean must already be loaded here, since its start time is read.
                    final String noticeUrl = ConfigureUtils.getUrl(api_data, "spot_notice_remind");
                    SpotUtil.setSpotNoticeRemind(mContext, noticeUrl, detailId, spot7_statue_remind, spotBean.getStart_time(), new SpotRemindListener() {
                        @Override
                        public void setRemindStatue(boolean statue_remind) {
                            spot7_statue_remind = statue_remind;
                            if (spot7_statue_remind) {
                                spot7_detail_des_notice_remind.setImageDrawable(ThemeUtil.getDrawable(R.drawable.spot7_statue_cancel_remind));
                            } else {
                                spot7_detail_des_notice_remind.setImageDrawable(ThemeUtil.getDrawable(R.drawable.spot7_statue_open_remind));
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Builds a favorite from spotBean and either adds it or removes it, depending on isCollect.
     * The first listener handles adding, marking the item collected. The second handles removing,
     * clearing the mark. Both toast the outcome, and spotBean must be loaded.
     */
    private void handleCollect() {
        FavorBean favorBean = new FavorBean();
        // Fixed app and module identifiers, sent as written for every favorite from this page.
        favorBean.setApp_uniqueid("wzxc");
        favorBean.setMod_uniqueid("wzxc");
        favorBean.setContent_id(detailId);
        favorBean.setTitle(spotBean.getTitle());
        if (spotBean.getIndexPic() != null) {
            ImageData indexPic = spotBean.getIndexPic();
            IndexPicBean picBean = new IndexPicBean();
            picBean.setUrl(indexPic.getUrl());
            picBean.setImgwidth(indexPic.getWidth() + "");
            picBean.setImgheight(indexPic.getHeight() + "");
            favorBean.setIndexpic(picBean);
        }
        favorBean.setModule_id(sign);
        favorBean.setBrief(spotBean.getBrief());
        favorBean.setContent_url(spotBean.getContent_url());
        // isCollect picks which request is made and which of the two listeners answers.
        FavoriteUtil.handlerNetFavor(isCollect, mContext, sign, favorBean, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String result) {
                isCollect = true;
                mSpot7_detail_footer_collect.setSelected(true);
                CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
            }

            @Override
            public void error() {
                CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
            }
        }, new FavoriteUtil.FavorListener() {
            // Removal listener: on success, the icon and isCollect return to uncollected.
            @Override
            public void success(String result) {
                isCollect = false;
                mSpot7_detail_footer_collect.setSelected(false);
                CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
            }

            @Override
            public void error() {
                CustomToast.showToast(mActivity, R.string.remove_favor_fail, 0);
            }
        });
    }

    /**
     * Loaded in initOther and cancelled in onDestroy.
     */
    protected Animation spot7DetailDesShow;
    protected Animation spot7DetailDesHide;

    /**
     * Moves the pager and restyles the tabs. Indexes above 2 are ignored.
     */
    public void selectTab(int index) {
        // Only an upper bound is checked; callers pass 0, 1 or 2.
        if (index > 2) {
            return;
        }
        mPagerView.onPageSelected(index);
        mPagerView.getViewPager().setCurrentItem(index);
        changeStatus(index);
    }

    /**
     * Records the page index, resets every tab to the plain style, then highlights the chosen tab
     * in mainColor at size 18 and hides its new-content marker. Any other index leaves all tabs
     * plain.
     */
    public void changeStatus(int cur) {
        current_index = cur;
        clearStatus();
        switch (cur) {
            case 0:
                spot7_detail_acb_tab1.setTextColor(mainColor);
                spot7_detail_acb_tab1.setTextSize(18);
                // Viewing the page clears its marker; the bus events in onEventMainThread set it
                // again.
                spot7_detail_acb_tab1_sign.setVisibility(View.INVISIBLE);
                break;
            case 1:
                spot7_detail_acb_tab2.setTextColor(mainColor);
                spot7_detail_acb_tab2.setTextSize(18);
                spot7_detail_acb_tab2_sign.setVisibility(View.INVISIBLE);
                break;
            case 2:
                spot7_detail_acb_tab3.setTextColor(mainColor);
                spot7_detail_acb_tab3.setTextSize(18);
                spot7_detail_acb_tab3_sign.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Plain tab style: gray text at size 15, for all three headers whether or not the third is
     * shown.
     */
    public void clearStatus() {
        spot7_detail_acb_tab1.setTextColor(mContext.getResources().getColor(R.color.live_color_666666));
        spot7_detail_acb_tab2.setTextColor(mContext.getResources().getColor(R.color.live_color_666666));
        spot7_detail_acb_tab3.setTextColor(mContext.getResources().getColor(R.color.live_color_666666));
        spot7_detail_acb_tab1.setTextSize(15);
        spot7_detail_acb_tab2.setTextSize(15);
        spot7_detail_acb_tab3.setTextSize(15);
    }

    /**
     * The gift window needs the chat page. From page 0 it switches first and waits 150 ms before
     * opening; from any other page it opens at once.
     */
    public void showGiftWindow() {
        // Only page 0 triggers the switch, so on page 2 the window opens over the related list.
        if (mPagerView.getViewPager().getCurrentItem() == 0) {
            mPagerView.getViewPager().setCurrentItem(1);
            // Posting on Util's handler gives the page switch 150 ms before the window opens.
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    initGiftByOnlineParams(false);
                }
            }, 150);
        } else {
            initGiftByOnlineParams(false);
        }
    }

    /**
     * Gift animation helper, the reminder time label, the footer gift button, the gift animation
     * layer and the gift popup.
     */
    protected SpotLiveSendGiftAnim mSendGiftAnim;
    private TextView spot7_detail_des_notice_time;
    private ImageView mSpot7_detail_footer_gift;
    /**
     * Shown only while gifts are available and the gift toggle is on, and hidden in landscape.
     */
    protected View rl_view_gift_anim;
    /**
     * Created in initOther, so onKeyDown and onConfigurationChanged can dismiss it at any time
     * after onCreate.
     */
    protected SpotLiveGiftWindow mGiftWindow;

    /**
     * Asks the server whether the user's group (Variable.GID) may report, then rebuilds the
     * footer. On an error the flag keeps its value and the footer is still rebuilt.
     */
    private void getMemberGroup() {
        // The group id is appended to the configured URL as "&id=".
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_member_group") + "&id=" + Variable.GID;

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                hasReportAuthority = SpotJsonUtil.isHasReportAuthority(json);
                setReportAuthority();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String ex) {
                // The footer is rebuilt even on failure, so it does not stay in its pre-login
                // state.
                setReportAuthority();
            }
        });
    }

    /**
     * Opens the comment editor for this topic, with the statistics bean, as a result-returning
     * screen. Without an id nothing opens.
     */
    private void sendMsg() {
        // detailId is empty only when the launch bundle had no id and no detail has loaded.
        if (Util.isEmpty(detailId)) return;
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", detailId);
        bundle.putBoolean("sendComment", true);
        bundle.putSerializable("statiscsBean", statisticsShareBean);
        // The result uses SPOTDETAILSCALLBACK, which onActivityResult here does not act on.
        Go2Util.startDetailActivityForResult(mContext, sign, "Spot4CreateComment", null, bundle, SPOTDETAILSCALLBACK);
    }

    /**
     * Rebuilds the footer for the visible page. Page 0 uses the report rules, page 1 the comment
     * rules, and page 2 leaves the footer as it was.
     */
    private void setReportAuthority() {
        int position = mPagerView.getViewPager().getCurrentItem();
        // Reads the pager's actual page, not current_index, so it matches what is on screen.
        switch (position) {
            case 0:
                showReport();
                break;
            case 1:
                showCommnet();
                break;
        }
    }

    /**
     * With report permission, or when reporting needs none, the footer is shown with footer1 and
     * gifts appear only when comments and gifts are both open. Otherwise page 0 behaves like the
     * comment page.
     */
    private void showReport() {
        // With reportIsNeedPermission off, every user gets the footer on page 0, even while
        // comments are closed.
        if (hasReportAuthority || !reportIsNeedPermission) {
            Util.setVisibility(spot7_detail_footer, View.VISIBLE);
            Util.setVisibility(mHeartLayout, View.VISIBLE);
            spot7_detail_footer_com_tv.setText(footer1);
            if (openComment && openGift) {
                showBottonGift();
            } else {
                hideBottonGift();
            }
        } else {
            // Without permission, the footer depends on whether comments are open.
            showCommnet();
        }
    }

    /**
     * Open comments show the footer with footer2, reserve room for it under the pager and show
     * gifts when open. Closed comments remove the padding and hide the footer, the hearts, the
     * gift layer and the player's gift control.
     */
    private void showCommnet() {
        if (openComment) {
            // The 44 dp bottom padding keeps the pager's content from sitting under the footer.
            mPagerView.setPadding(0, 0, 0, Util.dip2px(44));

            Util.setVisibility(spot7_detail_footer, View.VISIBLE);
            Util.setVisibility(mHeartLayout, View.VISIBLE);
            spot7_detail_footer_com_tv.setText(footer2);
            if (openGift) {
                showBottonGift();
            } else {
                hideBottonGift();
            }
        } else {
            // Padding is removed so the pager uses the space the hidden footer leaves.
            mPagerView.setPadding(0, 0, 0, 0);
            videoPlayer.hideGift();
            Util.setVisibility(spot7_detail_footer, View.GONE);
            Util.setVisibility(mHeartLayout, View.GONE);
            Util.setVisibility(rl_view_gift_anim, View.GONE);
        }
    }

    /**
     * Shows the player's gift control and the footer gift button. The animation layer follows the
     * gift toggle. It initializes the currency type and prefetches the gift list without opening
     * the window.
     */
    private void showBottonGift() {
        videoPlayer.showGift();
        Util.setVisibility(mSpot7_detail_footer_gift, View.VISIBLE);
        // The layer follows the current toggle state, so a user who turned gifts off keeps them
        // hidden.
        if (open_gift_state) {
            Util.setVisibility(rl_view_gift_anim, View.VISIBLE);
        } else {
            Util.setVisibility(rl_view_gift_anim, View.GONE);
        }

        // Must precede any balance check, because the send listener reads the balance for
        // currencyType.
        SpotApiUtils.initCurrenyType(mContext);
        initGiftByOnlineParams(true);
    }

    /**
     * Hides the gift control, the footer button and the animation layer together.
     */
    private void hideBottonGift() {
        videoPlayer.hideGift();
        Util.setVisibility(mSpot7_detail_footer_gift, View.GONE);
        Util.setVisibility(rl_view_gift_anim, View.GONE);
    }

    /**
     * Created on the main thread, so every case runs there and can touch views. onDestroy clears
     * its messages and sets it to null, and the network callbacks check for null before using it.
     */
    Handler handler = new Handler() {//定时刷新礼物与点赞数据

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Loads gifts only on the chat page with the toggle on, reads the like total every
                // time, schedules itself 30 seconds later and refreshes the balance when gifts are
                // in use.
                case GIFT_Heart_TIME:
                    if (current_index == 1 && open_gift_state) {
                        getNewGiftData();
                    }
                    getHeartData();
                    // Rescheduling happens before the balance refresh, so the loop continues even
                    // if that refresh throws.
                    handler.sendEmptyMessageDelayed(GIFT_Heart_TIME, 30 * 1000);
                    // The balance matters only when comments and gifts are both open, the same
                    // condition as showing the gift button.
                    if (openComment && openGift) {
                        if (mGiftWindow != null) {
                            mGiftWindow.updateBalance();
                        }
                    }
                    break;
                // Posts only the taps made since the last sync, then reschedules after one second
                // whether or not there was anything to post.
                case Heart_Sync:
                    // Example: start_xin_number 100 and xin_num_sync 103 post an increase of 3,
                    // and the baseline becomes 103 right away, before the reply.
                    if (xin_num_sync != start_xin_number) {
                        int add = xin_num_sync - start_xin_number;
                        if (heartSyncUrl == null) {
                            heartSyncUrl = ConfigureUtils.getUrl(api_data, "spot_new_heart_sync");
                        }
                        SpotUtil.getNewHeartSync(mContext, heartSyncUrl, detailId, add, new SpotNewHeartSyncListener() {
                            @Override
                            public void spotNewHeartSync(int responeInt) {
                                spot7_detail_footer_like_num.setText(getXinNum(responeInt));
                            }
                        });
                        // Moving the baseline now stops the same taps from being posted on the
                        // next tick while the request is in flight.
                        start_xin_number = xin_num_sync;
                    }
                    // One-second cadence: taps reach the server within about a second.
                    handler.sendEmptyMessageDelayed(Heart_Sync, 1000);
                    break;
                // One queued heart animation; getHeartData spaces these 200 ms apart.
                case Heart_Add:
                    if (mHeartLayout != null)
                        mHeartLayout.addHeart();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Short form of a count. Example: 12345 gives ConvertUtils.round(1.2345, 1) with "万", 2500
     * gives ConvertUtils.round(2.5, 1) with "k", and 999 gives "999".
     */
    private String getXinNum(int res) {
        String numString = "";
        // The threshold here is 10000 inclusive, whereas the viewer count in setData2View switches
        // only above 10000.
        if (res >= 10000) {
            numString = ConvertUtils.round(res * 1.0f / 10000, 1) + "万";
        } else if (res >= 1000) {
            numString = ConvertUtils.round(res * 1.0f / 1000, 1) + "k";
        } else {
            numString = res + "";
        }
        return numString;
    }

    /**
     * initData true only prefetches the gift list. initData false also opens the window. A cached
     * non-empty list skips the request. The show is posted to the root view so it runs after
     * pending layout.
     */
    private void initGiftByOnlineParams(final boolean initData) {
        // The URL is resolved even when the cached list makes the request unnecessary.
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_get_startshow_gift_list");
        // A non-empty cached list is reused, so the list is requested at most until one request
        // returns gifts.
        if (giftListBeans != null && giftListBeans.size() > 0) {
            if (!initData) {//展示礼物窗口
                // Captured just before the window opens; the send listener checks the balance in
                // this currency.
                currencyType = SpotApiUtils.getCurrenyType(mContext);
                mContentView
                        .findViewById(R.id.spot7_live_detail_rl).post(new Runnable() {
                    @Override
                    public void run() {
                        mGiftWindow.show(mContentView, giftListBeans);
                    }
                });
            }

        } else {
            // There is no error listener, so a failed request neither opens the window nor reports
            // anything.
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String json) {
                    if (!ValidateHelper.isValidData(mContext, json, false)) {
                        return;
                    }
                    SpotLiveListGiftBean bean = JsonUtil.getJsonBean(json, SpotLiveListGiftBean.class);
                    if (bean != null) {
                        if (bean.getResult() != null && bean.getResult().size() > 0) {
                            // Only a non-empty result replaces the cache, so a later call retries
                            // the request when the list came back empty.
                            giftListBeans = bean.getResult();
                        }

                        if (!initData) {//展示礼物窗口
                            currencyType = SpotApiUtils.getCurrenyType(mContext);
                            mContentView
                                    .findViewById(R.id.spot7_live_detail_rl).post(new Runnable() {
                                @Override
                                public void run() {
                                    mGiftWindow.show(mContentView, giftListBeans);
                                }
                            });
                        }


                    }
                }
            }, null);
        }
    }

    /**
     * Cached gift catalogue for the window, and the live statistics executor started by
     * onStatisticsAction and released in onStop.
     */
    private List<SpotLiveGiftBean> giftListBeans;
    /**
     * Set only on the stream path of onStatisticsAction; onStop releases it and clears the
     * reference.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * Reads the server's like total by sending an increase of 0, animates the hearts others added
     * since the last baseline (at most 15), and moves the baseline while keeping unposted local
     * taps.
     */
    private void getHeartData() {
        if (heartSyncUrl == null) {
            heartSyncUrl = ConfigureUtils.getUrl(api_data, "spot_new_heart_sync");
        }
        // An increase of 0 makes this call a pure read of the total.
        SpotUtil.getNewHeartSync(mContext, heartSyncUrl, detailId, 0, new SpotNewHeartSyncListener() {
            @Override
            public void spotNewHeartSync(int responeInt) {
                int addCount = responeInt - start_xin_number;
                // Example: a baseline of 100 and a server total of 140 give 40 new hearts, capped
                // to 15 animations at 200, 400 … 3000 ms.
                if (addCount > 15) {
                    addCount = 15;
                }
                // The null check stops the animations from queuing once onDestroy has dropped the
                // handler.
                for (int i = 0; handler != null && i < addCount; i++) {
                    handler.sendEmptyMessageDelayed(Heart_Add, (i + 1) * 200);
                }
                // The baseline is set to the server value and only the local taps not yet posted
                // stay on top of it, so the next Heart_Sync tick posts just those. Without this,
                // hearts fetched from the server would be posted back as the user's own taps.
                xin_num_sync = responeInt + xin_num_sync - start_xin_number;
                start_xin_number = responeInt;
                spot7_detail_footer_like_num.setText(getXinNum(xin_num_sync));
            }
        });
    }

    /**
     * Last non-empty batch fetched by getNewGiftData; its first entry supplies last_comment_id for
     * the next request.
     */
    private ArrayList<SpotGiftContentBean> giftList = null;

    /**
     * Fetches gift comments (type 3) for the topic and animates the ones other users sent. Each of
     * this user's own gifts is matched against mineSendData and consumed rather than animated
     * again.
     */
    protected void getNewGiftData() {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_comment") + "&topic_id=" + detailId;
        // Index 0 is taken as the newest gift from the last non-empty fetch, so only newer entries
        // are requested. On the first call the whole recent list is requested.
        if (giftList != null && giftList.size() > 0) {// 设置最新的一条ID
            url += "&last_comment_id=" + giftList.get(0).getId() + "&type=3";
        } else {
            url += "&type=3";
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                if (!ValidateHelper.isValidData(mContext, json, false)) {
                    return;
                }
                // A valid reply that holds no gifts leaves giftList unchanged, so the next request
                // uses the same last id.
                ArrayList<SpotGiftContentBean> newGifts = SpotJsonUtil.getSpotLiveGiftLists(json);
                if (newGifts != null && newGifts.size() > 0) {
                    giftList = newGifts;
                    // Walks from the end to index 0, so gifts are queued oldest first when index 0
                    // is the newest.
                    for (int i = giftList.size() - 1; i >= 0; i--) {
                        if (giftList.get(i) != null) {
                            // Each key matches once: it is removed on the first match, so a later
                            // identical key would be animated.
                            if (mineSendData.contains(giftList.get(i).getSend_user_id() + giftList.get(i).getCreate_time())) {
                                mineSendData.remove(giftList.get(i).getSend_user_id() + giftList.get(i).getCreate_time());
                            } else {
                                mSendGiftAnim.addGift(giftList.get(i));
                            }
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * Events are filtered by sign. The report and message flags show or hide the markers on the
     * first and second tabs, and danmu content is drawn on the player.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // The cast expects a Boolean in the event object for these four events.
        if (EventUtil.isEvent(eventBean, sign, "hasnewreport") && (boolean) eventBean.object) {
            Util.setVisibility(spot7_detail_acb_tab1_sign, View.VISIBLE);
        }
        if (EventUtil.isEvent(eventBean, sign, "hidenewreportsign") && (boolean) eventBean.object) {
            Util.setVisibility(spot7_detail_acb_tab1_sign, View.INVISIBLE);
        }
        //有新消息时更新signView
        if (EventUtil.isEvent(eventBean, sign, "hasnewmessage") && (boolean) eventBean.object) {
            Util.setVisibility(spot7_detail_acb_tab2_sign, View.VISIBLE);
        }
        //隐藏新消息标识
        if (EventUtil.isEvent(eventBean, sign, "hidenewmessagesign") && (boolean) eventBean.object) {
            Util.setVisibility(spot7_detail_acb_tab2_sign, View.INVISIBLE);
        }
        // The event is drawn once, in sendDanMu, at size 16 in a random color.
        if (EventUtil.isEvent(eventBean, sign, "DanMu_Content")) {
            sendDanMu(eventBean);
        }
    }

    /**
     * Draws one incoming chat message as danmaku at the player's current position. A null message
     * is ignored.
     */
    private void sendDanMu(EventBean eventBean) {
        Spot4LiveMessageBean messageBean = (Spot4LiveMessageBean) eventBean.object;
        if (messageBean != null) {
            danmusendcolor = Color.WHITE;
            // r is 1–5, one color each.
            int r = randomColor.nextInt(5) + 1;
            switch (r) {
                case 1:
                    danmusendcolor = Color.WHITE;
                    break;
                case 2:
                    danmusendcolor = Color.RED;
                    break;
                case 3:
                    danmusendcolor = Color.YELLOW;
                    break;
                case 4:
                    danmusendcolor = Color.BLUE;
                    break;
                case 5:
                    danmusendcolor = Color.GREEN;
                    break;
                default:
                    danmusendcolor = Color.WHITE;
                    break;
            }
            // The text comes from the message bean, and the color is the one just picked at
            // random.
            danmakuUtil.addDanmaku(messageBean.getContent(), 1, Util.toDip(5), false, true,
                    danmakuUtil.getCurrentPosition(), 16, danmusendcolor);
        }
    }

    /**
     * Pauses the player, stops both handler loops and releases the shake-gift executor; onResume
     * restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onPause();
        if (handler.hasMessages(GIFT_Heart_TIME)) {
            handler.removeMessages(GIFT_Heart_TIME);
        }
        if (handler.hasMessages(Heart_Sync)) {
            handler.removeMessages(Heart_Sync);
        }
        // The reference is kept after release, and onResume assigns a new executor when shake
        // gifts are enabled.
        ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
    }

    /**
     * Shake-gift polling executor, recreated in each onResume and released in onPause and
     * onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Player comment callback with an empty body: comments are opened from the footer instead.
     */
    @Override
    public void comment() {

    }

    /**
     * Set to -1 in onStop, so an onStart after returning to the page restarts statistics, while
     * the first onStart (value 0) skips them.
     */
    private int videoState = 0;

    /**
     * Statistics are restarted only when the page was stopped before and the detail has loaded.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (videoState == -1 && spotBean != null) {
            onStatisticsAction();
        }
    }

    /**
     * Stops the player and marks the page as stopped. For stream pages it ends the periodic live
     * statistics and reports a disconnect with the player's position.
     */
    @Override
    protected void onStop() {
        super.onStop();
        videoPlayer.onStop();
        videoState = -1;
        // Pages without streams sent their single report in onStatisticsAction and have nothing to
        // end here.
        if (isExistVideo) {
            if (mScheduledExecutorService != null) {
                ThreadPoolUtil.releaseThreadPool(mScheduledExecutorService);
                mScheduledExecutorService = null;
            }
            // The player's current position goes with the disconnect report.
            SpotUtil.onSpotLiveStatisticsDisconnet(mContext, statisticsShareBean, videoPlayer.getCurrentPosition());
        }
    }

    /**
     * Stream pages start periodic live statistics and keep the executor for onStop; other pages
     * send one page-finish report.
     */
    private void onStatisticsAction() {
        if (isExistVideo) {
            mScheduledExecutorService = SpotUtil.onSpotLiveStatistic(mContext, statisticsShareBean);
        } else {
            SpotUtil.onSpotDetailPageFinish(mContext, statisticsShareBean);
        }
    }

    /**
     * Player URL callback with an empty body: playback URLs are set through setPlayBean and
     * setVisualangle.
     */
    @Override
    public void loadVideoUrl(String play_url) {

    }

    /**
     * Requests landscape; the layout changes for landscape are made in onConfigurationChanged.
     */
    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Shares with the full-screen flag when the device is currently in landscape.
     */
    @Override
    public void share() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sharePage(true);
        } else {
            sharePage(false);
        }
    }

    /**
     * From full screen, back returns to portrait; otherwise it leaves the page through goBack.
     */
    @Override
    public void back() {
        // Leaving full screen is handled by orientation, so the first back press never closes the
        // page.
        if (videoPlayer.isFull()) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    /**
     * Back is always consumed. It closes an open gift window first, and otherwise follows back().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Requires mGiftWindow, which initOther creates during onCreate.
            if (mGiftWindow.isShowing()) {
                mGiftWindow.dismiss();
            } else {
                back();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Landscape hides the gift window, footer, hearts, gift layer and shake button, stops both
     * loops and makes the player non-interactive. Portrait rebuilds the footer for the current
     * page, restarts the loops when comments are open and restores the shake button when giftUtil
     * reports a gift.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // mCanL2R is cleared in landscape and set again in portrait.
            mCanL2R = false;
            mGiftWindow.dismiss();
            Util.setVisibility(spot7_detail_footer, View.GONE);
            Util.setVisibility(mHeartLayout, View.GONE);
            Util.setVisibility(rl_view_gift_anim, View.GONE);
            if (handler.hasMessages(GIFT_Heart_TIME)) {
                handler.removeMessages(GIFT_Heart_TIME);
            }
            if (handler.hasMessages(Heart_Sync)) {
                handler.removeMessages(Heart_Sync);
            }
            videoPlayer.setLiveInteractive(false);
            videoPlayer.onOrientationLandscape();
            Util.setVisibility(spot_shake_btn, View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The footer is rebuilt from the page rules rather than simply shown again, so it
            // matches the current comment and gift state.
            mCanL2R = true;
            setReportAuthority();
            // The same hasMessages guard as onResume keeps a single chain of each loop.
            if (!handler.hasMessages(GIFT_Heart_TIME) && openComment) {
                handler.sendEmptyMessage(GIFT_Heart_TIME);
            }
            if (!handler.hasMessages(Heart_Sync) && openComment) {
                handler.sendEmptyMessage(Heart_Sync);
            }
            videoPlayer.setLiveInteractive(true);
            videoPlayer.onOrientationPortrait();
            // The shake button returns only when giftUtil reports that a shake gift exists.
            Util.setVisibility(spot_shake_btn, giftUtil.isEixstGift() ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Sends the typed text for this topic, together with the player's send button, through
     * SpotUtil.
     */
    @Override
    public void sendDanMuMessage(Button button, String content) {
        SpotUtil.sendDanMuNews(mContext, this, detailId, api_data, button, content);
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    /**
     * Refreshes the gift window's balance after a recharge result, only while comments and gifts
     * are both open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_BALANCE_RECHARGE) {
            if (openComment && openGift) {
                if (mGiftWindow != null) {
                    mGiftWindow.updateBalance();
                }
            }
        }

    }

    /**
     * Destroys the player, drops the handler and its queued messages, releases every executor and
     * animation, resets the global API key and unregisters from login and bus events.
     */
    @Override
    protected void onDestroy() {
        videoPlayer.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // The null handler is the signal setData2View and getHeartData check to ignore replies
            // that arrive after destruction.
            handler = null;
        }
        if (scheduledExecutorServiceNotice != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
            scheduledExecutorServiceNotice = null;
        }
        if (scheduledExecutorServiceLiving != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceLiving);
            scheduledExecutorServiceLiving = null;
        }
        if (scheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
        }
        if (spot7DetailDesShow != null) {
            spot7DetailDesShow.cancel();
        }
        if (spot7DetailDesHide != null) {
            spot7DetailDesHide.cancel();
        }
        // Undoes the override made in initConfig, so later pages do not inherit this module's app
        // id.
        Variable.MODULE_API_KEY = null; //重置 appid 变量
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }
}
