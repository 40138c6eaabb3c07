/*
 * Builds a black FrameLayout holding a centred white title, sized by initVideoView, and floats it
 * inside the container given to setParams. startMoveFloatContainer attaches it to that container
 * once and offsets it to sit over the anchor row. The scroll listener then shifts it by each
 * scroll delta so it stays over the row. initVideoView must run first, because the positioning,
 * title and scroll calls all return early while the view is null. onDestroy detaches the view and
 * notifies the listener only if the view was attached.
 */
package com.zenbefen.android.factory.list.recycler;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.listener.RecyclerHeaderMoveListener;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.list.OnDestoryListener;
import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.util.ui.SystemBarTintManager;

import java.util.Map;

/**
 * The inline player of a list: a floating view laid over the tapped row that follows the list's scroll.
 * Decoding video is a device this program runs without: the view is a plain stand-in showing the video's
 * title, and its player reports no progress.
 */
public class VideoPlayerOfRecyclerView {

    /** The list's scroll, passed on to the floating view. */
    public interface IListScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /** The playback state. */
    public static class ListPlayer {
        /**
         * Both getters return constants, so any position read from here is the start of the video.
         */
        public String getCurrentPercent() {
            return "0";
        }

        public long getCurrentPosition() {
            return 0;
        }
    }

    private FrameLayout videoView;
    private TextView titleView;
    private ViewGroup container;
    private ListPlayer player;
    private OnDestoryListener onDestoryListener;
    private String isAudio = "0";
    private boolean share;

    public void initVideoView(Context context, Map<String, String> module_data, int width, int height) {
        videoView = new FrameLayout(context);
        videoView.setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        videoView.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // Until this runs, getVideoPlayer returns null.
        player = new ListPlayer();
    }

    /**
     * Only the container is kept; later positioning depends on it.
     */
    public void setParams(ViewGroup container, LinearLayoutManager layoutManager) {
        this.container = container;
    }

    public void setFragmentParent(SystemBarTintManager tintManager, ViewGroup layout) {
    }

    public void setPlayInfo(ListVideoBean bean, String sign) {
        // This does nothing if it is called before initVideoView or with a null bean.
        if (titleView != null && bean != null) titleView.setText(bean.getTitle());
    }

    public void setOnDestoryListener(OnDestoryListener listener) {
        onDestoryListener = listener;
    }

    public ListPlayer getVideoPlayer() {
        return player;
    }

    /** Lays the player over anchor. */
    public void startMoveFloatContainer(View anchor, boolean show) {
        if (container == null || videoView == null) return;
        // The view is added only while it has no parent, so repeated calls move it rather than
        // adding it again.
        if (videoView.getParent() == null) container.addView(videoView);
        int[] a = new int[2];
        int[] c = new int[2];
        anchor.getLocationInWindow(a);
        container.getLocationInWindow(c);
        // The offset is the anchor's window position minus the container's. Example: an anchor at
        // (0, 500) and a container at (0, 200) give a translation of (0, 300).
        videoView.setTranslationX(a[0] - c[0]);
        videoView.setTranslationY(a[1] - c[1]);
        videoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public IListScrollListener getScrollListener() {
        return new IListScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling the list down by dy moves the view up by the same amount. Example: a
                // translationY of 300 and a dy of 40 leave it at 260, still over the row.
                if (videoView != null) videoView.setTranslationY(videoView.getTranslationY() - dy);
            }
        };
    }

    public RecyclerHeaderMoveListener getHeaderMoveListener() {
        return offsetY -> {
            if (videoView != null) videoView.setTranslationY(videoView.getTranslationY());
        };
    }

    public SmartRecycleMoveListener getSmartRecycleMoveListener() {
        return offsetY -> {
        };
    }

    public void setIsAudio(String isAudio) {
        this.isAudio = isAudio;
    }

    public void setShowTitle(boolean show) {
        if (titleView != null) titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowQuiet(boolean quiet) {
    }

    public void setVolumeState() {
    }

    public void setAudioLogo(String url) {
    }

    public void needShareState(boolean need) {
        // The share flag is only stored here and returned by getShare.
        share = need;
    }

    public boolean getShare() {
        return share;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    /** Removes the player and tells the destroy listener. */
    public void onDestroy() {
        // The listener is told only when the view was attached, so destroying a player that was
        // never shown notifies no one. videoView is kept, so a later startMoveFloatContainer would
        // attach it again.
        if (videoView != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            if (onDestoryListener != null) onDestoryListener.destory();
        }
    }
}
