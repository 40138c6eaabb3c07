/*
 * Shows the detail page of one live topic. onCreate reads configuration and intent extras, builds
 * the player and footer, then getDetailData loads the topic JSON; a failed request falls back to a
 * cached copy. setData2View then builds a pager of live, chat and description fragments, and it
 * shows either the video player or a cover image with a countdown, depending on the topic's time
 * status. When comments are enabled, a main-thread Handler runs two self-rescheduling loops. One
 * syncs heart counts every second, and the other polls hearts and gift comments every 30 seconds.
 * Scheduled executors drive the on-screen timers, shake-gift polling and view statistics. Fields
 * such as current_type, open_gift_state, openComment and openGift are shared by these loops and
 * the click handlers. onPause, landscape rotation and onDestroy stop the loops.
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
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 标版样式七直播
 */
public class ModSpotStyle7LiveDetailActivity extends BaseSimpleActivity implements VideoPlayListener, VideoPlayerBase.SendDanMuMessageListener {
    /**
     * Created in initLiveViews and handed to the live fragment; the lifecycle callbacks below
     * forward onResume, onPause, onStop and onDestroy to it.
     */
    private VideoPlayerBase videoPlayer;
    protected View mContentView;
    private RelativeLayout video_container;
    private TextView spot7_detail_person;
    private RelativeLayout spot7_detail1_actionbar;
    //标题拆分
    private TextView spot7_detail_acb_tab1_tv;
    private View spot7_detail_acb_tab1_sign;
    private RelativeLayout spot7_detail_acb_tab2_rl;
    private TextView spot7_detail_acb_tab2_tv;
    private View spot7_detail_acb_tab2_sign;
    private TextView spot7_detail_acb_tab3_tv;
    private View spot7_detail_acb_tab3_sign;
    private View menu_right_line;
    private LinearLayout menu_right_ll;
    private ImageView menu_sort_iv;
    private TextView menu_sort_tv;

    private RelativeLayout mSpot7_live_detail_rl;
    private RelativeLayout mSpot7_live_detail_pager_layout;

    private RelativeLayout spot7_detail_img_layout;
    private ImageView spot7_detail_img;
    private ImageView spot7_back_img;
    private TextView spot7_detail_img_title;


    private SpotBean spotBean;
    protected View rl_view_gift_anim;
    private String moduleSignForApi;
    /**
     * Live sources of the first detail item; currentPlayerIndex picks the one that is loaded, and
     * setVideoDatas lists all of them as switchable angles.
     */
    private ArrayList<SpotLiveInfo> infos;
    private LinearLayout ll_spot7_notice_start_timer;
    private TextView spot7_notice_start_timer;
    /**
     * Countdown ticker started by noticeStartTimes; released when the countdown reaches zero, when
     * scheduling fails, or in onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorServiceNotice;
    private TextView duration_time;
    /**
     * Elapsed-time ticker started by livingTimes for topics that are live now; released in
     * onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorServiceLiving;

    /**
     * The three keys stored in typeList; current_type holds one of them and drives the footer
     * mode, the sort control and gift polling.
     */
    public static final String DETAIL_LIVE = "detail_live";//直播
    public static final String DETAIL_CHAT = "detail_chat";//聊天
    public static final String DETAIL_DESC = "detail_desc";//详情

    public static final String SHARE_BUNDLE_ID = "bundle_id";
    public static final String SHARE_COLUMN_ID = "column_id";
    public static final String SHARE_CONTENT_FROMID = "content_fromid";
    public static final String SHARE_MODULE_ID = "modle_id";

    /**
     * Static, so every instance of this activity shares it; getLivingDuration and
     * getNoticeStartDate both write it before formatting.
     */
    private static long timer;
    private LinearLayout spot7_detail_footer_comment;     //评论布局
    private TextView spot7_detail_footer_com_tv;          //底部输入框
    private LinearLayout spot7_detail_footer;             //底部布局
    private LinearLayout mSpot7_detail_footer_like;       //点赞
    private ImageView mSpot7_detail_footer_gift;          //礼物
    private ImageView mSpot7_detail_footer_share;         //分享
    private ImageView mSpot7_detail_footer_collect;       //收藏
    private TextView spot7_detail_footer_like_num;        //点赞数
    protected SpotLiveGiftWindow mGiftWindow;             //礼物
    protected SpotLiveSendGiftAnim mSendGiftAnim;         //直播间礼物动画
    private Spot7ShowHostFavorLayout mHeartLayout;        //点赞

    private String title = "";
    private String status;
    private String username;
    private String userid;
    private String content;
    private DanmakuUtil danmakuUtil;
    private String detailId;

    private String heartSyncUrl;

    /**
     * initConfigure treats the value "0" as reverse order and clears sort_positive; any other
     * value keeps the positive order.
     */
    private String contenSortType;         //默认排序
    private String updateTime = "";

    /**
     * Updated by initPageSelect from typeList whenever a page is selected, so it follows swipes as
     * well as tab clicks.
     */
    private String current_type = DETAIL_LIVE;//默认显示直播页面
    /**
     * fragmentList and typeList are parallel: the fragment at index i is the page for the key at
     * index i in typeList.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();

    private long startTime;
    /**
     * onActivityResult compares against this code to refresh the gift window's balance after a
     * recharge screen returns.
     */
    private static final int REQCODE_BALANCE_RECHARGE = 4133;
    private FragmentPagerView mPagerView;

    private ModSpotStyle7DetailLiveFragment modSpotStyle7DetailLiveFragment;
    private ModSpotStyle7DetailChatFragment modSpotStyle7DetailChatFragment;
    private ModSpotStyle7DetailDescFragment modSpotStyle7DetailDescFragment;

    private CloudStatisticsShareBean statisticsShareBean;     //云统计bean
    private int sort_text_color;

    /**
     * Index into infos; setVideoDatas checks it lies within 0 to infos.size() - 1 before anything
     * is loaded.
     */
    private int currentPlayerIndex = 0;       //当前播放的信息源 默认播放第一个
    private String current_program_name;
    private boolean isManage = false;
    private String currencyType;

    /**
     * Shake-gift poller, created again on every onResume when isExistShakeGift is set, and
     * released in onPause and onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Periodic live statistics returned by SpotUtil.onSpotLiveStatistic; onStop releases it and
     * sets it back to null.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Gift catalogue cached by initGiftByOnlineParams; once it holds items, later calls reuse it
     * without a new request.
     */
    private List<SpotLiveGiftBean> giftListBeans;
    private boolean open_gift_state = false; //默认关闭

    /**
     * HEART_SYNC_HANDLER and GIFT_HEART_HANDLER are the two message codes of handler; each handler
     * case re-posts its own code, so each code forms an independent loop.
     */
    public static final int HEART_SYNC_HANDLER = 1;
    private boolean isShowChat;
    private boolean openComment = false;
    private boolean openGift = false;
    public static final int GIFT_HEART_HANDLER = 0;
    private boolean isExistShakeGift;
    /**
     * Set to -1 in onStop; onStart checks it so statistics restart only after the page has really
     * been stopped once.
     */
    private int videoState = 0; //0.默认状态；-1.已停止

    private boolean spotIsSupportCollect;     //底部收藏的使能yes no
    private boolean isOpenShare;             //分享的使能
    private boolean spotReport;              //是否显示爆料
    /**
     * Decides, on the live tab, between report mode (initReport) and comment mode (initComment);
     * set by setFooterShow or by the reply of getMemberGroup.
     */
    private boolean hasReportAuthority = false;
    /**
     * Keeps getNoticeStartDate from calling recreate more than once in this instance when the
     * countdown reaches zero.
     */
    private boolean isrecreate = false;
    private boolean spot7_statue_remind = false;
    /**
     * footer1 is the input hint in report mode and footer2 the hint in comment mode; initConfigure
     * fills both, falling back to string resources.
     */
    private String footer1 = null;
    private String footer2 = null;
    private boolean reportIsNeedPermission = true;  //默认需要登陆权限
    private boolean shareTitleIsShowStatus = true;  //分享 是否显示 直播中
    private boolean isCollect = false;    //默认收藏为false
    private boolean isExistVideo;
    private boolean sort_positive = true;//true：正序 false：逆序

    /**
     * Holds the last non-empty reply of getNewGiftData; its first item's id is the cursor for the
     * next poll.
     */
    private ArrayList<SpotGiftContentBean> giftList = null;

    //爱心数量同步
    private static final int HEART_SYNC_HANDLER_TIME = 1000;  //爱心数量同步时间  毫秒
    /**
     * 30 seconds, used both for the GIFT_HEART_HANDLER loop delay and for the shake-gift poll
     * period.
     */
    private static final int GIFT_HEART_HANDLER_TIME = 30 * 1000;
    /**
     * Heart count the server is known to have; HEART_SYNC_HANDLER sends xin_num_sync minus this
     * value, then moves this baseline up. Example: baseline 100 and 3 local taps give xin_num_sync
     * 103, so the next tick sends 3 and sets the baseline to 103.
     */
    private int start_xin_number = 0;  //爱心起始数量
    /**
     * Local total shown in the footer, including taps not yet sent to the server.
     */
    private int xin_num_sync = 0;     //爱心现有数量

