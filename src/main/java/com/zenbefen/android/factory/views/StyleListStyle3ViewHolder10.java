/*
 * Binds one news row of the style-3 list: a title, an optional formatted publish time, a wide
 * image, and optional video, top, source and click-count markers. setImageSize derives imgWidth
 * and imgHeight. initView copies them into the image's layout params, and setData passes them to
 * the image loader so the request matches the view box. setModuleData reads colorScheme from the
 * global config, and setData later uses it to tint the top label. In card-style lists each row
 * also gets a background and divider chosen by whether the item is marked last.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class StyleListStyle3ViewHolder10 extends StyleListStyle3BaseHolder {

    private LinearLayout style3_list_item_layout;
    private LinearLayout style_list_item_layout_parant;
    private View style_list_Line;
    private RoundedImageView style3_list_index_iv;
    /**
     * Tint for the top label; filled in setModuleData and read in setData.
     */
    private int colorScheme;

    public StyleListStyle3ViewHolder10(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.style3_list_item10, parent);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // The image spans the screen width minus 24dp and is 0.52 times that width tall; on a
        // 1080px screen where 24dp is 72px, width is 1008 and height is (int)(1008 * 0.52) = 524.
        imgWidth = Variable.WIDTH - SizeUtils.dp2px(24);
        imgHeight = (int) (imgWidth * 0.52);
    }

    @Override
    public void setModuleData(Map<String, String> map) {
        super.setModuleData(map);
        colorScheme = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#40A1F8");
        // A result of -1 is taken as no usable color and replaced by a fixed fallback; an opaque
        // white result, whose ARGB int is also -1, is replaced as well.
        if (colorScheme == -1) {
            colorScheme = -12541448;
        }
    }

    @Override
    public void initView() {
        super.initView();
        style3_list_item_layout = retrieveView(R.id.style_list_item_layout);
        style_list_item_layout_parant = retrieveView(R.id.style_list_item_layout_parant);
        style_list_Line = retrieveView(R.id.style_list_Line);
        style3_list_index_iv = retrieveView(R.id.style_list_index_iv);
        // Applies the size computed in setImageSize so the view box matches the size requested
        // from the image loader in setData.
        ViewGroup.LayoutParams layoutParams = style3_list_index_iv.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgHeight;
        style3_list_index_iv.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(StyleListBean item) {
        super.setData(item);
        setTextView(R.id.style_list_title_tv, item.getTitle());
        // Starts empty so a recycled row does not keep an earlier item's time when showDate is not
        // "1".
        String time = "";
        if (TextUtils.equals(showDate, "1")) {
            time = DataConvertUtil.standard_MixList((item.getPublish_time()), "yyyy-MM-dd HH:mm:ss");
        }
        setTextView(R.id.style_list_time, time);
        // An empty URL hides the image rather than showing a placeholder; any exception from the
        // visibility change or the load is printed, and the rest of setData still runs.
        try {
            if (Util.isEmpty(item.getImgUrl())) {
                Util.setVisibility(style3_list_index_iv, View.GONE);
            } else {
                Util.setVisibility(style3_list_index_iv, View.VISIBLE);
                ImageLoaderUtil.loadingImg(mContext, item.getImgUrl(), style3_list_index_iv,
                        ImageLoaderUtil.loading_400, imgWidth, imgHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The video marker shows only for items whose module_id is exactly "vod".
        if (TextUtils.equals(item.getModule_id(), "vod")) {
            setVisibiity(R.id.style_list_video_sign, true);
        } else {
            setVisibiity(R.id.style_list_video_sign, false);
        }
        // A missing or "0" is_top hides the top label; any other value shows it on a background
        // that ShapeUtil builds from 10dp and colorScheme.
        if (Util.isEmpty(item.getIs_top()) || TextUtils.equals("0", item.getIs_top())) {
            setVisibiity(R.id.style_list_explain_tv, false);
        } else {
            setVisibiity(R.id.style_list_explain_tv, true);
            retrieveView(R.id.style_list_explain_tv).setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(10), colorScheme));
        }

        // The source needs both the showSource flag and a non-empty value, so a blank source never
        // leaves an empty label.
        if (showSource && !TextUtils.isEmpty(item.getSource())) {
            setTextView(R.id.style_list_source, item.getSource());
            setVisibiity(R.id.style_list_source, true);
        } else {
            setVisibiity(R.id.style_list_source, false);
        }
        // The click-count container is toggled as a whole, and the count text is set only when it
        // is shown.
        if (showClickNum) {
            setTextView(R.id.style_list_click_num, item.getClick_num());
            setVisibiity(R.id.style_list_click_num_ll, true);
        } else {
            setVisibiity(R.id.style_list_click_num_ll, false);
        }
        // Outside card style the background, divider and padding below are left untouched.
        if (StyleListStyle3Variable.isCardStyle) {
            // The last row gets the bottom card background and hides its divider; every other row
            // gets the side-only background with the divider shown.
            if (item.isLast()) {
                if (style3_list_item_layout != null) {
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_bottom);
                }
                if (style_list_Line != null) {
                    style_list_Line.setVisibility(View.GONE);
                }
            } else {
                if (style3_list_item_layout != null) {
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_lr);
                }
                if (style_list_Line != null) {
                    style_list_Line.setVisibility(View.VISIBLE);
                }
            }
            // Horizontal padding insets the card from the screen edges by leftAndRightPadding on
            // each side, and vertical padding is set to zero.
            if (style_list_item_layout_parant != null) {
                style_list_item_layout_parant.setPadding(StyleListStyle3Variable.leftAndRightPadding, 0,
                        StyleListStyle3Variable.leftAndRightPadding, 0);
            }
        }
    }
}
