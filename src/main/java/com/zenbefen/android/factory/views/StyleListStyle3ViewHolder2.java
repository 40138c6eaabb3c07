/*
 * Binds a scrolling headline row made of a MarqueeView fed with the item's sub items, a lead image
 * and a card or coloured background. setData hands the sub list to the marquee, gives it a
 * callback that builds each line through getChildView and a click listener, then starts it.
 * getChildView stores each bean as the tag of its title TextView. The click listener reads that
 * tag back from the same id and opens the item through Go2Util.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 头条滚动
 * 的view holder
 */

public class StyleListStyle3ViewHolder2 extends StyleListStyle3BaseHolder {
    private MarqueeView title_marqueeView;//文字轮播的布局
    private ImageView style3_list_toutiao_img;
    private LinearLayout style3_list_marquee_ll, style3_list_marquee_pl;

    public StyleListStyle3ViewHolder2(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.style3_list_item2, parent);
    }

    @Override
    public void initView() {
        super.initView();
        title_marqueeView = retrieveView(R.id.style12_list_marquee);
        style3_list_toutiao_img = retrieveView(R.id.style3_list_toutiao_img);
        style3_list_marquee_ll = retrieveView(R.id.style3_list_marquee_ll);
        style3_list_marquee_pl = retrieveView(R.id.style3_list_marquee_pl);
    }

    @Override
    public void setData(StyleListBean item) {
        super.setData(item);
        // The list is replaced on every bind; no sub items leave the marquee empty.
        if (item != null) {
            ArrayList<StyleListBean> beanList = item.getSubStyeListBeans();
            title_marqueeView.setNewsList(beanList);
        }
        // New callback and listener objects are set on each bind, replacing those of the earlier
        // item.
        title_marqueeView.setIMarqueeCallback(new MarqueeView.IMarqueeItem() {
            @Override
            public View getItemView(int position, Object obj) {
                StyleListBean itemBean = (StyleListBean) obj;
                return getChildView(itemBean);
            }
        });
        title_marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The bean comes from the tag set in getChildView, so the item layout must keep a
                // TextView with this id.
                TextView textTv = v.findViewById(R.id.marquee_item1_layout);
                StyleListBean entity = (StyleListBean) textTv.getTag();
                // Title and content_fromid go into the map joined with module_id; the id travels
                // in the Bundle, and outlink is passed as its own argument.
                Map<String, String> map = new HashMap<>();
                map.put("title", entity.getTitle());
                map.put("content_fromid", entity.getContent_fromid());
                Bundle bundle = new Bundle();
                bundle.putString("id", entity.getId());
                Go2Util.goTo(mContext, Go2Util.join(entity.getModule_id(), "", map), entity.getOutlink(), "", bundle);
            }
        });
        // Started after the list, callback and listener are set, so the lines it builds use the
        // current ones.
        title_marqueeView.start();

        if (style3_list_toutiao_img != null && style3_list_toutiao_img.getLayoutParams() != null) {
            // Rectangle notice images get a fixed 45 by 22dp size; otherwise the layout's own size
            // stays.
            if (StyleListStyle3Variable.rollNoticeImgIsRectangle) {
                style3_list_toutiao_img.getLayoutParams().width = SizeUtils.dp2px(45);
                style3_list_toutiao_img.getLayoutParams().height = SizeUtils.dp2px(22);
            }
        }
        // Card style uses the card drawable and side padding. Otherwise the background color comes
        // from module_data with white as the default, and the padding is left as it was.
        if (StyleListStyle3Variable.isCardStyle) {
            if (style3_list_marquee_ll != null) {
                style3_list_marquee_ll.setBackgroundResource(R.drawable.style3_list_card_bg);
            }
            if (style3_list_marquee_pl != null) {
                style3_list_marquee_pl.setPadding(StyleListStyle3Variable.leftAndRightPadding, 0,
                        StyleListStyle3Variable.leftAndRightPadding, 0);
            }
        } else {
            if (style3_list_marquee_ll != null) {
                style3_list_marquee_ll.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                        "attrs/rollNoticeBackgroundColor", "#ffffff"));
            }
        }
    }


    /**
     * Inflated with no parent, so the item root's layout_ attributes are ignored and the marquee
     * supplies its own layout params.
     */
    private View getChildView(StyleListBean entity) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.style3_marquee_item_layout, null);
        TextView titleTv = view.findViewById(R.id.marquee_item1_layout);
        titleTv.setText(entity.getTitle());
        titleTv.setTag(entity);
        return view;
    }

    /**
     * Defers only to the base setup; clicks are wired in setData.
     */
    @Override
    public void setListener() {
        super.setListener();

    }
}
