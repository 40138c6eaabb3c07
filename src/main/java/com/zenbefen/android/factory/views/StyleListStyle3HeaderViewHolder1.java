/*
 * Column header row that shows the column name, an optional "more" label and a right arrow. When
 * card style is on, it also swaps in a top-card background, hides the divider and adds side
 * padding. A click follows the item's inner URL, except that a URL containing "location_city"
 * posts a "changetabTolocal" event instead of navigating. initView must run before setData;
 * otherwise the null checks skip the card-style views.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;

public class StyleListStyle3HeaderViewHolder1 extends StyleListStyle3BaseHolder {

    public StyleListStyle3HeaderViewHolder1(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_header_item1, parent);
    }

    private LinearLayout style_list_header1_pl;
    private LinearLayout style_list_header1_ll;
    private View style_list_header1_line;
    
    @Override
    public void initView() {
        super.initView();
        style_list_header1_pl = retrieveView(R.id.style_list_header1_pl);
        style_list_header1_ll = retrieveView(R.id.style_list_header1_ll);
        style_list_header1_line = retrieveView(R.id.style_list_header1_line);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
    }

    /**
     * Replaces the base listener, so header clicks never go through the read-history helper;
     * super.setData ends up calling this override.
     */
    @Override
    public void setListener() {

        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // An empty inner URL makes the click do nothing.
                if (!Util.isEmpty(itemBaseBean.getInnerurl())) {
                    if (itemBaseBean.getInnerurl().contains("location_city")) {
                        EventUtil.getInstance().post("", "changetabTolocal", "");
                    } else {
                        Go2Util.goTo(mContext, "", itemBaseBean.getInnerurl(), "", null);
                    }
                }
            }
        });
    }

    @Override
    public void setData(StyleListBean data) {
        super.setData(data);
        setTextView(R.id.style_list_header_column_name_tv, data.getColumn_name());


        // Defaults to "1", so the label shows unless the configuration turns it off; setModuleData
        // must already have supplied module_data.
        boolean isShowMoreBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowMoreBtn", "1"));

        if (isShowMoreBtn) {
            setVisibiity(R.id.style_list_header_extend_name_tv, true);
        } else {
            setVisibiity(R.id.style_list_header_extend_name_tv, false);
        }
        // When extend_name is empty, the label falls back to the localized "more" string.
        setTextView(R.id.style_list_header_extend_name_tv, Util.isEmpty(data.getExtend_name()) ? ResourceUtils.getString(mContext, R.string.more) : data.getExtend_name());
        // The arrow appears only when there is a destination to go to.
        if (Util.isEmpty(data.getInnerurl())) {
            setVisibiity(R.id.style_list_header_right_iv, false);
        } else {
            setVisibiity(R.id.style_list_header_right_iv, true);
        }
        
        
        
        //判断是否为卡片样式
        if(StyleListStyle3Variable.isCardStyle){
        	
        	
        	// isCardStyle is shared static state, so it applies to every header of this kind. When
        	// it is off, these views keep whatever the layout gave them.
        	if(style_list_header1_ll!=null){
        		style_list_header1_ll.setBackgroundResource(R.drawable.style3_list_card_bg_top);
        	}
        	//分割线
        	if(style_list_header1_line!=null){
        		style_list_header1_line.setVisibility(View.GONE);
        	}
        	
        	if(style_list_header1_pl!=null){
        		// Only the horizontal padding comes from leftAndRightPadding; top and bottom are
        		// set to 0.
        		style_list_header1_pl.setPadding(StyleListStyle3Variable.leftAndRightPadding, 0, StyleListStyle3Variable.leftAndRightPadding, 0);
        	}
        	
        	
        }
        
    }

}
