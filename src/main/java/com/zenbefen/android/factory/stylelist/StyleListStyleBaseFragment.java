/*
 * Base fragment for a style list that loads its data through a presenter supplied by a subclass
 * and plays list videos in one floating player laid over the RecyclerView. getModuleData obtains
 * the presenter, then getContentView takes the list layout from it, forwards scroll events and
 * starts the first refresh; onLoadMore schedules the database and network loads. A click on a
 * video item sets up the shared VideoPlayerOfRecyclerView inside the parent container and makes
 * its scroll listener current. The lifecycle and configuration callbacks then pause, stop or
 * destroy that player, mostly depending on orientation.
 */
package com.zenbefen.android.factory.stylelist;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.base.BaseModuleFragment;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.list.OnDestoryListener;
import com.zenbefen.android.factory.list.recycler.VideoPlayerOfRecyclerView;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstylelistbase.R;
import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.StyleListUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SPUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

public abstract class StyleListStyleBaseFragment extends BaseModuleFragment
        implements SmartRecyclerDataLoadListener {
    /**
     * The fragment arguments, passed as they are to every presenter load; null when no arguments
     * were set.
     */
    protected Bundle dataBundle;
    protected StyleListBasePresenter styleListPresenter;
    protected SmartRecyclerViewLayout recyclerViewLayout;

    /**
     * Set on the scheduled thread once refreshFromNet has been called, and read in getContentView,
     * so a rebuilt content view skips its initial refresh.
     */
    protected boolean dataIsInView;//数据展示出来了就不刷新了

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The container is created and added to rootLayout once. Later calls reuse it, and the video
        // player is placed inside it through setParams.
        if (parent == null) {
            parent = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            parent.setLayoutParams(params);
            rootLayout.addView(parent);
        }

        // A view returned from onCreateView must have no parent, so rootLayout is detached from the
        // parent it had last time before being handed back.
        ViewGroup mainMainParent = (ViewGroup) rootLayout.getParent();
        if (mainMainParent != null) {
            mainMainParent.removeView(rootLayout);
        }
        return rootLayout;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // A subclass may return null here, in which case setViewImpl is skipped; getContentView
        // still dereferences the presenter, so it needs a non-null one.
        styleListPresenter = getPresenter();
        if (null != styleListPresenter)
            styleListPresenter.setViewImpl(getViewImpl());
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Unregistered only in onDestroy.
        EventUtil.getInstance().register(this);
        //noinspection unchecked
        recyclerViewLayout = styleListPresenter.getRecyclerView();
        // With this fragment as load listener, pull-to-refresh and load-more on the layout both
        // come back into onLoadMore.
        recyclerViewLayout.setSmartRecycleDataLoadListener(this);

        setScrollListener();
        onContentViewCreated(recyclerViewLayout);

        if (!dataIsInView) {
            onLoadMore(recyclerViewLayout, true);
        }

        return recyclerViewLayout;
    }

    @Override
    public void onLoadMore(SmartRecyclerListener layout, boolean isRefresh) {
        // Any playing video is torn down before the list changes, on refresh and on load more
        // alike, which fires its destroy listener so progress and statistics are recorded first.
        if (listVideoPlayer != null) {
            listVideoPlayer.onDestroy();
        }

        if (isRefresh) {
            // Delay for the network refresh; when the list is empty the cached data is shown first
            // and refreshFromDB's return value replaces it, so a return of 300 schedules the
            // network call with 300 instead of 100.
            int preRefreshDelay = 100;
            if (styleListPresenter.isListEmpty()) {
                preRefreshDelay = styleListPresenter.refreshFromDB(dataBundle);
            }
            ThreadPoolUtil.executeScheduledThread(new Runnable() {
                @Override
                public void run() {
                    styleListPresenter.refreshFromNet(dataBundle);
                    // Written on the scheduled thread right after refreshFromNet returns.
                    dataIsInView = true;
                }
            }, preRefreshDelay);
        } else {
            ThreadPoolUtil.executeScheduledThread(new Runnable() {
                @Override
                public void run() {
                    styleListPresenter.loadMoreFromNet(dataBundle);
                }
            }, 100);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the visible page destroys the player, so a video never keeps playing on a page
        // the user cannot see.
        if (!isVisibleToUser && listVideoPlayer != null) {
            listVideoPlayer.onDestroy();
        }
    }

    //点击列表视频事件
    protected OnClickEffectiveListener videoListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View view) {
            // The clicked item's tag carries its bean; a click on a view with any other tag does
            // nothing.
            if (view.getTag() instanceof ListVideoBean) {
                listVideoBean = (ListVideoBean) view.getTag();
                if (listVideoBean == null) {
                    return;
                }

                // A bean without a URL only shows a toast and leaves any current player untouched.
                if (TextUtils.isEmpty(listVideoBean.getUrl())) {
                    showToast(ResourceUtils.getString(R.string.style_list_no_video));
                    return;
                }

                // One player is reused across clicks; destroying the old one fires the listener it
                // was given earlier, which still holds the previous bean even though listVideoBean
                // was already replaced above.
                if (listVideoPlayer == null) {
                    listVideoPlayer = new VideoPlayerOfRecyclerView();
                } else {
                    listVideoPlayer.onDestroy();
                }
                // The player is sized to the clicked item's measured width and height.
                listVideoPlayer.initVideoView(mContext, module_data, view.getMeasuredWidth(), view.getMeasuredHeight());
                listVideoPlayer.setParams(parent, (LinearLayoutManager) recyclerViewLayout.getRecyclerView().getLayoutManager());
                listVideoPlayer.setFragmentParent(tintManager, rootLayout);
                // A missing is_audio value is passed as "0".
                listVideoPlayer.setIsAudio(TextUtils.isEmpty(listVideoBean.getIs_audio()) ? "0" : listVideoBean.getIs_audio());
                listVideoPlayer.setShowTitle(false);

                //monitor scroll to start video
                scrollListener = listVideoPlayer.getScrollListener();

                smartRecycleMoveListener = listVideoPlayer.getSmartRecycleMoveListener();
                recyclerViewLayout.setSmartRecycleMoveListener(smartRecycleMoveListener);

                // containerSign is preferred when it is set; otherwise the fragment's own sign is
                // used.
                if (Util.isEmpty(containerSign)) {
                    listVideoPlayer.setPlayInfo(listVideoBean, sign);
                } else {
                    listVideoPlayer.setPlayInfo(listVideoBean, containerSign);
                }
                // Both branches start the player quiet and apply the volume state; only audio
                // items also get the bean's image as the audio logo.
                if (!TextUtils.isEmpty(listVideoBean.getIs_audio()) && ConvertUtils.toBoolean(listVideoBean.getIs_audio())) {
                    listVideoPlayer.setShowQuiet(true);
                    listVideoPlayer.setVolumeState();
                    listVideoPlayer.setAudioLogo(listVideoBean.getImg_url());
                } else {
                    listVideoPlayer.setShowQuiet(true);
                    listVideoPlayer.setVolumeState();
                }
                listVideoPlayer.needShareState(true);
                // When the player is destroyed, its current percent is stored on the bean it played,
                // and the position and watch statistics are sent for it.
                final ListVideoBean playedBean = listVideoBean;
                listVideoPlayer.setOnDestoryListener(new OnDestoryListener() {
                    @Override
                    public void destory() {
                        //播放器销毁时记录观看进度和统计
                        playedBean.setCurrentPercent(listVideoPlayer.getVideoPlayer().getCurrentPercent());
                        StyleListUtil.onVideoStatisticsAction(mContext, playedBean, listVideoPlayer.getVideoPlayer().getCurrentPosition());
                        StyleListUtil.onWatchAction(playedBean);
                    }
                });
                listVideoPlayer.startMoveFloatContainer(view, true);

                // The play statistic carries only the bean's id, under the key "id".
                Bundle mBundle = new Bundle();
                mBundle.putString("id", listVideoBean.getId());
                ThirdStatisticsUtil.onListVideoPlayAction(mContext, mBundle);
            }
        }
    };
    /**
     * The scroll listener of the player last set up by a click; null until the first video click.
     */
    private VideoPlayerOfRecyclerView.IListScrollListener scrollListener;

    //这里scrollListener 为 VideoPlayerOfRecyclerView的全局监听器,保证滑动的范围
    private void setScrollListener() {
        recyclerViewLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listVideoPlayer != null && scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listVideoPlayer != null && scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    private VideoPlayerOfRecyclerView listVideoPlayer;
    /**
     * RelativeLayout created once in onCreateView and added to rootLayout; each new player is
     * placed inside it through setParams.
     */
    private ViewGroup parent;
    private ListVideoBean listVideoBean;
    private SmartRecycleMoveListener smartRecycleMoveListener;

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
            // In portrait the player is paused if its share state is on and destroyed otherwise;
            // in any other orientation it is only paused. Exceptions are printed instead of
            // thrown, so onPause always finishes.
            if (mContext != null && mContext.getResources() != null
                    && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (listVideoPlayer != null) {
                    boolean share = listVideoPlayer.getShare();
                    if (share) {
                        listVideoPlayer.onPause();
                    } else {
                        listVideoPlayer.onDestroy();
                    }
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
            // In portrait the player is destroyed when the fragment stops; otherwise it is only
            // stopped, so it can be picked up again when the fragment returns.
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
        // Each destroy stores VOLUME_IS_QUIET as true in preferences, whether or not a video
        // played.
        SPUtils.getInstance().put("VOLUME_IS_QUIET", true);
        EventUtil.getInstance().unregister(this);
        try {
            if (listVideoPlayer != null) {
                listVideoPlayer.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a player nothing changes, so the list stays visible and no tab event is posted.
        if (listVideoPlayer == null) {
            return;
        }

        if (listVideoPlayer != null && listVideoPlayer.getVideoPlayer() != null) {
            listVideoPlayer.onConfigurationChanged(newConfig);
        }
        // Portrait shows the list and posts 1, any other orientation hides the list and posts 2.
        // The sign checked is containerSign when isFromListContainer is 1 and sign otherwise, and
        // nothing is posted when isMoreModule is true for that sign.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Util.setVisibility(recyclerViewLayout, View.VISIBLE);
            if (isFromListContainer == 1) {
                if (!ConfigureUtils.isMoreModule(containerSign)) {
                    EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", Integer.valueOf(1));
                }
            } else {
                if (!ConfigureUtils.isMoreModule(sign)) {
                    EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", Integer.valueOf(1));
                }
            }
        } else {
            Util.setVisibility(recyclerViewLayout, View.GONE);
            if (isFromListContainer == 1) {
                if (!ConfigureUtils.isMoreModule(containerSign)) {
                    EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", Integer.valueOf(2));
                }
            } else {
                if (!ConfigureUtils.isMoreModule(sign)) {
                    EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", Integer.valueOf(2));
                }
            }
        }
    }

    /**
     * Called from getModuleData; its result also provides the RecyclerView layout and runs every
     * load.
     */
    protected abstract StyleListBasePresenter getPresenter();

    /**
     * Given to the presenter in getModuleData, only when the presenter is non-null.
     */
    protected abstract StyleListBaseView getViewImpl();
}
