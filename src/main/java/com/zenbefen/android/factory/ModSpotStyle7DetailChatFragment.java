/*
 * Shows a list of chat messages, refreshed by a self-repeating poll that starts in onCreateView
 * and stops in onDestroyView, and by EventUtil events carrying this room's sign. count holds the
 * size of the last list, so growth between loads can be detected. While the tab is shown, it posts
 * hidenewmessagesign for the sign.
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
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * The chat tab of a live room: the viewers' messages (API "tuwenol_comment", type 1), polled every
 * 10 s and at once when a message was sent. New messages while the tab is not shown raise
 * "hasnewmessage".
 */
public class ModSpotStyle7DetailChatFragment extends Fragment {
    private static final long POLL_TIME = 10 * 1000;
    private String sign;
    private String detailId;
    private RecyclerView mSpot7_detail_chat_rv;
    private final Spot7MessageAdapter adapter = new Spot7MessageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 means no load has finished yet, so the first result never counts as new messages.
     */
    private int count = -1;

    public static ModSpotStyle7DetailChatFragment newInstance(String sign, String detailId) {
        ModSpotStyle7DetailChatFragment fragment = new ModSpotStyle7DetailChatFragment();
        Bundle args = new Bundle();
        args.putString("sign", sign);
        args.putString("id", detailId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sign = requireArguments().getString("sign");
        detailId = requireArguments().getString("id");
        mSpot7_detail_chat_rv = new RecyclerView(inflater.getContext());
        mSpot7_detail_chat_rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSpot7_detail_chat_rv.setAdapter(adapter);
        EventUtil.getInstance().register(this);
        // Runs the first load at once; each run then schedules the next one 10 s later on the main
        // handler.
        poll.run();
        return mSpot7_detail_chat_rv;
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
            handler.postDelayed(this, POLL_TIME);
        }
    };

    private void load() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.getApiData(sign), "tuwenol_comment") + "&topic_id=" + detailId
                + "&type=1";
        DataRequestUtil.getInstance(getContext()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                ArrayList<Spot4LiveMessageBean> list = SpotJsonUtil.getSpotMessageList(json);
                // New messages are signalled only after a first load, when the list has grown and
                // the tab is hidden. For example, going from 8 to 10 messages while hidden posts
                // hasnewmessage, but staying at 8 or shrinking does not.
                if (count >= 0 && list.size() > count && !getUserVisibleHint()) {
                    EventUtil.getInstance().post(sign, "hasnewmessage", true);
                }
                count = list.size();
                adapter.setLines(Spot7MessageAdapter.lines(list));
                if (list.size() > 0) {
                    // Scrolls to the last item so the newest message is in view after every load,
                    // including polled ones.
                    mSpot7_detail_chat_rv.scrollToPosition(list.size() - 1);
                }
            }
        }, null);
    }

    /** A message this user sent (shown as danmaku) is fetched into the list at once. */
    public void onEventMainThread(EventBean event) {
        // Only DanMu_Content events for this fragment's sign trigger an extra load.
        if (EventUtil.isEvent(event, sign, "DanMu_Content")) {
            load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // sign is null until onCreateView has read the arguments, so a visibility change before
        // that posts nothing.
        if (isVisibleToUser && sign != null) {
            EventUtil.getInstance().post(sign, "hidenewmessagesign", true);
        }
    }

    public RecyclerView getmSpot7_detail_chat_rv() {
        return mSpot7_detail_chat_rv;
    }

    @Override
    public void onDestroyView() {
        // Removes the pending poll so no load runs after the view is gone, and unregistering stops
        // event-driven loads.
        handler.removeCallbacksAndMessages(null);
        EventUtil.getInstance().unregister(this);
        super.onDestroyView();
    }
}
