/*
 * Shows the live room's reports in a RecyclerView and reloads them on a fixed poll. onCreateView
 * reads the arguments, attaches the adapter and runs the poll runnable once. That runnable loads,
 * then reposts itself on the main-thread handler every POLL_TIME ms until onDestroyView clears the
 * handler. Each load builds its URL from sign, detailId and sortPositive and replaces the
 * adapter's lines with the parsed list. count keeps the last list size so the next answer can tell
 * whether reports were added.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.Spot7MessageAdapter;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * The live tab of a live room: the host's reports (API "tuwenol_thread"), oldest or newest first,
 * polled every 30 s. New reports while the tab is not shown raise "hasnewreport".
 */
public class ModSpotStyle7DetailLiveFragment extends Fragment {
    static final long POLL_TIME = 30 * 1000;
    private String sign;
    private String detailId;
    private boolean isManage;
    private boolean sortPositive;
    private VideoPlayerBase player;
    private RecyclerView mSpot7_detail_live_lv;
    private final Spot7MessageAdapter adapter = new Spot7MessageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds -1 until the first answer, so the first list is never counted as new; after that it
     * holds the size of the last list.
     */
    private int count = -1;

    public static ModSpotStyle7DetailLiveFragment newInstance(String sign, String detailId, boolean isManage,
                                                              VideoPlayerBase player, boolean sortPositive) {
        ModSpotStyle7DetailLiveFragment fragment = new ModSpotStyle7DetailLiveFragment();
        Bundle args = new Bundle();
        args.putString("sign", sign);
        args.putString("id", detailId);
        args.putBoolean("isManage", isManage);
        args.putBoolean("sortPositive", sortPositive);
        fragment.setArguments(args);
        fragment.player = player;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sign = requireArguments().getString("sign");
        detailId = requireArguments().getString("id");
        isManage = requireArguments().getBoolean("isManage");
        sortPositive = requireArguments().getBoolean("sortPositive");
        mSpot7_detail_live_lv = new RecyclerView(inflater.getContext());
        mSpot7_detail_live_lv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSpot7_detail_live_lv.setAdapter(adapter);
        // Runs the first load at once; the same call also queues the next run, so polling starts
        // together with the view.
        poll.run();
        return mSpot7_detail_live_lv;
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
            // Reposts right after starting a load without waiting for its answer, so a request
            // goes out every 30 s even if the previous one has not returned.
            handler.postDelayed(this, POLL_TIME);
        }
    };

    /**
     * Keeps the new order for later polls and loads once now; the poll goes on with its own 30 s
     * schedule.
     */
    public void refreshData(boolean sortPositive) {
        this.sortPositive = sortPositive;
        load();
    }

    private void load() {
        // For example, sortPositive true gives "...&topic_id=<detailId>&sort=asc" and false gives
        // "sort=desc".
        String url = ConfigureUtils.getUrl(ConfigureUtils.getApiData(sign), "tuwenol_thread") + "&topic_id=" + detailId
                + "&sort=" + (sortPositive ? "asc" : "desc");
        DataRequestUtil.getInstance(getContext()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                ArrayList<Spot4LiveMessageBean> list = SpotJsonUtil.getSpotMessageList(json);
                // Fires only when an earlier size exists, the list grew and the tab is hidden. For
                // example, count 5 and a 7-item answer while hidden posts "hasnewreport", but an
                // equal or smaller list posts nothing.
                if (count >= 0 && list.size() > count && !getUserVisibleHint()) {
                    EventUtil.getInstance().post(sign, "hasnewreport", true);
                }
                // Stored whether or not the event fired, so the next poll compares against this
                // answer.
                count = list.size();
                adapter.setLines(Spot7MessageAdapter.lines(list));
            }
        }, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // sign is set only in onCreateView, so a visibility change before the view exists posts
        // nothing.
        if (isVisibleToUser && sign != null) {
            EventUtil.getInstance().post(sign, "hidenewreportsign", true);
        }
    }

    public RecyclerView getmSpot7_detail_live_lv() {
        return mSpot7_detail_live_lv;
    }

    @Override
    public void onDestroyView() {
        // Removing every callback ends the poll loop; otherwise the runnable would keep reposting
        // and loading after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
