/*
 * Lists related videos by title and opens a video's content URL when its line is tapped. The host
 * calls updateVideoList with a topic id. If the fragment has no context yet, the id is parked in
 * pendingTopicId and onCreateView sends the request once the list view exists. Each answer
 * replaces videos and the adapter's lines together, so a line's position indexes the matching
 * SpotBean.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.Spot7MessageAdapter;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * The related tab of a live room: the videos related to the room's video (API
 * "tuwenol_related_video"); a tap opens a video's link.
 */
public class ModSpotStyle7DetailRelatedFragment extends Fragment {
    private String sign;
    /**
     * Topic id asked for while the fragment had no context; onCreateView loads it when it is not
     * null.
     */
    private String pendingTopicId;
    private final Spot7MessageAdapter adapter = new Spot7MessageAdapter();
    /**
     * Kept in the same order as the adapter's lines, which is what lets a tapped position be used
     * as an index here.
     */
    private final List<SpotBean> videos = new ArrayList<>();

    public static ModSpotStyle7DetailRelatedFragment newInstance(String sign) {
        ModSpotStyle7DetailRelatedFragment fragment = new ModSpotStyle7DetailRelatedFragment();
        Bundle args = new Bundle();
        args.putString("sign", sign);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sign = requireArguments().getString("sign");
        RecyclerView rv = new RecyclerView(inflater.getContext());
        rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        rv.setAdapter(adapter);
        adapter.setOnLineClickListener(new Spot7MessageAdapter.OnLineClickListener() {
            @Override
            public void onLineClick(int position) {
                // The position comes from the lines built from videos in the same order, so the
                // index points at the tapped video.
                SpotBean video = videos.get(position);
                Go2Util.goTo(getContext(), "", video.getContent_url(), video.getTitle(), null);
            }
        });
        if (pendingTopicId != null) {
            updateVideoList(pendingTopicId);
        }
        return rv;
    }

    public void updateVideoList(String topicId) {
        // With no context the request cannot be made, so the id waits for onCreateView.
        if (getContext() == null) {
            pendingTopicId = topicId;
            return;
        }
        // Read from the arguments because the field of the same name is only set in onCreateView
        // and may still be null here.
        String sign = requireArguments().getString("sign");
        String url = ConfigureUtils.getUrl(ConfigureUtils.getApiData(sign), "tuwenol_related_video") + "&id=" + topicId;
        DataRequestUtil.getInstance(getContext()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // Cleared first so only the latest answer is kept; the titles below follow the
                // same order, keeping positions aligned.
                videos.clear();
                videos.addAll(SpotJsonUtil.getSpotDetailList(json));
                List<CharSequence> titles = new ArrayList<>();
                for (SpotBean v : videos) {
                    titles.add(v.getTitle());
                }
                adapter.setLines(titles);
            }
        }, null);
    }
}
