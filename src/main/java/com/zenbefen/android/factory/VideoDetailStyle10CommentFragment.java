/*
 * Full, paged comment list shown in the activity's comment overlay. The fragment builds its own
 * presenter and adapter, starts a refresh as soon as its view is created, and pages through hot
 * comments by using the adapter's item count as the next offset. The close icon reports to the
 * activity through OnCloseCommentListener, and the activity's comment listener is attached to the
 * list. The fragment only requests comments, so setDataToComment is the one INewsView10 callback
 * with a body.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenbefen.android.factory.adapter.Detail10CommentAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.VideoDetailBean;
import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.presenter.NewsPresenterCompl10;
import com.zenbefen.android.factory.util.Detail10Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.INewsView10;
import com.zenbefen.android.factory.views.listener.OnCommentListener;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;

import java.util.List;

@SuppressLint("ValidFragment")
public class VideoDetailStyle10CommentFragment extends BaseFragment implements INewsView10, SmartRecyclerDataLoadListener {

    private View mContentView;
    private String id;
    private NewsPresenterCompl10 presenter;
    private Detail10CommentAdapter commentAdapter;
    private VideoDetailBean videoDetailBean;
    private OnCloseCommentListener onCloseCommentListener;
    private OnCommentListener onCommentListener;

    private SmartRecyclerViewLayout smartRecycleViewLayout;
    private ImageView detail10_comment_close_iv;

    /**
     * Data comes in through the constructor rather than through arguments; sign goes into a field
     * inherited from BaseFragment.
     */
    public VideoDetailStyle10CommentFragment(VideoDetailBean bean, String id, String sign, OnCloseCommentListener listener, OnCommentListener onCommentListener) {
        this.videoDetailBean = bean;
        this.id = id;
        this.sign = sign;
        this.onCloseCommentListener = listener;
        this.onCommentListener = onCommentListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.detail10_comment_layout, null);
        initView();
        setListener();
        return mContentView;
    }

    private void initView() {
        smartRecycleViewLayout = mContentView.findViewById(R.id.video_detail10_comment_smart_layout);
        detail10_comment_close_iv = mContentView.findViewById(R.id.detail10_comment_close_iv);

        // Load requests from the refresh layout come back to onLoadMore in this fragment.
        smartRecycleViewLayout.setSmartRecycleDataLoadListener(this);

        commentAdapter = new Detail10CommentAdapter(mContext, sign, fdb, getClass().getName());
        smartRecycleViewLayout.setAdapter(commentAdapter);

        if (onCommentListener != null) {
            smartRecycleViewLayout.setOnCommentListener(onCommentListener);
        }

        // The presenter reports back to this fragment as its INewsView10 and is built before the
        // first refresh, because onLoadMore uses it.
        presenter = new NewsPresenterCompl10(this, mDataRequestUtil, fdb, mContext);
        smartRecycleViewLayout.startRefresh();
    }


    private void setListener(){
        detail10_comment_close_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if(onCloseCommentListener!=null){
                    onCloseCommentListener.setOnCloseCommentListener();
                }
            }
        });
    }

    @Override
    public void onLoadMore(SmartRecyclerListener listener, boolean isPull) {
        //  pull为true是下拉刷新 false是上拉加载更多
        if (isPull) {
            // A pull starts again at offset 0 and replaces the list; loading more uses the number
            // of comments already shown as the offset, for example 40 after two pages of 20, and
            // appends.
            String api = Detail10Util.getHotCommentListUrl(id, videoDetailBean, false, 0);
            presenter.getCommentList(api, true);
        } else {
            String api = Detail10Util.getHotCommentListUrl(id, videoDetailBean, false, commentAdapter.getAdapterItemCount());
            presenter.getCommentList(api, false);
        }
    }


    @Override
    public void showDetailSuccess(VideoDetailBean videoDetailBean) {

    }

    @Override
    public void showDetailFail() {

    }

    @Override
    public void setDataToRelated(List<VideoDetailBean> list) {

    }

    @Override
    public void setDataToComment(List<CommentBean> list, boolean isRefresh) {

        if (isRefresh) {
            commentAdapter.clearData();
        }
        if (list != null && list.size() > 0) {
            commentAdapter.appendData(list);
        }
        // Loading more stays on only while full pages come back: with a DEFAULT_COUNT of 20, a
        // page of 20 comments keeps it on, while 7 comments or a null list turn it off.
        smartRecycleViewLayout.setPullLoadEnable(list != null && list.size() >= Variable.DEFAULT_COUNT);
        smartRecycleViewLayout.showDataComment(false);
    }


    /**
     * Implemented by the activity to hide the overlay when the close icon is tapped.
     */
    public interface OnCloseCommentListener {
        void setOnCloseCommentListener();
    }


}
