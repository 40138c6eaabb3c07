/*
 * Binds a row that shows up to two child items side by side, each with an image, a title and its
 * own click target that opens that child's detail. setImageSize splits the screen width into two
 * image boxes, and initView applies them to both image views. setData passes the first one or two
 * children to initView01 and initView02, and in card mode picks the background by whether the row
 * is last.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

/**
 * 展示子节点信息。最多支持2个子节点，如果配置多个只取前2个，一个的话则取1个
 */
public class StyleListStyle3ViewHolder9 extends StyleListStyle3BaseHolder {
    //最顶部布局
    private LinearLayout style3_list_item_layout,style_list_item_layout_parant;

    public StyleListStyle3ViewHolder9(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.style3_list_item9, parent);
    }

    @Override
    public void initView() {
        super.initView();
        // Each image view is sized only if the layout contains it, using imgWidth and imgHeight as
        // set by setImageSize.
        if(retrieveView(R.id.style_list_sub_index_iv1) != null){
            retrieveView(R.id.style_list_sub_index_iv1).getLayoutParams().width = imgWidth;
            retrieveView(R.id.style_list_sub_index_iv1).getLayoutParams().height = imgHeight;
        }
        if(retrieveView(R.id.style_list_sub_index_iv2) != null){
            retrieveView(R.id.style_list_sub_index_iv2).getLayoutParams().width = imgWidth;
            retrieveView(R.id.style_list_sub_index_iv2).getLayoutParams().height = imgHeight;
        }
        style3_list_item_layout = retrieveView(R.id.style_list_item_layout);
        style_list_item_layout_parant = retrieveView(R.id.style_list_item_layout_parant);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // Two images share the width left after 39 dp of spacing, at a 168:127 ratio. On a 1080 px
        // screen at 3x density, (1080 − 117)/2 = 481, and 481*127/168 = 363 after integer
        // division. Multiplying before dividing keeps precision.
        imgWidth = (Variable.WIDTH - SizeUtils.dp2px( 39))/2;
        imgHeight = imgWidth * 127/168;
    }

    /**
     * Left empty; clicks are set on each sub-item container in initView01 and initView02 instead.
     */
    @Override
    public void setListener() {

    }

    @Override
    public void setData(StyleListBean listBean) {
        super.setData(listBean);
        // With no children neither slot is touched, so both keep their earlier state. One child
        // hides the second slot, and with more than two children only the first two are shown.
        if(listBean != null && listBean.getSubStyeListBeans() != null && listBean.getSubStyeListBeans().size() >0 ){
            ArrayList<StyleListBean> subStyeListBeans = listBean.getSubStyeListBeans();
            if(subStyeListBeans.size() == 1){
                initView01(subStyeListBeans.get(0));
                setVisibiity(R.id.style_list_sub_item_cl2,false);
            }else {
                initView01(subStyeListBeans.get(0));
                initView02(subStyeListBeans.get(1));
            }
        }

        // In card mode the last row gets the bottom-rounded background and other rows the side
        // background, and the outer layout gets the shared horizontal padding.
        if(listBean != null && StyleListStyle3Variable.isCardStyle) {
            if (listBean.isLast()) {
                if(style3_list_item_layout != null) {
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_bottom);
                }
            } else {
                if(style3_list_item_layout != null) {
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_lr);
                }
            }
            if(style_list_item_layout_parant != null) {
                style_list_item_layout_parant.setPadding(StyleListStyle3Variable.leftAndRightPadding, 0, StyleListStyle3Variable.leftAndRightPadding, 0);
            }
        }
    }

    /**
     * Shows the first slot and fills it from the given child. The listener captures that child, so
     * tapping the slot opens the child's detail, not the parent row's.
     */
    private void initView01(StyleListBean listBean){
        setVisibiity(R.id.style_list_sub_item_cl1,true);
        setTextView(R.id.style_list_sub_title_tv1,listBean.getTitle());
        setImageView(R.id.style_list_sub_index_iv1,listBean.getImgUrl(),imgWidth,imgHeight);
        retrieveView(R.id.style_list_sub_item_cl1).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                readedHistoryUtil.goDetail(fdb,mContext,listBean,false,null);
            }
        });
    }

    /**
     * Same as initView01 for the second slot, which setData hides when there is only one child.
     */
    private void initView02(StyleListBean listBean){
        setVisibiity(R.id.style_list_sub_item_cl2,true);
        setTextView(R.id.style_list_sub_title_tv2,listBean.getTitle());
        setImageView(R.id.style_list_sub_index_iv2,listBean.getImgUrl(),imgWidth,imgHeight);
        retrieveView(R.id.style_list_sub_item_cl2).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                readedHistoryUtil.goDetail(fdb,mContext,listBean,false,null);
            }
        });
    }
}