    /**
     * Keys made of send_user_id followed by create_time for gifts sent from this screen;
     * getNewGiftData removes a matching key instead of animating the same gift a second time.
     */
    private ArrayList<String> mineSendData = new ArrayList<>();

    //获取视频宽高比例
    private int ratioWidth = 16;
    private int ratioHeight = 9;
    private ImageView spot_shake_btn;
    private SpotGiftUtil giftUtil;

    /**
     * 直播心数量同步handler
     */
    Handler handler = new Handler() {

        // Runs on the main thread; each case re-posts itself, so a loop keeps going until its
        // messages are removed by onPause, landscape rotation or onDestroy. Callers check
        // hasMessages first so that a second chain for the same code is not started.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every 30 s: refreshes the heart count and, when the conditions below hold, polls
                // new gift comments and the balance.
                case GIFT_HEART_HANDLER:
                    getHeartData();
                    // Gifts are only fetched while the chat tab is showing, the gift toggle is on,
                    // and chat is enabled by configuration.
                    if (TextUtils.equals(current_type, DETAIL_CHAT) && open_gift_state && isShowChat) {
                        getNewGiftData();
                        if (openComment && openGift && mGiftWindow != null) {//显示礼物
                            mGiftWindow.updateBalance();//实时更新余额-直播间
                        }
                    }
                    // Re-posting keeps this 30 s loop alive; without it the poll would run only
                    // once.
                    handler.sendEmptyMessageDelayed(GIFT_HEART_HANDLER, GIFT_HEART_HANDLER_TIME);
                    break;
                case HEART_SYNC_HANDLER: {
                    // Nothing is sent when there are no unsent local taps.
                    if (xin_num_sync != start_xin_number) {
                        // Unsent taps only, e.g. xin_num_sync 108 and start_xin_number 105 send 3.
                        int addCount = xin_num_sync - start_xin_number;
                        // The sync URL is looked up lazily and shared with getHeartData.
                        if (heartSyncUrl == null) {
                            heartSyncUrl = ConfigureUtils.getUrl(api_data, "spot_new_heart_sync");
                        }
                        // The callback shows the total the server returns rather than the local
                        // count.
                        SpotUtil.getNewHeartSync(mContext, heartSyncUrl, detailId, addCount, new SpotNewHeartSyncListener() {
                            @Override
                            public void spotNewHeartSync(int count) {
                                spot7_detail_footer_like_num.setText(getXinNum(count));
                            }
                        });
                        // The baseline moves before the reply arrives, so taps made while the
                        // request is in flight are counted from here on the next tick.
                        start_xin_number = xin_num_sync;
                    }
                    // Re-posting keeps the one-second sync loop running.
                    handler.sendEmptyMessageDelayed(HEART_SYNC_HANDLER, HEART_SYNC_HANDLER_TIME);
                }
                break;
            }
        }

        ;
    };

    /**
     * Request code for the comment screen opened by sendMsg.
     */
    public static final int SPOTDETAILSCALLBACK = 112;

    /**
     * Setup order matters. setPlayerType sets the static flag that getVideoUrl reads. giftUtil
     * needs spot_shake_btn, which initLiveViews finds. getDetailData runs last, because it uses
     * detailId and all views. Both registrations are undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        mContentView = mLayoutInflater.inflate(R.layout.spot7_live_detail_layout, null);
        setContentView(mContentView, false);

        // The order matters. initConfigure must come before initLiveViews, which reads
        // sort_text_color, open_gift_state and the share and collect flags. getBundleData must come
        // before initConfig and getDetailData, which need moduleSignForApi and detailId.
        setPlayerType();
        initConfigure();
        getBundleData();
        // The page draws its own tab bar; the base action bar is hidden, and the player attaches
        // the action bar itself through showWithActionBar.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        initBaseViews(mContentView);
        initLiveViews();
        initOther();
        initConfig();
        setListener();
        // Built after initLiveViews so that spot_shake_btn is already found; onResume and
        // onConfigurationChanged use it for the shake-gift button.
        giftUtil = new SpotGiftUtil(mContext,mDataRequestUtil,api_data,sign,sort_text_color,findViewById(R.id.root_layout),spot_shake_btn);
        getDetailData();
        // Registering here lets onEventMainThread receive the new-report, new-message and danmaku
        // events.
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
    }


    /**
     * Reads isOpenShare itself instead of relying on initConfigure. When share is enabled, it adds
     * a 20 dp share icon as menu id 3, which onMenuClick maps to share().
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundResource(R.color.transparent);
        actionBar.setBackView(R.drawable.spot7_back);
        isOpenShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"),false);
        if (isOpenShare) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.toDip(20), Util.toDip(20));
            layoutParams.setMargins(0,Util.toDip(10),Util.toDip(10),Util.toDip(10));
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(layoutParams);
            ThemeUtil.setImageResource(mContext, imageView, R.drawable.spot7_nav_share_selector);
            actionBar.addMenu(3, imageView);
        }
    }


    @Override
    public void onMenuClick(int id, View parent) {
        super.onMenuClick(id, parent);
        // Id 3 matches the share icon added in initActionBar.
        switch (id) {
            case 3:
                share();//分享
                break;
        }
    }

    /**
     * 从xml中配置需要的数据
     */
    private void initConfigure() {
        // Collect support comes from the global config_map, while the other switches come from
        // this module's module_data.
        spotIsSupportCollect = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/spotIsSupportCollect", "0"),false);
        isOpenShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"),false);
        spotReport = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/spotReport", "0"),false);//后台配置是否显示爆料
        open_gift_state = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/giftDefaultState","0"),false);
        // Unlike most switches here, these two default to true when the attribute is missing.
        reportIsNeedPermission = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/reportIsNeedPermission", "1"),true);
        shareTitleIsShowStatus = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shareTitleIsShowStatus", "1"),true);//默认显示
        String footers = ConfigureUtils.getMultiValue(module_data, "attrs/spotButtonPlaceholder", "");//底部栏显示内容
        contenSortType = ConfigureUtils.getMultiValue(module_data, "attrs/contentSortType", "0");//默认倒序
        sort_text_color = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#4c8fcc");//图标的颜色
        // Chat defaults to shown; when off, initFragmentList leaves the chat page out and hides
        // its tab.
        isShowChat = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowChat", "1"));//默认显示
        isExistShakeGift = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isExistShakeGift", "0"));//摇一摇礼物
        // Only the exact value "0" selects reverse order.
        if (TextUtils.equals("0", contenSortType)) {
            sort_positive = false;//逆序
        }
        // The placeholder string is split only when it contains a comma. "A,B" gives footer1 A and
        // footer2 B. "A" alone is ignored and both fall back. "A,B,C" sets footer1 only, because
        // footer2 needs exactly two parts.
        if (!Util.isEmpty(footers) && footers.contains(",")) {
            String[] splitResult = footers.split(",");
            if (splitResult != null && splitResult.length > 0) {
                if (splitResult.length >= 1) {
                    footer1 = splitResult[0];
                }
                if (splitResult.length == 2) {
                    footer2 = splitResult[1];
                }
            }
        }
        // Empty or unset hints, such as the empty first part of ",B", fall back to the string
        // resources.
        if (Util.isEmpty(footer1)) {
            footer1 = ResourceUtils.getString(R.string.spot_detail_footer01);
        }
        if (Util.isEmpty(footer2)) {
            footer2 = ResourceUtils.getString(R.string.spot_detail_footer02);
        }
    }

    /**
     * 获取参数
     */
    private void getBundleData() {
        // Both extras must be present before initConfig and getDetailData run; detailId is later
        // replaced by the id in the server reply.
        moduleSignForApi = bundle.getString("moduleSignForApi");
        detailId = bundle.getString("id");
    }

    /**
     * 初始化直播view
     */
    private void initLiveViews() {
        // Looks up all views, styles the sort control from the configured colour and sort order,
        // and builds the video player. It must run after initConfigure, whose flags it reads.
        spot7_detail_footer = findViewById(R.id.spot7_detail_footer);
        video_container = findViewById(R.id.video_container);
        spot7_detail_person = findViewById(R.id.spot7_detail_person);
        spot7_detail1_actionbar = findViewById(R.id.spot7_detail1_actionbar);
        spot7_detail_acb_tab1_tv = findViewById(R.id.spot7_detail_acb_tab1_tv);
        spot7_detail_acb_tab1_sign = findViewById(R.id.spot7_detail_acb_tab1_sign);
        spot7_detail_acb_tab2_rl = findViewById(R.id.spot7_detail_acb_tab2_rl);
        spot7_detail_acb_tab2_tv = findViewById(R.id.spot7_detail_acb_tab2_tv);
        spot7_detail_acb_tab2_sign = findViewById(R.id.spot7_detail_acb_tab2_sign);
        spot7_detail_acb_tab3_tv = findViewById(R.id.spot7_detail_acb_tab3_tv);
        spot7_detail_acb_tab3_sign = findViewById(R.id.spot7_detail_acb_tab3_sign);
        menu_right_line = findViewById(R.id.menu_right_line);
        menu_right_ll = findViewById(R.id.menu_right_ll);
        menu_sort_tv = findViewById(R.id.menu_sort_tv);
        menu_sort_iv = findViewById(R.id.menu_sort_iv);
        menu_sort_tv.setTextColor(sort_text_color);
        // Shows the arrow and label for the sort order initConfigure chose.
        resetSortViewAndText(menu_sort_iv, menu_sort_tv);
        rl_view_gift_anim = findViewById(R.id.rl_view_gift_anim);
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
        // Starts unselected; checkCollect sets the real state on resume when a user is logged in.
        mSpot7_detail_footer_collect.setSelected(false);
        mSpot7_detail_footer_gift = findViewById(R.id.spot7_detail_footer_gift);
        mSpot7_detail_footer_like = findViewById(R.id.spot7_detail_footer_like);
        spot7_detail_footer_like_num = findViewById(R.id.spot7_detail_footer_like_num);
        spot_shake_btn = findViewById(R.id.spot_shake_btn);
        mHeartLayout = findViewById(R.id.heart_layout);
        // Stores the configured default gift toggle under "giftopen" in shared preferences.
        mSharedPreferenceService.put("giftopen", open_gift_state);
        videoPlayer = VideoPlayer.getVideoPlayerPro(mActivity, 11);
        videoPlayer.setModule_sign(sign);
        // Sizes the player at 16:9 of the screen width until setVideoDatas applies the source's
        // own ratio.
        videoPlayer.setVideoLayoutBaseData(sign, module_data, 16, 9, Variable.WIDTH).setOnVideoPlayListener(this);
        videoPlayer.onOrientationPortrait();
        video_container.addView(videoPlayer);
        // Kept for sendDanMu, which draws incoming danmaku on the player.
        danmakuUtil = videoPlayer.getDanmakuUtil();//视频弹幕
        videoPlayer.setLiveInteractive(true);
        videoPlayer.setTopShareBtnVisible(false);
        // Turns off the player's own socket and its socket danmaku. Outgoing danmaku go through
        // sendDanMuMessage, and incoming ones arrive as DanMu_Content events.
        videoPlayer.disconnectWebSocket();
        videoPlayer.showWithActionBar(actionBar);
        videoPlayer.setHasFixedActionBar(false);
        videoPlayer.setDanMuUseWebSocket(false);
        videoPlayer.setSendDanMuMessageListener(this);
        // Footer share and collect buttons follow the switches read in initConfigure.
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
    }

    /**
     * Runs from setData2View each time detail data is rendered, after spotBean is set, because the
     * description fragment takes spotBean.
     */
    private void initPagerView() {
        mPagerView = new FragmentPagerView(mContext, R.layout.default_tag_pager_layout, null, null);
        mPagerView.setEnablePager(true);
        mPagerView.enableTabBar(false);
        // 44 dp bottom padding keeps pages clear of the footer bar; initComment sets it to zero
        // when comments are closed.
        mPagerView.setPadding(0, 0, 0, Util.dip2px(44));
        initFragmentList();
        mPagerView.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                initPageSelect(position);
            }
        });
        mPagerView.setViews(fragmentList, getSupportFragmentManager());
        mSpot7_live_detail_pager_layout.addView(mPagerView);
        // onPageSelected(0) is called directly because setCurrentItem(0) on a pager already at
        // item 0 does not report a page change, and initPageSelect must still apply the live tab's
        // footer mode.
        mPagerView.onPageSelected(0);
        mPagerView.getViewPager().setCurrentItem(0);
    }

    /**
     * Maps the page position to a tab key through typeList, because the chat page may be absent.
     * Example: with isShowChat false, typeList is live then desc, so position 1 means DETAIL_DESC.
     */
    private void initPageSelect(int position) {
        Util.hideSoftInput(mPagerView);
        if (typeList != null && typeList.size() > 0) {
            current_type = typeList.get(position);
        }
        changeTabView(current_type);
        // Every tab re-applies the footer mode. The sort control appears only on the live tab, and
        // the gift animation layer only on the chat tab when gifts are toggled on and chat is
        // enabled.
        switch (current_type) {
            case DETAIL_LIVE:
                setReportAuthority();
                Util.setVisibility(rl_view_gift_anim, View.GONE);
                Util.setVisibility(menu_right_ll, View.VISIBLE);
                Util.setVisibility(menu_right_line, View.VISIBLE);
                break;
            case DETAIL_CHAT:
                setReportAuthority();
                if (open_gift_state && isShowChat) {
                    Util.setVisibility(rl_view_gift_anim, View.VISIBLE);
                } else {
                    Util.setVisibility(rl_view_gift_anim, View.GONE);
                }
                // INVISIBLE rather than GONE keeps the space of the sort control, so the tab bar
                // layout does not shift between pages.
                Util.setVisibility(menu_right_ll, View.INVISIBLE);
                Util.setVisibility(menu_right_line, View.INVISIBLE);
                break;
            case DETAIL_DESC:
                setReportAuthority();
                Util.setVisibility(rl_view_gift_anim, View.GONE);
                Util.setVisibility(menu_right_ll, View.INVISIBLE);
                Util.setVisibility(menu_right_line, View.INVISIBLE);
                break;
        }
    }

    /**
     * Builds the pages in the order live, chat (optional), description, and appends each page's
     * key to typeList. The live fragment receives the player and the current sort order.
     */
    private void initFragmentList() {
        fragmentList.clear();
        modSpotStyle7DetailLiveFragment = ModSpotStyle7DetailLiveFragment.newInstance(sign, detailId, isManage, videoPlayer, sort_positive);
        modSpotStyle7DetailChatFragment = ModSpotStyle7DetailChatFragment.newInstance(sign, detailId);
        modSpotStyle7DetailDescFragment = ModSpotStyle7DetailDescFragment.newInstance(sign, detailId, spotBean);
        fragmentList.add(modSpotStyle7DetailLiveFragment);
        typeList.add(DETAIL_LIVE);
        // When chat is off, its tab is hidden and the chat fragment is created but never added to
        // the pager.
        if (isShowChat) {
            Util.setVisibility(spot7_detail_acb_tab2_rl, View.VISIBLE);
            fragmentList.add(modSpotStyle7DetailChatFragment);
            typeList.add(DETAIL_CHAT);
        } else {
            Util.setVisibility(spot7_detail_acb_tab2_rl, View.GONE);
        }
        fragmentList.add(modSpotStyle7DetailDescFragment);
        typeList.add(DETAIL_DESC);
    }

    /**
     * Creates the gift window and the send animation over rl_view_gift_anim. A send first compares
     * the balance with the total cost, e.g. goods_value 10 times 3 costs 30, so a balance of 25
     * opens the recharge prompt instead of posting.
     */
    private void initOther() {
        mGiftWindow = new SpotLiveGiftWindow(this, true);
        mSendGiftAnim = new SpotLiveSendGiftAnim(mContext, rl_view_gift_anim, false);
        mGiftWindow.setOnSendGiftListener(new SpotLiveSendGiftListener() {
            @Override
            public void onLiveSendGift(SpotLiveGiftBean bean, int num) {
                // An empty balance for the current currency counts as 0; currencyType is set by
                // showGiftWindow before the window opens.
                int balance = Util.isEmpty(SpotApiUtils.getCurrenyByType(currencyType)) ? 0 : Integer.parseInt(SpotApiUtils.getCurrenyByType(currencyType));
                int sendCost = bean.getGoods_value() * num;//送出礼物的总花费
                if (balance < sendCost) {//余额不足，弹出充值提示窗口
                    SpotUtil.showSpotSendGiftNoMoneyDialog(mContext);
                } else {//余额充足
                    SendGiftData(bean, num, sendCost);
                }
            }
        });
    }



    /**
     * 设置播放器类型
     */
    private void setPlayerType() {
        // Checks by reflection whether the QiNiuPlayer class is present. If it is, the static
        // openQiuNiu flag is set, which makes getVideoUrl prefer flv, then rtmp, then hls
        // addresses. If it is absent, the flag is left unchanged.
        Class qiniuClass = null;
        try {
            qiniuClass = Class.forName("com.zenbefen.android.factory.QiNiuPlayer");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (qiniuClass != null) {
            VideoPlayer.openQiuNiu = true;
        }
    }

    /**
     * 切换配置文件
     */
    private void initConfig() {
        // When the target module named in the extras has a custom_appid, it becomes the global
        // Variable.MODULE_API_KEY, which onDestroy sets back to null. The local sign shadows the
        // field only inside this block.
        if (!TextUtils.isEmpty(moduleSignForApi)) {
            String sign = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(moduleSignForApi), "attrs/custom_appid", "");
            if (!TextUtils.isEmpty(sign)) {
                Variable.MODULE_API_KEY = sign;
                return;
            }
        }
    }

    private void setListener() {
        // Fired by the player's gift toggle. Turning it on while the chat tab is showing fetches
        // gifts at once rather than waiting up to 30 s for the next poll; the animation layer
        // follows the toggle on any tab.
        videoPlayer.setOnGiftOPenListener(new VideoPlayerBase.OnGiftOPenListener() {
            @Override
            public void onGiftOPenListener(ToggleButton toggleButton) {
                open_gift_state = toggleButton.isChecked();
                if (open_gift_state) {//打开礼物
                    if (TextUtils.equals(current_type, DETAIL_CHAT) && open_gift_state && isShowChat) {
                        getNewGiftData();
                        if (openComment && openGift && mGiftWindow != null) {//显示礼物
                            mGiftWindow.updateBalance();//实时更新余额-直播间
                        }
                    }
                    Util.setVisibility(rl_view_gift_anim, View.VISIBLE);
                } else {//关闭礼物
                    Util.setVisibility(rl_view_gift_anim, View.GONE);
                }
            }
        });
        spot7_detail_acb_tab1_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                selectTab(DETAIL_LIVE);
            }
        });
        spot7_detail_acb_tab2_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                selectTab(DETAIL_CHAT);
            }
        });
        spot7_detail_acb_tab3_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                selectTab(DETAIL_DESC);
            }
        });
        // Flips the order, updates the arrow and label, and asks the live fragment to reload in
        // the new order.
        menu_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort_positive = !sort_positive;
                resetSortViewAndText(menu_sort_iv, menu_sort_tv);
                if (modSpotStyle7DetailLiveFragment != null) {
                    modSpotStyle7DetailLiveFragment.refreshData(sort_positive);
                }
            }
        });
        // Without a login token, login is offered; on success the lists are redrawn and the footer
        // mode recomputed. When logged in, a user with report authority on the live tab opens the
        // SpotReport page with the topic's id, title and prefix; everyone else goes to the comment
        // screen through sendMsg.
        spot7_detail_footer_comment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, R.string.spot_live_login, 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            if (isShowChat) {
                                // The chat fragment's list is touched only when chat is enabled,
                                // because only then is the fragment part of the pager.
                                modSpotStyle7DetailChatFragment.getmSpot7_detail_chat_rv().getAdapter().notifyDataSetChanged();
                            }
                            modSpotStyle7DetailLiveFragment.getmSpot7_detail_live_lv().getAdapter().notifyDataSetChanged();
                            setFooterShow();
                        }
                    });
                } else {//已登陆
                    if (hasReportAuthority && TextUtils.equals(DETAIL_LIVE, current_type)) {
                        // Nothing opens before the detail reply has set spotBean.
                        if (spotBean == null)
                            return;
                        Bundle bundle = new Bundle();
                        bundle.putString("tid", spotBean.getId());
                        bundle.putString("title", spotBean.getTitle());
                        bundle.putString("t_title", spotBean.getTitle());
                        bundle.putString("prefx", spotBean.getTopic_prefix());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "SpotReport", null), "", "", bundle);
                    } else {
                        sendMsg();
                    }
                }
            }
        });
        // Switches to the chat tab before the gift window opens; getCurrentPositon returns 0 when
        // chat is absent, so the live tab is shown instead.
        mSpot7_detail_footer_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPositon = getCurrentPositon(DETAIL_CHAT);
                mPagerView.onPageSelected(currentPositon);
                mPagerView.getViewPager().setCurrentItem(currentPositon);

                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, mContext.getString(R.string.spot_live_gift_login), 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            setFooterShow();
                        }
                    });
                } else {
                    showGiftWindow();
                }
            }
        });
        mSpot7_detail_footer_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local count changes here; the one-second HEART_SYNC_HANDLER tick sends
                // the difference to the server.
                mHeartLayout.addHeart();
                xin_num_sync++;
                spot7_detail_footer_like_num.setText(getXinNum(xin_num_sync));
            }
        });
        spot7_back_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                finish();
            }
        });
        mSpot7_detail_footer_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        mSpot7_detail_footer_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCollect();
            }
        });
    }

    /**
     * Moves the pager to the tab for the given key and highlights it; unknown keys fall back to
     * position 0.
     */
    public void selectTab(String key) {
        int currentPositon = getCurrentPositon(key);
        mPagerView.onPageSelected(currentPositon);
        mPagerView.getViewPager().setCurrentItem(currentPositon);
        //文字切换
        changeTabView(key);
    }

    /**
     * Linear search in typeList; returns 0, the live tab, when the key is missing or the list is
     * empty.
     */
    public int getCurrentPositon(String type) {
        if (typeList != null && typeList.size() > 0) {
            for (int i = 0; i < typeList.size(); i++) {
                if (TextUtils.equals(type, typeList.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Resets all three tabs to grey at 15 sp, then shows the selected one in colorScheme (default
     * #DF3031) at 18 sp and hides its new-content marker, which the events in onEventMainThread
     * turn on.
     */
    public void changeTabView(String type) {
        resertTabView();
        switch (type) {
            case DETAIL_LIVE:
                spot7_detail_acb_tab1_tv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#DF3031"));
                spot7_detail_acb_tab1_tv.setTextSize(18);
                spot7_detail_acb_tab1_sign.setVisibility(View.INVISIBLE);
                break;
            case DETAIL_CHAT:
                spot7_detail_acb_tab2_tv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#DF3031"));
                spot7_detail_acb_tab2_tv.setTextSize(18);
                spot7_detail_acb_tab2_sign.setVisibility(View.INVISIBLE);
                break;
            case DETAIL_DESC:
                spot7_detail_acb_tab3_tv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#DF3031"));
                spot7_detail_acb_tab3_tv.setTextSize(18);
                spot7_detail_acb_tab3_sign.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Shared reset used by changeTabView before one tab is highlighted.
     */
    public void resertTabView() {
        spot7_detail_acb_tab1_tv.setTextColor(mContext.getResources().getColor(R.color.live_color_666666));
        spot7_detail_acb_tab2_tv.setTextColor(mContext.getResources().getColor(R.color.live_color_666666));
        spot7_detail_acb_tab3_tv.setTextColor(mContext.getResources().getColor(R.color.live_color_666666));
        spot7_detail_acb_tab1_tv.setTextSize(15);
        spot7_detail_acb_tab2_tv.setTextSize(15);
        spot7_detail_acb_tab3_tv.setTextSize(15);
    }

    /**
     * Reads the field sort_positive rather than a parameter, so callers flip the field before
     * calling.
     */
    private void resetSortViewAndText(ImageView menu_sort_iv, TextView menu_sort_tv) {
        if (sort_positive) {
            ThemeUtil.setImageResource(mContext, menu_sort_iv, R.drawable.spot_sort_up);
            menu_sort_tv.setText(R.string.spot_positive_order);
        } else {
            ThemeUtil.setImageResource(mContext, menu_sort_iv, R.drawable.spot_sort_down);
            menu_sort_tv.setText(R.string.spot_reverse_order);
        }
    }

    /**
     * Restarts both handler loops only if comments are open, which setData2View decides; the
     * hasMessages checks keep a second chain from doubling the polling rate. Collect state is
     * refreshed on every resume for logged-in users.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onResume();
        if (!handler.hasMessages(GIFT_HEART_HANDLER) && openComment) {
            handler.sendEmptyMessage(GIFT_HEART_HANDLER);
        }
        if (!handler.hasMessages(HEART_SYNC_HANDLER) && openComment) {
            handler.sendEmptyMessage(HEART_SYNC_HANDLER);
        }
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN))//已登陆
            checkCollect();
        if (isExistShakeGift){
            // Polls for the shake gift every 30 s while shake gifts are configured. onPause
            // releases the executor.
            scheduledExecutorService = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    giftUtil.getSpotShake(detailId);
                }
            }, GIFT_HEART_HANDLER_TIME);
        }
    }

    //收藏
    private void checkCollect() {
        // Queries the server favourite state for this topic; only the reply "1" marks it
        // collected, and any other reply or an error clears it.
        FavorBean favorBean = new FavorBean();
        favorBean.setContent_id(detailId);
        FavoriteUtil.queryNetFavor(mContext, sign, favorBean, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String object) {
                if (TextUtils.equals("1", object)) {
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
     * send gift
     *
     * @param good
     * @param num
     * @param price
     */
    private void SendGiftData(SpotLiveGiftBean good, int num, int price) {
        // Posts the gift as a comment whose goods_value is the total cost. On a valid reply it
        // records the gift's key in mineSendData, plays the animation, deducts the balance, and
        // refreshes the window; a failed request only shows a toast.
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_comment_create");
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", "comment");
        param.put("goods_title", good.getGoods_title());//标题
        param.put("goods_id", good.getGoods_id());//礼物唯一ID
        param.put("goods_num", num);//数量
        // price is the total from onLiveSendGift, the unit value times num, not the unit value.
        param.put("goods_value", price);//总价格
        param.put("goods_img", good.getGoods_img().getMedium_image());//图片
        param.put("topic_id", detailId);//内容id
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (!ValidateHelper.isValidData(mContext, response, false))
                            return;
                        ArrayList<SpotGiftContentBean> list = SpotJsonUtil.getSpotLiveGiftLists(response);
                        if (list != null && list.size() > 0 && list.get(0) != null) {
                            //直播间：添加到数组
                            mineSendData.add(list.get(0).getSend_user_id() + list.get(0).getCreate_time());
                            mSendGiftAnim.addGift(list.get(0));//礼物动画
                            // The balance is reduced by the goods_value the server returns, not by
                            // the locally computed price.
                            SpotApiUtils.updateCostByType(currencyType, Integer.parseInt(list.get(0).getGoods_value()));//更新余额
                            mGiftWindow.updateBalance();//实时更新余额-直播间
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String ex) {
                        CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_send_gift_error_remind), 0);//礼物发送失败
                    }
                }
                , param);
    }

    /**
     * 分享
     */
    private void sharePage(final boolean is_full) {
        // Needs spotBean and a share or content URL. A non-empty content_url wins over share_url.
        // The page opens with the brief, title, a 640 by 480 dp picture URL and the statistics
        // bean; from_full_video is "1" when called from landscape.
        if (spotBean != null && (spotBean.getShare_url() != null || spotBean.getContent_url() != null)) {
            String shareUrl = "";
            if (!TextUtils.isEmpty(spotBean.getContent_url())) {
                shareUrl = spotBean.getContent_url();
            } else if (spotBean.getShare_url() != null)
                shareUrl = spotBean.getShare_url();
            String shareParams = "";
            // The outbound parameters are joined with & when the URL already has a query string,
            // and with ? otherwise.
            if (shareUrl.contains("?")) {
                shareParams = "&_hgOutLink=tuwenol/tuwenol&id=" + detailId;
            } else {
                shareParams = "?_hgOutLink=tuwenol/tuwenol&id=" + detailId;
            }

            String picUrl = "";

            try {
                if (spotBean.getIndexPic() != null && !TextUtils.isEmpty(spotBean.getIndexPic().getUrl())) {
                    picUrl = spotBean.getIndexPic().url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("content", ShareUtils.getShareContent(spotBean.getBrief()));
            bundle.putString("title", spotBean.getTitle());
            String share = shareUrl + shareParams;
            bundle.putString("content_url", share);
            bundle.putString("pic_url", Util.getImageUrlByWidthHeight(picUrl, Util.toDip(640), Util.toDip(480)));

            if (is_full) {
                bundle.putString("from_full_video", "1");
            }
            // The module sign serves as both bundle id and module id; the column id is empty.
            bundle.putString(SHARE_BUNDLE_ID, sign);
            bundle.putString(SHARE_MODULE_ID, sign);
            bundle.putString(SHARE_COLUMN_ID, "");
            bundle.putString(SHARE_CONTENT_FROMID, detailId);
            bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
            Go2Util.goShareActivity(mContext, sign, bundle, null);
        }
    }

    /**
     * 获取详情
     */
    private void getDetailData() {
        // Reads the cached copy before requesting. A valid reply is saved and rendered. An invalid
        // reply shows the failure view without trying the cache. A network error renders the
        // cached copy if there is one, otherwise it hides the hearts and shows the failure view.
        showProgressView(false, mSpot7_live_detail_rl);
        // The id is appended with &, so the configured detail URL must already contain a query
        // string.
        final String url = ConfigureUtils.getUrl(api_data, "tuwenol_detail") + "&id=" + detailId;
        final DBDetailBean detailBean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                if (!ValidateHelper.isValidData(mActivity, json, false)) {
                    showLoadingFailureContainer(false, mSpot7_live_detail_rl);
                    return;
                }
                Util.save(fdb, DBDetailBean.class, json, url);
                setData2View(json);//将数据填充到控件中
                showContentView(false, mSpot7_live_detail_rl);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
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
     * 将数据填充到控件中
     *
     * @param json
     */
    private void setData2View(String json) {
        // A reply that comes after onDestroy, which drops the handler, is not shown.
        if (handler == null) {
            return;
        }
        // Only the first item of the reply is used.
        ArrayList<SpotBean> list = SpotJsonUtil.getSpotDetailList(json);
        if (list == null || list.size() == 0)
            return;
        spotBean = list.get(0);
        if (spotBean == null) {
            return;
        }
        // Later requests use the id from the server rather than the one from the extras.
        detailId = spotBean.getId();
        // initPagerView runs before openComment and openGift are read from this reply, so the
        // footer mode it applies uses earlier values; setFooterShow below applies it again with
        // the new ones.
        initPagerView();//初始化viewpager

        isManage = TextUtils.equals("1", spotBean.getTuwenol_manage());//是否管理员
        status = TextUtils.isEmpty(spotBean.getStatus()) ? "" : spotBean.getStatus();
        updateTime = list.get(0).getCreate_time();//时间
        title = spotBean.getTitle();
        content = spotBean.getBrief();
        userid = spotBean.getUser_id();
        username = spotBean.getUsername();
        actionBar.setTitle(title);
        actionBar.setTitleColor(mContext.getResources().getColor(R.color.live_color_EFEFEF));
        // Opening comments restarts both loops from now; pending messages are removed first so
        // only one chain of each runs.
        if (!Util.isEmpty(spotBean.getIs_comment()) && TextUtils.equals("1", spotBean.getIs_comment())) {//开启评论
            openComment = true;
            if (handler.hasMessages(GIFT_HEART_HANDLER)) {
                handler.removeMessages(GIFT_HEART_HANDLER);
            }
            handler.sendEmptyMessage(GIFT_HEART_HANDLER);
            if (handler.hasMessages(HEART_SYNC_HANDLER)) {
                handler.removeMessages(HEART_SYNC_HANDLER);
            }
            handler.sendEmptyMessage(HEART_SYNC_HANDLER);
        } else {
            openComment = false;
        }
        if (!Util.isEmpty(spotBean.getIs_reward()) && TextUtils.equals("1", spotBean.getIs_reward())) {
            openGift = true;//可以显示礼物
        } else {
            openGift = false;
        }
        setFooterShow();
        //设置热度
        int viewNum = ConvertUtils.toInt(spotBean.getClickCount());
        String tempStr = "0";
        if (viewNum > 10000) {
            double temp = (viewNum * 1.0) / 10000;
            tempStr = ConvertUtils.round((float) temp, 1) + "万";
        } else {
            if (viewNum >= 0) {
                tempStr = viewNum + "";
            }
        }
        // The formatted template is cut around the first occurrence of the number so that only the
        // number is wrapped in a red font tag for Html.fromHtml.
        String hotstr = mContext.getResources().getString(R.string.spot7_person_num, tempStr);
        int sIndex = hotstr.indexOf(tempStr);
        int length = tempStr.length();
        String prefix = hotstr.substring(0, sIndex);
        String numStr = hotstr.substring(sIndex, sIndex + length);
        String suffix = hotstr.substring(sIndex + length, hotstr.length());
        Spanned text = Html.fromHtml(prefix + "<font color=#DF3031>" + numStr + "</font>" + suffix);
        spot7_detail_person.setText(text);

        // Status 1 (live) or 2 (ended) shows the video or cover; any other status shows the
        // countdown page.
        if (spotBean.getTime_status() == 1 || spotBean.getTime_status() == 2) {//直播中或者已结束
            setVideoOrImageView(list);
        } else {//未开始
            setNoticeView();
        }
        //直播未开始时间换成毫秒，当前时间减去 > 0 未开始直播， 否则直播中
        if (!TextUtils.isEmpty(spotBean.getStart_time())) {
            // start_time is read as seconds and multiplied by 1000. For a future start,
            // setVideoDatas is posted for that moment and the method returns before the statistics
            // bean is built.
            long start_time = Long.parseLong(spotBean.getStart_time()) * 1000;
            long interval = start_time - System.currentTimeMillis();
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
        // Reached only when there is no start time or the start is already past.
        statisticsShareBean = SpotUtil.getCloudBean(spotBean);//生成云统计所需bean
        onStatisticsAction();
    }

    //设置直播未开始
    private void setNoticeView() {
        // Countdown layout: the action bar is pushed below the status bar by barHeight because no
        // video sits behind it. The cover spans the screen width at 0.6 of it in height, e.g. 1080
        // by 648, and tapping it opens ImageViewer with the cover URL.
        isExistVideo = false;
        ((RelativeLayout.LayoutParams) spot7_detail1_actionbar.getLayoutParams()).topMargin = barHeight;
        Util.setVisibility(spot7_detail_img_layout, View.VISIBLE);
        Util.setVisibility(video_container, View.GONE);
        Util.setVisibility(ll_spot7_notice_start_timer, View.VISIBLE);
        spot7_detail_img_title.setText(spotBean.getTitle());//标题
        String start_times = spotBean.getStart_time();
        if (!Util.isEmpty(start_times)) {
            // A 10-character value gets three zeros appended, turning seconds into milliseconds;
            // any other length is taken as milliseconds already.
            startTime = ConvertUtils.toLong(start_times.length() == 10 ? start_times + "000" : start_times);//开始时间
            spot7_notice_start_timer.setText(getNoticeStartDate(startTime));
            // Ticks every second; getNoticeStartDate recreates the activity when the start time is
            // reached.
            noticeStartTimes();
        }
        if (spotBean.getIndexPic() != null) {
            int imageWidth = Variable.WIDTH;
            int imageHeight = (int) (imageWidth * 0.6);
            spot7_detail_img.getLayoutParams().width = imageWidth;
            spot7_detail_img.getLayoutParams().height = imageHeight;
            ImageLoaderUtil.loadingImg(mContext, spot7_detail_img, ImageLoaderUtil.setImageLoadMap(spotBean.getIndexPic().getUrl(), ImageLoaderUtil.loading_400,
                    imageWidth, imageHeight, imageWidth, imageHeight), null
            );
            spot7_detail_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", spotBean.getIndexPic().url);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        } else {
            spot7_detail_img_layout.setVisibility(View.GONE);
        }
    }

    //设置直播或者回看
    private void setVideoOrImageView(ArrayList<SpotBean> list) {
        // With live sources, the player is shown. A topic that is live now (status 1) also gets an
        // elapsed-time label that ticks every second; an ended topic gets none. Without sources,
        // the same cover-image layout as the countdown page is shown, without the timer.
        infos = list.get(0).getSpot_live_infos();
        if (infos != null && infos.size() > 0) {
            isExistVideo = true;
            Util.setVisibility(video_container, View.VISIBLE);
            Util.setVisibility(spot7_detail_img_layout, View.GONE);
            // Auto-rotation is enabled here, but the layout task that setVideoDatas posts 200 ms
            // later sets it back to false.
            videoPlayer.setAutoRoate(true);//自动旋转
            if (spotBean.getTime_status() == 1) {
                duration_time = videoPlayer.getDuration_time();
                String start_times = spotBean.getStart_time();
                if (!Util.isEmpty(start_times)) {
                    startTime = ConvertUtils.toLong(start_times.length() == 10 ? start_times + "000" : start_times);//开始时间  毫秒
                    duration_time.setText(getLivingDuration(startTime));
                    livingTimes();
                }
            }
            setVideoDatas();
        } else {
            isExistVideo = false;
            ((RelativeLayout.LayoutParams) spot7_detail1_actionbar.getLayoutParams()).topMargin = barHeight;
            Util.setVisibility(spot7_detail_img_layout, View.VISIBLE);
            Util.setVisibility(video_container, View.GONE);
            spot7_detail_img_title.setText(spotBean.getTitle());//标题
            if (spotBean.getIndexPic() != null) {
                int imageWidth = Variable.WIDTH;
                int imageHeight = (int) (imageWidth * 0.6);
                spot7_detail_img.getLayoutParams().width = imageWidth;
                spot7_detail_img.getLayoutParams().height = imageHeight;
                ImageLoaderUtil.loadingImg(mContext, spot7_detail_img, ImageLoaderUtil.setImageLoadMap(spotBean.getIndexPic().getUrl(), ImageLoaderUtil.loading_400,
                        imageWidth, imageHeight, imageWidth, imageHeight), null
                );
                spot7_detail_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("url", spotBean.getIndexPic().url);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                    }
                });
            } else {
                spot7_detail_img_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logged in with spotReport on, authority is granted only when TUWENOL_SORT_ID is set and
     * equals the topic's sid; it is not cleared here otherwise. Logged in with spotReport off, the
     * server decides through getMemberGroup, asynchronously. Logged out, the current mode is
     * simply re-applied.
     */
    private void setFooterShow() {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {//已登陆
            if (spotReport) {//后台配置爆料，管理员以上才有评论权利
                if (!Util.isEmpty(Variable.TUWENOL_SORT_ID) && TextUtils.equals(spotBean.getSid(), Variable.TUWENOL_SORT_ID)) {
                    hasReportAuthority = true;
                }
                setReportAuthority();
            } else {//所有登陆用户均可评论
                getMemberGroup();
            }
        } else {//未登陆
            setReportAuthority();
        }
    }

    //直播时长
    public String getLivingDuration(long milliseconds) {
        // Formats time since start as HH:MM:SS, e.g. 3,725,000 ms gives 1 h, 2 min and 5 s, so
        // "01:02:05". Hours above 99 print with more digits, and a start in the future gives
        // "00:00:00".
        if (milliseconds <= 0) {
            return "00:00:00";
        }
        StringBuffer sb = new StringBuffer();
        try {
            timer = System.currentTimeMillis() - milliseconds;
            if (timer <= 0)
                return "00:00:00";

            // Whole hours first; minutes and seconds are what remains after removing them, all in
            // integer division.
            long HOURS = timer / 1000 / 3600;
            long MINUTES = (timer / 1000 - HOURS * 3600) / 60;
            long SECONDS = timer / 1000 - HOURS * 3600 - MINUTES * 60;
            if (HOURS < 10) {
                sb.append("0" + HOURS + ":");
            } else {
                sb.append(HOURS + ":");
            }
            if (MINUTES < 10) {
                sb.append("0" + MINUTES + ":");
            } else {
                sb.append(MINUTES + ":");
            }
            if (SECONDS < 10) {
                sb.append("0" + SECONDS);
            } else {
                sb.append(SECONDS);
            }
        } catch (Exception e) {
            sb.append("00:00:00");
        }
        return sb.toString();
    }

    //直播时长time
    private void livingTimes() {
        // First tick after 1 s, then every second; the text update is posted to the UI thread
        // because the executor is not the main thread's Handler.
        try {
            scheduledExecutorServiceLiving = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //获取当前时间
                            if (duration_time != null)
                                duration_time.setText(getLivingDuration(startTime));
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

    //点赞数显示
    public static String getXinNum(int xin_num) {
        // 25000 shows as 2.5 with the 万 suffix, 1500 as 1.5k, and 999 as 999; both rounded forms
        // keep one decimal.
        String result;
        if (xin_num >= 10000) {
            double temp = (xin_num * 1.0) / 10000;
            result = ConvertUtils.round((float) temp, 1) + "万";
        } else if (xin_num >= 1000) {
            double temp = (xin_num * 1.0) / 1000;
            result = ConvertUtils.round((float) temp, 1) + "k";
        } else {
            result = String.valueOf(xin_num);
        }
        return result;
    }


    /**
     * 直播未开始时间
     *
     * @param milliseconds
     * @return
     */
    public String getNoticeStartDate(long milliseconds) {
        // Formats time left until the start as HH:MM:SS. The first time the start is reached, it
        // stops the countdown executor and calls recreate(), which rebuilds the activity so
        // onCreate loads the detail again, now as live.
        if (milliseconds <= 0) {
            return "00:00:00";
        }
        StringBuffer sb = new StringBuffer();
        try {
            timer = milliseconds - System.currentTimeMillis();
            if (timer <= 0 && !isrecreate) {
                if (scheduledExecutorServiceNotice != null) {
                    ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
                    scheduledExecutorServiceNotice = null;
                }
                isrecreate = true;
                recreate();
                return "00:00:00";
            }
            // Same hour, minute and second split as getLivingDuration, applied to the time
            // remaining.
            long HOURS = timer / 1000 / 3600;
            long MINUTES = (timer / 1000 - HOURS * 3600) / 60;
            long SECONDS = timer / 1000 - HOURS * 3600 - MINUTES * 60;
            if (HOURS < 10) {
                sb.append("0" + HOURS + ":");
            } else {
                sb.append(HOURS + ":");
            }
            if (MINUTES < 10) {
                sb.append("0" + MINUTES + ":");
            } else {
                sb.append(MINUTES + ":");
            }
            if (SECONDS < 10) {
                sb.append("0" + SECONDS);
            } else {
                sb.append(SECONDS);
            }
        } catch (Exception e) {
            sb.append("00:00:00");
        }
        return sb.toString();
    }

    //直播未开始 倒计时 time
    private void noticeStartTimes() {
        // Same one-second schedule as livingTimes, driving getNoticeStartDate, which also ends the
        // countdown.
        try {
            scheduledExecutorServiceNotice = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //获取当前时间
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

    //获取播放地址 支持七牛时优先取flv地址
    private String getVideoUrl(SpotLiveInfo info) {
        // With openQiuNiu, the order is flv, rtmp, hls, then playUrl only when play_stream is
        // null, else url. Without it, the order is hls, rtmp, url. Example: a play_stream whose
        // addresses are all empty yields url in both modes, because playUrl is skipped when
        // play_stream exists.
        if (VideoPlayer.openQiuNiu) {//支持七牛
            if (info.getPlay_stream() != null && !Util.isEmpty(info.getPlay_stream().getFlv())) {
                //取flv地址
                return info.getPlay_stream().getFlv();
            } else if (info.getPlay_stream() != null && !Util.isEmpty(info.getPlay_stream().getRtmp())) {
                return info.getPlay_stream().getRtmp();
            } else if (info.getPlay_stream() != null && !Util.isEmpty(info.getPlay_stream().getHls())) {
                return info.getPlay_stream().getHls();
            } else if (info.getPlay_stream() == null && !Util.isEmpty(info.getPlayUrl())) {
                return info.getPlayUrl();
            } else {
                return info.getUrl();
            }
        } else {
            if (info.getPlay_stream() != null && !Util.isEmpty(info.getPlay_stream().getHls())) {
                return info.getPlay_stream().getHls();
            } else if (info.getPlay_stream() != null && !Util.isEmpty(info.getPlay_stream().getRtmp())) {
                return info.getPlay_stream().getRtmp();
            } else {
                return info.getUrl();
            }
        }
    }

    /**
     * 设置权限 是否可以跳转评论页
     */
    private void setReportAuthority() {
        // On the live tab, report mode applies to users with authority or when no permission is
        // required; chat and description tabs use comment mode in every case.
        switch (current_type) {
            case DETAIL_LIVE:
                if (hasReportAuthority || !reportIsNeedPermission) {//管理员 或者 所有用户都可评论
                    initReport();
                } else {
                    initComment();
                }
                break;
            case DETAIL_CHAT:
            case DETAIL_DESC:
                initComment();
                break;
        }
    }

    /**
     * 评论形式
     */
    private void initComment() {
        // Comment mode shows the footer with footer2 as the hint. When gifts are enabled and chat
        // is shown, it fetches the currency type and preloads the gift list (initData true opens
        // no window). Closed comments hide the footer and hearts and drop the pager's 44 dp
        // padding.
        if (openComment) {//显示评论页
            Util.setVisibility(spot7_detail_footer, View.VISIBLE);
            Util.setVisibility(mHeartLayout, View.VISIBLE);
            spot7_detail_footer_com_tv.setText(footer2);
            if (openGift && isShowChat) {//礼物
                videoPlayer.showGift();
                Util.setVisibility(mSpot7_detail_footer_gift, View.VISIBLE);
                if (open_gift_state) {
                    Util.setVisibility(rl_view_gift_anim, View.VISIBLE);
                } else {
                    Util.setVisibility(rl_view_gift_anim, View.GONE);
                }
                //获取币种
                SpotApiUtils.initCurrenyType(mContext);
                //请求在线礼物列表
                initGiftByOnlineParams(true);
            } else {
                videoPlayer.hideGift();//隐藏礼物按钮
                Util.setVisibility(mSpot7_detail_footer_gift, View.GONE);
                Util.setVisibility(rl_view_gift_anim, View.GONE);
            }
        } else {//不显示评论页
            // Only initPagerView puts the 44 dp padding back.
            mPagerView.setPadding(0, 0, 0, 0);
            videoPlayer.hideGift();//隐藏礼物按钮
            Util.setVisibility(spot7_detail_footer, View.GONE);
            Util.setVisibility(mHeartLayout, View.GONE);
            Util.setVisibility(rl_view_gift_anim, View.GONE);
        }
    }

    /**
     * 爆料类形式
     */
    private void initReport() {
        // Report mode shows the footer with footer1 even when comments are closed; gifts appear
        // only when comments and rewards are open and chat is shown.
        Util.setVisibility(spot7_detail_footer, View.VISIBLE);
        Util.setVisibility(mHeartLayout, View.VISIBLE);
        spot7_detail_footer_com_tv.setText(footer1);
        if (openComment && openGift && isShowChat) {//礼物
            videoPlayer.showGift();
            Util.setVisibility(mSpot7_detail_footer_gift, View.VISIBLE);
            if (open_gift_state) {
                Util.setVisibility(rl_view_gift_anim, View.VISIBLE);
            } else {
                Util.setVisibility(rl_view_gift_anim, View.GONE);
            }
            //请求在线礼物列表
            initGiftByOnlineParams(true);
        } else {
            videoPlayer.hideGift();//隐藏礼物按钮
            Util.setVisibility(mSpot7_detail_footer_gift, View.GONE);
            Util.setVisibility(rl_view_gift_anim, View.GONE);
        }
    }

    /**
     * 设置视频信息
     */
    private void setVideoDatas() {
        // Runs only for a valid currentPlayerIndex. The resize is posted 200 ms later. Sources are
        // labelled from the spot_live_play string with a 1-based number, so the first source is 1.
        if (infos != null && infos.size() > 0 && currentPlayerIndex >= 0 && currentPlayerIndex <= infos.size() - 1) {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ratioWidth = infos.get(currentPlayerIndex).getRatioWidth();
                    ratioHeight = infos.get(currentPlayerIndex).getRatioHeight();
                    // Missing or invalid ratios fall back to 4:3, not to the 16:9 field defaults.
                    if (ratioWidth < 1 || ratioHeight < 1) {
                        ratioWidth = 4;
                        ratioHeight = 3;
                    }
                    videoPlayer.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                            .showWithActionBar(actionBar)
                            .setAutoRoate(false)
                            .setHasFixedActionBar(false)
                            .onOrientationPortrait();//当前视频宽高
                }
            }, 200);
            current_program_name = infos.get(currentPlayerIndex).getName();
            loadVideo();
            List<PlayBean> playBeans = new ArrayList<>();
            for (int i = 0; i < infos.size(); i++) {//直播源列表
                PlayBean bean = new PlayBean();
                bean.setM3u8(getVideoUrl(infos.get(i)));
                bean.setAngle(String.format(getResources().getString(R.string.spot_live_play), i + 1));
                bean.setTitle(infos.get(i).getName());
                playBeans.add(bean);
            }
            videoPlayer.setVisualangle(playBeans);
            videoPlayer.openVisual(true);
        }
    }

    /**
     * 加载当前信息源的视频
     */
    public void loadVideo() {
        // Expects infos and currentPlayerIndex to be valid; setVideoDatas checks both before
        // calling it.
        final SpotLiveInfo info = infos.get(currentPlayerIndex);
        videoPlayer.setProgramName(current_program_name);
        PlayBean playBean = new PlayBean();
        playBean.setLive(true);
        playBean.setId(info.getId());
        playBean.setM3u8(getVideoUrl(info));
        videoPlayer.setPlayBean(playBean);
    }

    /**
     * 收藏
     */
    private void handleCollect() {
        // isCollect decides whether the request adds or removes the favourite. The first listener
        // handles adding and the second removing; each updates isCollect, the button and a toast.
        // spotBean must already be loaded.
        FavorBean favorBean = new FavorBean();
        favorBean.setApp_uniqueid("wzxc");
        favorBean.setMod_uniqueid("wzxc");
        favorBean.setContent_id(detailId);
        favorBean.setTitle(spotBean.getTitle());
        if (spotBean.getIndexPic() != null) {
            ImageData imageData = spotBean.getIndexPic();
            IndexPicBean indexPic = new IndexPicBean();
            indexPic.setUrl(imageData.getUrl());
            // Image width and height are passed on as strings.
            indexPic.setImgwidth("" + imageData.getWidth());
            indexPic.setImgheight("" + imageData.getHeight());
            favorBean.setIndexpic(indexPic);
        }
        favorBean.setModule_id(sign);
        favorBean.setBrief(spotBean.getBrief());
        favorBean.setContent_url(spotBean.getContent_url());
        FavoriteUtil.handlerNetFavor(isCollect, mContext, sign, favorBean, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String object) {
                isCollect = true;
                mSpot7_detail_footer_collect.setSelected(true);
                CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
            }

            @Override
            public void error() {
                CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
            }
        }, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String object) {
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
     * 弹出礼物弹层
     */
    public void showGiftWindow() {
        // Refreshes currencyType first, because onLiveSendGift reads the balance for it;
        // giftListBeans is whatever initGiftByOnlineParams has cached so far.
        currencyType = SpotApiUtils.getCurrenyType(mContext);
        mGiftWindow.show(mSpot7_live_detail_rl, giftListBeans);
    }

    /**
     * 管理员是否有权限评论
     */
    private void getMemberGroup() {
        // Asks the server whether the user's group may report. The answer sets hasReportAuthority;
        // on error the old value stays, and the footer mode is re-applied in both cases.
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_member_group") + "&id=" + Variable.GID;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String json) {
                        hasReportAuthority = SpotJsonUtil.isHasReportAuthority(json);
                        setReportAuthority();
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        setReportAuthority();
                    }
                }
        );
    }

    /**
     * Opens the comment composer for a result; without a detail id nothing opens.
     */
    private void sendMsg() {
        if (Util.isEmpty(detailId))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", detailId);
        bundle.putBoolean("sendComment", true);
        bundle.putSerializable("statiscsBean", statisticsShareBean);
        Go2Util.startDetailActivityForResult(mContext, sign, "Spot4CreateComment", null, bundle, SPOTDETAILSCALLBACK);
    }

    //获取心数量
    private void getHeartData() {
        // Reads the server total with an increment of 0 and animates new hearts from other
        // viewers, at most 20 per poll. Example: baseline 100, local 103 and server 110 add 10
        // hearts, set local to 113 and baseline to 110. A total below the baseline adds no hearts.
        if (heartSyncUrl == null) {
            heartSyncUrl = ConfigureUtils.getUrl(api_data, "spot_new_heart_sync");
        }
        SpotUtil.getNewHeartSync(mContext, heartSyncUrl, detailId, 0, new SpotNewHeartSyncListener() {
            @Override
            public void spotNewHeartSync(int count) {
                int addCount = count - start_xin_number;
                if (addCount > 20) {
                    addCount = 20;
                }
                for (int i = 0; i < addCount; i++) {
                    mHeartLayout.addHeart();
                }
                // The baseline is set to the server value and the taps not yet sent stay on top of
                // it. The 1 s sync then sends just those and measures new taps from this point.
                xin_num_sync = count + xin_num_sync - start_xin_number;
                start_xin_number = count;
                spot7_detail_footer_like_num.setText(getXinNum(xin_num_sync));
            }
        });
    }

    //柱式礼物 初始化获取在线礼物列表
    private void initGiftByOnlineParams(final boolean initData) {
        // initData true only preloads the list; false also opens the window. A cached non-empty
        // list skips the request. Request errors have no listener and so pass silently, and a
        // reply with an empty result keeps the earlier list.
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_get_startshow_gift_list");
        if (giftListBeans != null && giftListBeans.size() > 0) {
            if (!initData) {
                currencyType = SpotApiUtils.getCurrenyType(mContext);
                mGiftWindow.show(mSpot7_live_detail_rl, giftListBeans);
            }
        } else {
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                        @Override
                        public void successResponse(String json) {
                            if (!ValidateHelper.isValidData(mContext, json, false))
                                return;
                            SpotLiveListGiftBean liveListGiftBean = JsonUtil.getJsonBean(json, SpotLiveListGiftBean.class);
                            if (liveListGiftBean != null) {
                                if (liveListGiftBean.getResult() != null && liveListGiftBean.getResult().size() > 0) {
                                    giftListBeans = liveListGiftBean.getResult();
                                }
                                if (!initData) {
                                    currencyType = SpotApiUtils.getCurrenyType(mContext);
                                    mGiftWindow.show(mSpot7_live_detail_rl, giftListBeans);
                                }
                            }
                        }
                    }, null);
        }
    }

    //柱式礼物
    protected void getNewGiftData() {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_comment") + "&topic_id=" + detailId;

        if (giftList != null && giftList.size() > 0) {
            // Asks only for gift comments (type 3) newer than the first item of the last
            // non-empty reply. Only the first request has no last_comment_id.
            url += "&last_comment_id=" + giftList.get(0).getId() + "&type=3";
        } else {
            // The first poll, or any poll before a non-empty reply, asks for gift comments without
            // a cursor.
            url += "&type=3";
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String json) {
                        if (!ValidateHelper.isValidData(mContext, json, false))
                            return;
                        // A non-empty reply replaces giftList, so the next poll's cursor comes from
                        // this reply; an empty one keeps the cursor.
                        ArrayList<SpotGiftContentBean> newGifts = SpotJsonUtil.getSpotLiveGiftLists(json);
                        if (newGifts != null && newGifts.size() > 0) {
                            giftList = newGifts;
                            // The reply is walked from its last item to its first, and the
                            // animations are queued in that order.
                            for (int i = giftList.size() - 1; i >= 0; i--) {
                                if (giftList.get(i) != null) {
                                    // A matching key is removed once it has been matched, so each
                                    // own gift is skipped only once.
                                    if (mineSendData.contains(giftList.get(i).getSend_user_id() + giftList.get(i).getCreate_time())) {
                                        mineSendData.remove(giftList.get(i).getSend_user_id() + giftList.get(i).getCreate_time());//自己赠送的礼物不显示
                                    } else {
                                        mSendGiftAnim.addGift(giftList.get(i));//礼物动画
                                    }
                                }
                            }
                        }
                    }
                }, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles only events tagged with this module's sign. Each marker event acts only when its
     * Boolean payload is true: new reports and messages show the tab marker, and the hide events
     * make it invisible. Danmaku events are drawn on the player.
     */
    @Override
    public void onEventMainThread(EventBean msg) {
        super.onEventMainThread(msg);
        if (EventUtil.isEvent(msg, sign, "hasnewreport")) {
            if (((Boolean) msg.object)) {
                Util.setVisibility(spot7_detail_acb_tab1_sign, View.VISIBLE);
            }
        }
        if (EventUtil.isEvent(msg, sign, "hidenewreportsign")) {
            if (((Boolean) msg.object)) {
                Util.setVisibility(spot7_detail_acb_tab1_sign, View.INVISIBLE);
            }
        }
        if (EventUtil.isEvent(msg, sign, "hasnewmessage")) {
            if (((Boolean) msg.object)) {
                Util.setVisibility(spot7_detail_acb_tab2_sign, View.VISIBLE);
            }
        }
        if (EventUtil.isEvent(msg, sign, "hidenewmessagesign")) {
            if (((Boolean) msg.object)) {
                Util.setVisibility(spot7_detail_acb_tab2_sign, View.INVISIBLE);
            }
        }
        if (EventUtil.isEvent(msg, sign, "DanMu_Content")) {//弹幕消息
            sendDanMu(msg);
        }
    }
    /**
     * Shared by every call to sendDanMu; danmusendcolor is overwritten on each call.
     */
    private Random randomColor = new Random();
    private int danmusendcolor;
    //发送弹幕
    private void sendDanMu(EventBean msg) {
        // Events without a message bean are ignored.
        Spot4LiveMessageBean bean = (Spot4LiveMessageBean) msg.object;
        if (bean != null) {
            danmusendcolor = Color.WHITE;
            int nextInt;
            // Picks a random display color for each incoming danmaku, each of the five equally
            // likely.
            nextInt = randomColor.nextInt(5) + 1;
            switch (nextInt) {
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
            }
            danmakuUtil.addDanmaku(bean.getContent(), 1, Util.toDip(5f), false, true, danmakuUtil.getCurrentPosition(), 16f, danmusendcolor);
        }
    }

    /**
     * Stops both handler loops and the shake-gift poller created in onResume; onResume starts them
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onPause();
        if (handler.hasMessages(GIFT_HEART_HANDLER)) {
            handler.removeMessages(GIFT_HEART_HANDLER);
        }
        if (handler.hasMessages(HEART_SYNC_HANDLER)) {
            handler.removeMessages(HEART_SYNC_HANDLER);
        }
        ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Statistics restart on a start that follows an onStop, provided the detail has loaded.
        if (videoState == -1 && spotBean != null) {
            onStatisticsAction();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoPlayer.onStop();
        videoState = -1;
        if (isExistVideo) {
            //统计停止
            if (mScheduledExecutorService != null) {
                ThreadPoolUtil.releaseThreadPool(mScheduledExecutorService);
                mScheduledExecutorService = null;
            }
            //视频统计
            SpotUtil.onSpotLiveStatisticsDisconnet(mContext, statisticsShareBean, videoPlayer.getCurrentPosition());
        }
    }

    /**
     * 直播云统计
     */
    private void onStatisticsAction() {
        // With a video, the periodic statistics are started and kept for onStop; without one, a
        // single page-finish report is sent.
        if (isExistVideo) {
            mScheduledExecutorService = SpotUtil.onSpotLiveStatistic(mContext, statisticsShareBean);
        } else {
            SpotUtil.onSpotDetailPageFinish(mContext, statisticsShareBean);
        }
    }

    /**
     * Forces landscape; onConfigurationChanged then hides the footer, stops polling and switches
     * the player.
     */
    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void loadVideoUrl(String id) {

    }

    @Override
    public void share() {
        // Landscape sharing sets from_full_video in sharePage.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sharePage(true);
        } else {
            sharePage(false);
        }
    }

    @Override
    public void back() {
        // In fullscreen, back returns to portrait instead of leaving the page.
        if (videoPlayer.isFull()) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void comment() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it first closes an open gift window, otherwise it
        // goes through back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mGiftWindow.isShowing()) {
                mGiftWindow.dismiss();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean notchAuto() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the footer, hearts, gift layer and shake button, stops both loops and
        // turns off live interaction. Portrait re-applies the footer mode, restarts the loops when
        // comments are open, shows the gift layer only on the chat tab with gifts toggled on, and
        // shows the shake button when giftUtil has a gift.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCanL2R = false;
            mGiftWindow.dismiss();//关闭礼物
            Util.setVisibility(spot7_detail_footer, View.GONE);
            Util.setVisibility(mHeartLayout, View.GONE);
            Util.setVisibility(rl_view_gift_anim, View.GONE);
            if (handler.hasMessages(GIFT_HEART_HANDLER)) {
                handler.removeMessages(GIFT_HEART_HANDLER);
            }
            if (handler.hasMessages(HEART_SYNC_HANDLER)) {
                handler.removeMessages(HEART_SYNC_HANDLER);
            }
            videoPlayer.setLiveInteractive(false);
            videoPlayer.onOrientationLandscape();
            Util.setVisibility(spot_shake_btn,View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCanL2R = true;
            setReportAuthority();
            if (!handler.hasMessages(GIFT_HEART_HANDLER) && openComment) {
                handler.sendEmptyMessage(GIFT_HEART_HANDLER);
            }
            if (!handler.hasMessages(HEART_SYNC_HANDLER) && openComment) {
                handler.sendEmptyMessage(HEART_SYNC_HANDLER);
            }
            if (TextUtils.equals(current_type, DETAIL_CHAT) && open_gift_state && isShowChat) {
                Util.setVisibility(rl_view_gift_anim, View.VISIBLE);
            }
            videoPlayer.setLiveInteractive(true);
            videoPlayer.onOrientationPortrait();
            Util.setVisibility(spot_shake_btn,giftUtil.isEixstGift() ? View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void sendDanMuMessage(Button btnSendDanMu, String danmuContent) {
        // Outgoing danmaku are sent through SpotUtil together with the topic id.
        SpotUtil.sendDanMuNews(mContext, this, detailId, api_data, btnSendDanMu, danmuContent);
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the recharge screen refreshes the balance, but only when gifts are
        // available.
        if (requestCode == REQCODE_BALANCE_RECHARGE && openComment && openGift && mGiftWindow != null) {//显示礼物
            mGiftWindow.updateBalance();//实时更新余额-直播间
        }
    }

    @Override
    protected void onDestroy() {
        // Setting handler to null makes a late detail reply return early in setData2View. The
        // countdown, elapsed-time and shake executors are released, the global API key set in
        // initConfig is cleared, and both registrations from onCreate are undone before the base
        // teardown.
        videoPlayer.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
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
        if (scheduledExecutorService != null)
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
        Variable.MODULE_API_KEY = null;
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void left2Right() {

    }
}
