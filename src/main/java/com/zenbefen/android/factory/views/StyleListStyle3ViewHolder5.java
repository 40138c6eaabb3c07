/*
 * Shows one large image with its title drawn over it, plus a play icon for video items.
 * setImageSize fixes the image at screen width minus 24dp, with a height ratio of 199/351, and
 * initView copies that size into the image's layout params. In card style, initView sets the
 * side-only card background and the outer padding. setData then picks the background and divider
 * again for each bean: the last item gets the bottom card background and no divider.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.StyleListUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.util.SizeUtils;

/**
 * 标题在图片上展示模板
 */

public class StyleListStyle3ViewHolder5 extends StyleListStyle3BaseHolder {


    private ConstraintLayout style_list_item_layout_parant;
    private View style_list_line;
    private LinearLayout style3_list_item_layout;

    public StyleListStyle3ViewHolder5(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_item5, parent);
    }

    @Override
    public void initView() {
        super.initView();
        // These sizes come from setImageSize, so it must have run before this.
        retrieveView(R.id.style_list_index_iv).getLayoutParams().width = imgWidth;
        retrieveView(R.id.style_list_index_iv).getLayoutParams().height = imgHeight;
        style3_list_item_layout = retrieveView(R.id.style_list_item_layout);
        style_list_item_layout_parant = retrieveView(R.id.style_list_item_layout_parant);
        style_list_line = retrieveView(R.id.style_list_line);
        // This is a default for card style, and setData replaces it for each bean depending on
        // whether the bean is last.
        if (StyleListStyle3Variable.isCardStyle){
            if (style3_list_item_layout!=null)
                style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_lr);
            if (style_list_item_layout_parant!=null){
                style_list_item_layout_parant.setPadding(StyleListStyle3Variable.leftAndRightPadding,0,StyleListStyle3Variable.leftAndRightPadding,0);
            }
        }
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // Reserves 24dp of width and keeps a 199:351 ratio. At density 3 with width 1080, this
        // gives 1080 - 72 = 1008, and 1008*199/351 = 571.
        imgWidth = Variable.WIDTH - SizeUtils.dp2px(24);
        imgHeight = imgWidth * 199 / 351;
    }

    @Override
    public void setData(StyleListBean bean) {
        super.setData(bean);
        // The image and title are set only when the bean is non-null and the image view exists.
        if (retrieveView(R.id.style_list_index_iv) != null&&bean!=null) {
            setImageView(R.id.style_list_index_iv, bean.getImgUrl(), imgWidth, imgHeight);
            setTextView(R.id.style_list_title, bean.getTitle());
        }
        // The play icon is hidden for non-video items, so a reused holder doesn't keep the icon
        // from a previous video item.
        if (StyleListUtil.isVideo(bean)) {
            setVisibiity(R.id.style_list_play_iv, true);
        } else {
            setVisibiity(R.id.style_list_play_iv,false);
        }
        // Both branches set the background and the divider, so a holder given a new bean never
        // keeps the previous bean's look. The last item closes the card with the bottom background
        // and drops the divider.
        if (StyleListStyle3Variable.isCardStyle) {
            if (bean.isLast()) {
                if (style3_list_item_layout != null)
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_bottom);
                if (style_list_line !=null)
                    style_list_line.setVisibility(View.GONE);
            } else {
                if (style3_list_item_layout != null)
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_lr);
                if (style_list_line !=null)
                    style_list_line.setVisibility(View.VISIBLE);
            }
            if (style_list_item_layout_parant != null) {
                style_list_item_layout_parant.setPadding(StyleListStyle3Variable.leftAndRightPadding, 0, StyleListStyle3Variable.leftAndRightPadding, 0);
            }
        }

    }
}
