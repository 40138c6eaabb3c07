/*
 * Binds each CommentBean reply to one inflated row whose single text view shows the nickname and
 * the content joined by a full-width colon. Both creation paths return a plain RVBaseViewHolder,
 * and items and inflater come from the base adapter.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

/** The replies under a comment: "name: text" per row. */
public class Detail10CommentReplyAdapter extends BaseSimpleSmartRecyclerAdapter<CommentBean, RVBaseViewHolder> {

    public Detail10CommentReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies the layout params.
        return new RVBaseViewHolder(inflater.inflate(R.layout.detail10_comment_reply_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        CommentBean reply = items.get(position);
        holder.setTextView(R.id.detail10_comment_reply_tv, reply.getNickName() + "：" + reply.getContent());
    }
}
