/*
 * Lays out a row with the image on the left and text on the right. The image is 28% of the screen
 * width at a 4:3 height ratio, and initView copies that size to both the image and its container.
 * setData fills the title and, only when showDate is "1", the publish date. It hides the image
 * when the URL is empty, and shows source and click count according to the base-class flags. Card
 * style then sets the background and divider by whether the bean is last, like the other list
 * templates.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * 左图右字模版
 */
public class StyleListStyle3ViewHolder6 extends StyleListStyle3BaseHolder {

    private LinearLayout style3_list_item_layout, style_list_item_layout_parant;
    private View style_list_Line;

    public StyleListStyle3ViewHolder6(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_item6, parent);
    }

    @Override
    public void initView() {
        super.initView();
        // The image container is as tall as the image, so the row height follows the image size.
        retrieveView(R.id.style_list_rl).getLayoutParams().height = imgHeight;
        retrieveView(R.id.style_list_index_iv).getLayoutParams().width = imgWidth;
        retrieveView(R.id.style_list_index_iv).getLayoutParams().height = imgHeight;
        style3_list_item_layout = retrieveView(R.id.style_list_item_layout);
        style_list_item_layout_parant = retrieveView(R.id.style_list_item_layout_parant);
        style_list_Line = retrieveView(R.id.style_list_Line);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // The result is truncated to whole pixels. A width of 1080 gives 1080*0.28 = 302.4, which
        // becomes 302, and then 302*0.75 = 226.5, which becomes 226.
        imgWidth = (int) (Variable.WIDTH * 0.28);
        imgHeight = (int) (imgWidth * 0.75);
    }

    @Override
    public void setData(StyleListBean bean) {
        super.setData(bean);
        setTextView(R.id.style_list_title_tv, bean.getTitle());
        // The empty default clears any date left by a previous bean when dates are off.
        String date = "";
        // showDate is compared as a string, and only exactly "1" shows the date.
        if (TextUtils.equals(showDate, "1")) {
            date = DataConvertUtil.standard_MixList(bean.getPublish_time(), "yyyy-MM-dd HH:mm:ss");
        }
        setTextView(R.id.style_list_time, date);
        // Exceptions from the image step are printed and swallowed, so the source, click count and
        // card styling below are still applied.
        try {
            // An empty URL hides the image view instead of loading nothing into it.
            if (Util.isEmpty(bean.getImgUrl())) {
                setVisibiity(R.id.style_list_index_iv, false);
            } else {
                setVisibiity(R.id.style_list_index_iv, true);
                setImageView(R.id.style_list_index_iv, bean.getImgUrl(), imgWidth, imgHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Source needs both the flag and non-empty text, otherwise its view is hidden.
        if (showSource && !TextUtils.isEmpty(bean.getSource())) {
            setTextView(R.id.style_list_source, bean.getSource());
            setVisibiity(R.id.style_list_source, true);
        } else {
            setVisibiity(R.id.style_list_source, false);
        }
        // The click count depends only on the flag, so an empty count still shows its container.
        if (showClickNum) {
            setTextView(R.id.style_list_click_num, bean.getClick_num());
            setVisibiity(R.id.style_list_click_num_ll, true);
        } else {
            setVisibiity(R.id.style_list_click_num_ll, false);
        }
        // Both branches set the background and divider so a rebound holder doesn't keep the
        // previous bean's state. Only the last item gets the bottom card background and no
        // divider.
        if (StyleListStyle3Variable.isCardStyle) {
            if (bean.isLast()) {
                if (style3_list_item_layout != null)
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_bottom);
                if (style_list_Line != null)
                    style_list_Line.setVisibility(View.GONE);
            } else {
                if (style3_list_item_layout != null)
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_lr);
                if (style_list_Line != null)
                    style_list_Line.setVisibility(View.VISIBLE);
            }
            // The side padding is applied on every bind in card style.
            if (style_list_item_layout_parant != null) {
                style_list_item_layout_parant.setPadding(StyleListStyle3Variable.leftAndRightPadding, 0, StyleListStyle3Variable.leftAndRightPadding, 0);
            }
        }
    }
}
