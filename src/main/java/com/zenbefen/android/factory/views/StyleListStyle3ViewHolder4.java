/*
 * Shows a single full-width banner image whose height is 85/375 of the screen width. setImageSize
 * computes the size, and initView copies it into the image's layout params, so initView relies on
 * that size already being set. setData loads the bean's index picture. In card style it also
 * rounds the corners and indents the row by the shared side padding plus 5dp.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 通栏大图模板
 */

public class StyleListStyle3ViewHolder4 extends StyleListStyle3BaseHolder {
    private RoundedImageView style_list_index_iv;
    private RelativeLayout style_list_item_layout,style_list_item_layout_parant;

    public StyleListStyle3ViewHolder4(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_item4, parent);
    }

    @Override
    public void initView() {
        super.initView();
        retrieveView(R.id.style_list_index_iv).getLayoutParams().width = imgWidth;
        retrieveView(R.id.style_list_index_iv).getLayoutParams().height = imgHeight;
        style_list_item_layout_parant = retrieveView(R.id.style_list_item_layout_parant);
        style_list_item_layout = retrieveView(R.id.style_list_item_layout);
        style_list_index_iv = retrieveView(R.id.style_list_index_iv);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        imgWidth = Variable.WIDTH;
        // Multiplying before dividing keeps precision. A width of 1080 gives 1080*85/375 = 244.8,
        // which truncates to 244.
        imgHeight = imgWidth * 85 / 375;
    }

    @Override
    public void setData(StyleListBean bean) {
        super.setData(bean);
        // The image loads only if the layout actually has the image view.
        if (retrieveView(R.id.style_list_index_iv) != null) {
            setImageView(R.id.style_list_index_iv, bean.getIndexpicBean().getUrl(), imgWidth, imgHeight);
        }
        // Card style rounds the banner by 4dp. It also pads both sides by 5dp plus the shared side
        // padding, so with a padding of 30 at density 3 that is 15 + 30 = 45 on each side.
        if (StyleListStyle3Variable.isCardStyle){
            if (style_list_index_iv!=null){
                style_list_index_iv.setCornerRadius(SizeUtils.dp2px(4));
            }
            if (style_list_item_layout_parant!=null){
                int paddingLR=SizeUtils.dp2px(5)+StyleListStyle3Variable.leftAndRightPadding;
                style_list_item_layout_parant.setPadding(paddingLR,0,paddingLR,0);
            }
        }
    }
}
