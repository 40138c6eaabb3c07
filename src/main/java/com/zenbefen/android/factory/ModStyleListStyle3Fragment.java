/*
 * Shows a configurable style list module as a pull-to-refresh recycler list that pages content
 * from a network API, shows a locally stored copy of the first page while waiting, and plays list
 * videos in a floating player. getModuleData copies module attributes into static
 * StyleListStyle3Variable fields that the JSON parsing reads. getContentView then builds the list,
 * starts the first load and wires the scroll listeners. onLoadMore builds the paged URL and feeds
 * loadDataFromDB and loadDataFromNet, which fill the adapter and switch the layout between data,
 * empty and failure states. Tapping a video item creates or reuses one VideoPlayerOfRecyclerView,
 * driven by the fragment's lifecycle, visibility and orientation callbacks, while event bus
 * messages toggle the action bar or force a refresh.
 */
package com.zenbefen.android.factory;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.listener.RecyclerHeaderMoveListener;
import com.zenbefen.android.factory.adapter.ModStyleListStyle3Adapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseModuleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.constants.StyleListApi;
import com.zenbefen.android.factory.list.OnDestoryListener;
import com.zenbefen.android.factory.list.recycler.VideoPlayerOfRecyclerView;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.StyleList1JsonUtil;
import com.zenbefen.android.factory.util.StyleListUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

public class ModStyleListStyle3Fragment extends BaseModuleFragment implements RecyclerDataLoadListener {
    /**
     * Last city name taken from Variable.MIX8_CITY_NAME; refreshCity compares against it to decide
     * whether page one must be reloaded.
     */
    private String location_city;
    private ImageView scrollToTopBtn;
    private RecyclerViewLayout recyclerViewLayout;
    /**
     * Boxed flag assigned in getModuleData; resetTopBtn unboxes it, so it must be set before the
     * first scroll callback arrives.
     */
    private Boolean showBackTop;

    /**
     * Bean read from the tag of the most recently tapped video view.
     */
    private ListVideoBean listVideoBean;
    /**
     * Created on the first video tap and reused afterwards; it stays null until then, which every
     * lifecycle callback here checks.
     */
    private VideoPlayerOfRecyclerView listVideoPlayer;
    private RecyclerHeaderMoveListener headerMoveListener;
    /**
     * Scroll callbacks taken from the current player; the list's scroll listener forwards to it
     * only while a player exists.
     */
    private VideoPlayerOfRecyclerView.IListScrollListener listScrollListener;

    private RelativeLayout locationLayout;
    private ModStyleListStyle3Adapter adapter;
    private ViewGroup parent;
    /**
     * Link opened by the floating location button; when it is empty, onCreateView does not add the
     * button.
     */
    private String suspensionButtonOutLink;

