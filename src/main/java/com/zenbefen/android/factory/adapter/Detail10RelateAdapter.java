/*
 * Fills each related-video row with a 160x90 dp thumbnail, title, source, click-count text and
 * formatted publish time, and passes row taps to an optional listener. The duration label is shown
 * only when the item has a non-empty duration. A tap reports the position given to the bind that
 * set up the row, and does nothing when no listener is set.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.VideoDetailBean;
import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Detail10Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

public class Detail10RelateAdapter extends BaseSimpleSmartRecyclerAdapter<VideoDetailBean, RVBaseViewHolder> {

    /**
     * Optional; set through setOnItemClickListener and checked for null on each tap.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Detail10RelateAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(inflater.inflate(R.layout.detail10_video_relate_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        VideoDetailBean bean = items.get(position);
        holder.setImageView(R.id.video_detail10_relate_riv, bean.getIndexpic(), SizeUtils.dp2px(160f), SizeUtils.dp2px(90f));
        // The label is hidden rather than left alone, because rows are recycled and would
        // otherwise keep the previous item's duration.
        if (Util.isEmpty(bean.getDuration())) {
            holder.setVisibility(R.id.video_detail10_relate_duration_tv, false);
        } else {
            holder.setVisibility(R.id.video_detail10_relate_duration_tv, true);
            holder.setTextView(R.id.video_detail10_relate_duration_tv, bean.getDuration());
        }
        holder.setTextView(R.id.video_detail10_relate_title_tv, bean.getTitle());
        holder.setTextView(R.id.video_detail10_relate_source_tv, bean.getSource());
        holder.setTextView(R.id.video_detail10_click_num_tv, Detail10Util.getClickString(bean, mContext));
        holder.setTextView(R.id.video_detail10_time_tv, DataConvertUtil.standard_MixList(bean.getPublish_time(),"yyyy-MM-dd HH:mm:ss"));

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (onItemClickListener != null) {
                    // Reports the position captured by the final parameter of the bind that set up
                    // this row.
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });

    }
}