    /**
     * Set to true on the first initData call, even when that call skips loading for outlink
     * params, so setUserVisibleHint stops retrying the initial load after that.
     */
    private boolean dataIsInView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives bus events
        // for the fragment's whole life.
        EventUtil.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parent = new FrameLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.setLayoutParams(layoutParams);
        // This container sits at index 1 of rootLayout and is handed to the video player at
        // setParams.
        rootLayout.addView(parent, 1);
        // The location button needs a configured link and is left out in multi-app mode.
        if (!Util.isEmpty(suspensionButtonOutLink) && !ConfigureUtils.isMultiAppModle()) {
            addLocationbtn();
        }
        return rootLayout;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Attributes arrive as strings such as "0" or "1" and are converted to booleans; the
        // targets are static, so the last fragment to run this overwrites them for every reader.
        StyleListStyle3Variable.rollNoticeIsTop = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/rollNoticeIsTop", "0"));
        StyleListStyle3Variable.menuViewPagingEnabled = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/menuViewPagingEnabled", "0"));
        StyleListStyle3Variable.menuViewHasPageIndicator = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/menuViewHasPageIndicator", "0"));
        StyleListStyle3Variable.rollNoticeImgSize = ConfigureUtils.getMultiValue(module_data, "attrs/rollNoticeImgSize", "");
        StyleListStyle3Variable.rollNoticeImgIsRectangle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/rollNoticeImgIsRectangle", "0"));
        // Numeric attributes fall back to 4 menu items per line and list style 6 when missing.
        StyleListStyle3Variable.menuViewPagingLineCount = ConfigureUtils.getMultiNum(module_data, "attrs/item_count", 4);
        StyleListStyle3Variable.listDefaultStyle = ConfigureUtils.getMultiNum(module_data, "attrs/listDefaultStyle", 6);
        StyleListStyle3Variable.isCardStyle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCardStyle", "0"));
        StyleListStyle3Variable.leftAndRightPadding = SizeUtils.dp2px(7.0F);
        // Unless this attribute is set, resetTopBtn never shows the back-to-top button.
        showBackTop = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showBackTop", "0"));

    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Order matters: initView creates recyclerViewLayout, the adapter and the back-to-top
        // button, initData loads through them, and setListener attaches to that button.
        initView();
        initData();
        setListener();
        return recyclerViewLayout;
    }

    private void initView() {
        suspensionButtonOutLink = ConfigureUtils.getMultiValue(module_data, "attrs/suspensionButtonOutLink", "");
        recyclerViewLayout = new RecyclerViewLayout(mContext);
        // This fragment is the load callback, so pull-to-refresh and load requests from the layout
        // reach onLoadMore.
        recyclerViewLayout.setListLoadCall(this);
        recyclerViewLayout.setBackgroundColor(ModuleData.getListBgColor(this.module_data));

        adapter = new ModStyleListStyle3Adapter(mContext, module_data);
        adapter.setVideoPlayListener(imgListener);
        recyclerViewLayout.setAdapter(adapter);
        // Loading more by pulling is turned off, and the footer is kept from moving while it is
        // off.
        recyclerViewLayout.setPullLoadEnable(false);
        recyclerViewLayout.getxRefreshRecycleView().setMoveFootWhenDisablePullLoadMore(false);
        initScrollToTopBtn();
        onContentViewCreated(recyclerViewLayout);
    }

    private void initScrollToTopBtn() {
        scrollToTopBtn = new ImageView(mContext);
        // Starts hidden; resetTopBtn shows it once the list is scrolled away from the top.
        Util.setVisibility(scrollToTopBtn, View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dip2px(44), Util.dip2px(44));
        if (StyleListStyle3Variable.isCardStyle) {
            layoutParams.rightMargin = Util.dip2px(22);
        } else {
            layoutParams.rightMargin = Util.dip2px(12);
        }
        // Raised by menuHeight so the 44dp button sits above the bottom menu; card style moves it
        // 22dp in from the right edge instead of 12dp.
        layoutParams.bottomMargin = Util.dip2px(22) + menuHeight;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ThemeUtil.setImageResource(mContext, scrollToTopBtn, R.drawable.style3_list_back_top_icon);
        recyclerViewLayout.addView(scrollToTopBtn, layoutParams);
    }

    private void addLocationbtn() {
        locationLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = Util.dip2px(15);
        layoutParams.bottomMargin = Util.dip2px(20) + Util.dip2px(menuHeight);

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(Util.dip2px(30), Util.dip2px(30));
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView img = new ImageView(mContext);
        img.setLayoutParams(imgParams);
        ThemeUtil.setImageResource(mContext, img, R.drawable.style3_list_location_icon);
        locationLayout.addView(img);

        // The oval background is set on locationLayout, so this must run after that layout is
        // created.
        creatShapePress();
        rootLayout.addView(locationLayout, layoutParams);

        locationLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the configured link through Go2Util with the other arguments left empty.
                Go2Util.goTo(mContext, "", suspensionButtonOutLink, "", null);
            }
        });
    }

    private void creatShapePress() {
        // Oval filled and stroked with the main theme color; the stroke width of 1 is in pixels.
        GradientDrawable myGradientDrawable = new GradientDrawable();
        myGradientDrawable.setShape(GradientDrawable.OVAL);
        myGradientDrawable.setColor(Variable.MAIN_COLOR);
        myGradientDrawable.setStroke(1, Variable.MAIN_COLOR);
        locationLayout.setBackgroundDrawable(myGradientDrawable);
    }

    private void initData() {
        dataIsInView = true;
        // With the outlink marker as mxu_params no initial request is made, though dataIsInView is
        // already true.
        if (TextUtils.equals("mxu_outlink", mxu_params)) {
            return;
        }
        onLoadMore(recyclerViewLayout, true);
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        // Example: a refresh builds the content URL plus any mxu_params, then
        // "&count=20&offset=0"; a later load reuses the offset StyleList1JsonUtil holds, giving
        // "&count=20&offset=20" if that stored value is 20.
        String url = StyleListApi.getContentInfo(api_data);
        if (!Util.isEmpty(mxu_params)) {
            url += mxu_params;//外链参数
        }
        // A refresh resets the shared offset to 0; a load-more reads whatever offset
        // StyleList1JsonUtil currently stores.
        int offset = 0;
        if (isRefresh) {
            StyleList1JsonUtil.setOffset(offset);
        } else {
            offset = StyleList1JsonUtil.getOffset();
        }
        url += ("&count=20&offset=" + offset);

        // Cached rows are shown only when refreshing an empty list; the network response that
        // follows clears the adapter on refresh, so it replaces them.
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            loadDataFromDB(url);
        }
        loadDataFromNet(url, isRefresh);
    }

    private void setListener() {
        // Forwards scroll state and offsets to the active player's scroll listener only while both
        // exist, and re-evaluates the back-to-top button on every scroll.
        recyclerViewLayout.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listVideoPlayer != null && listScrollListener != null) {
                    listScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listVideoPlayer != null && listScrollListener != null) {
                    listScrollListener.onScrolled(recyclerView, dx, dy);
                }
                resetTopBtn(scrollToTopBtnEnable(recyclerView));
            }
        });

        scrollToTopBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                recyclerViewLayout.getRecyclerview().smoothScrollToPosition(0);
            }
        });
    }

    // the button is hidden while the list is at its top
    private void resetTopBtn(boolean atTop) {
        if (showBackTop) {
            if (atTop) {
                scrollToTopBtn.setVisibility(View.GONE);
            } else {
                scrollToTopBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    // true when the first item is visible and not scrolled
    private boolean scrollToTopBtnEnable(RecyclerView recyclerView) {
        // Example: a null or empty list, or a layout manager that is not linear, yields false,
        // which resetTopBtn treats as scrolled and so shows the button.
        boolean firstItemVisible = false;
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                firstItemVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
                // A top of 0 means the first child is not scrolled off at all; position 0 with a
                // top of -30 still counts as scrolled.
                boolean firstItemFlush = recyclerView.getChildAt(0).getTop() == 0;
                return firstItemVisible && firstItemFlush;
            }
        }
        return firstItemVisible;
    }


    private int loadDataFromDB(String url) {
        // Looked up by the exact request URL, the same key loadDataFromNet stores a refreshed
        // response under.
        DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            ArrayList<StyleListBean> list = StyleList1JsonUtil.getStyleList3Beans(dbListBean.getData(), StyleListStyle3Variable.rollNoticeIsTop);
            if (list != null && list.size() > 0) {
                adapter.appendData(list);
            }
            recyclerViewLayout.showData(false);
            return 1500;
        }
        return 100;
    }

    private void loadDataFromNet(final String url, final boolean isRefresh) {
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String jsonStr) {
                // Parsed with rollNoticeIsTop from getModuleData, so module attributes must be
                // loaded before the first response arrives.
                ArrayList<StyleListBean> list = StyleList1JsonUtil.getStyleList3Beans(jsonStr, StyleListStyle3Variable.rollNoticeIsTop);
                if (isRefresh) {
                    // On refresh the raw JSON replaces the cached copy for this URL, the rows from
                    // cache or earlier pages are dropped, and any open player is destroyed because
                    // the rows it was attached to are gone.
                    Util.save(fdb, DBListBean.class, jsonStr, url);
                    adapter.clearData();
                    if (listVideoPlayer != null) {
                        listVideoPlayer.onDestroy();
                    }
                }
                if (list != null && list.size() > 0) {
                    adapter.appendData(list);
                } else {
                    // An empty refresh ends in the empty state and returns before showData(true);
                    // an empty load-more keeps the existing rows and only shows a toast that there
                    // is no more data.
                    if (isRefresh) {
                        adapter.clearData();
                        recyclerViewLayout.showData(false);
                        return;
                    } else {
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                }
                recyclerViewLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(final String statusCode) {
                // The failure view appears only when nothing is shown, so a failed load-more, or a
                // failed refresh over cached rows, keeps the list; the refresh indicator is
                // stopped either way.
                if (adapter.getAdapterItemCount() == 0) {
                    recyclerViewLayout.showFailure();
                }
                recyclerViewLayout.stopRefresh();
                // The connection toast appears only when the device is offline, not for other
                // request errors.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Retries the initial load when the page becomes visible with an empty adapter before
        // initData has run; leaving the page destroys the player.
        if (isVisibleToUser && !dataIsInView) {
            if (adapter != null && adapter.getAdapterItemCount() == 0) {
                initData();
            }
        }
        if (!isVisibleToUser && listVideoPlayer != null) {
            listVideoPlayer.onDestroy();
        }

        // Runs on every visibility change, both when the page is shown and when it is hidden.
        refreshCity();
    }

    private void refreshCity() {
        try {
            // The first call only records the city; a later call reloads page one when the global
            // city differs, e.g. recorded "A" and now "B" triggers a refresh and records "B".
            if (!TextUtils.isEmpty(location_city) && !TextUtils.equals(location_city, Variable.MIX8_CITY_NAME)) {
                onLoadMore(recyclerViewLayout, true);
            }
            location_city = Variable.MIX8_CITY_NAME;
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listVideoPlayer != null) {
            listVideoPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // In portrait the player is destroyed; in other orientations it is only paused, so
            // playback survives the pause.
            if (mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onDestroy();
                }
            } else {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Same orientation rule as onPause, with the player's stop in place of pause.
            if (mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onDestroy();
                }
            } else {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onStop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (listVideoPlayer != null) {
                listVideoPlayer.onDestroy();
            }
            EventUtil.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        // A video_play_action event for this module's sign carrying 2 hides the action bar and
        // marks it hidden; any other value shows it again.
        if (EventUtil.isEvent(eventBean, sign, "video_play_action")) {
            if ((Integer) eventBean.object == 2) {
                actionBar.setHide_actionBar(true);
                Util.setVisibility(actionBar, View.GONE);
            } else {
                Util.setVisibility(actionBar, View.VISIBLE);
            }
        } else if (EventUtil.isEvent(eventBean, "fresh_column_name_sign", "fresh_column_name")) {
            // Recording the current city first keeps the next refreshCity call from starting a
            // second reload for the same change.
            location_city = Variable.MIX8_CITY_NAME;
            recyclerViewLayout.startRefreshWithAnim();
        }
    }

    /**
     * Click handler passed to the adapter for video items; the tapped view's tag must hold a
     * ListVideoBean, and taps with no tag or no URL do nothing beyond a toast.
     */
    OnClickEffectiveListener imgListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            try {
                listVideoBean = (ListVideoBean) v.getTag();
                if (listVideoBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(listVideoBean.getUrl())) {
                    showToast(ResourceUtils.getString(R.string.style_list_no_video));
                    return;
                }

                // One player object is reused: a later tap destroys the current playback first,
                // then re-initialises the player at the tapped view's measured size.
                if (listVideoPlayer == null) {
                    listVideoPlayer = new VideoPlayerOfRecyclerView();
                } else {
                    listVideoPlayer.onDestroy();
                }
                listVideoPlayer.initVideoView(mContext, module_data, v.getMeasuredWidth(), v.getMeasuredHeight());
                // Casts the recycler's layout manager to LinearLayoutManager; any exception in
                // this handler is caught and only printed.
                listVideoPlayer.setParams(parent, ((LinearLayoutManager) recyclerViewLayout.getRecyclerview().getLayoutManager()));
                listVideoPlayer.setFragmentParent(tintManager, rootLayout);
                listScrollListener = listVideoPlayer.getScrollListener();
                headerMoveListener = listVideoPlayer.getHeaderMoveListener();
                // The refresh header's movement listener is replaced by the one from the current
                // player.
                recyclerViewLayout.getxRefreshRecycleView().setHeaderMoveListener(headerMoveListener);
                // Playback is tagged with containerSign when it is set, and otherwise with this
                // module's sign.
                if (Util.isEmpty(containerSign)) {
                    listVideoPlayer.setPlayInfo(listVideoBean, sign);
                } else {
                    listVideoPlayer.setPlayInfo(listVideoBean, containerSign);
                }

                // Records watch percent, position statistics and the watch action whenever the
                // player is destroyed, against the video this player was started with.
                final ListVideoBean playBean = listVideoBean;
                listVideoPlayer.setOnDestoryListener(new OnDestoryListener() {
                    @Override
                    public void destory() {
                        playBean.setCurrentPercent(listVideoPlayer.getVideoPlayer().getCurrentPercent());
                        StyleListUtil.onVideoStatisticsAction(mContext, playBean, listVideoPlayer.getVideoPlayer().getCurrentPosition());
                        StyleListUtil.onWatchAction(playBean);
                    }
                });
                listVideoPlayer.startMoveFloatContainer(v, true);

                // The statistics bundle carries only the video id.
                Bundle bundle = new Bundle();
                bundle.putString("id", listVideoBean.getId());
                ThirdStatisticsUtil.onListVideoPlayAction(mContext, bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player receives the new configuration only once it has an inner video player; the
        // list itself is shown in portrait and hidden in any other orientation.
        if (listVideoPlayer != null && listVideoPlayer.getVideoPlayer() != null) {
            listVideoPlayer.onConfigurationChanged(newConfig);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Util.setVisibility(recyclerViewLayout, View.VISIBLE);
        } else {
            Util.setVisibility(recyclerViewLayout, View.GONE);
        }
    }

    @Override
    protected void destoryRequest() {

    }
}
