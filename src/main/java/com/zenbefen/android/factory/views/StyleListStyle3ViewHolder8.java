/*
 * Binds one list row with an image on the left, the title and time beside it, and optional video
 * mark, pinned label, source and click count. setImageSize sets the image box from the screen
 * width, and setModuleData reads the accent colour. initView sizes the row and image from that
 * box, so the sizes must be set before it runs. setData fills the texts and shows or hides each
 * optional view per item; in card mode it also picks the background and divider by whether the
 * item is last.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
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

/**
 * 样式8 左侧是图，右侧是标题和时间  右上角是配置的String 和 播放按钮
 */
public class StyleListStyle3ViewHolder8 extends StyleListStyle3BaseHolder {

    /**
     * Divider under the row, hidden only for the last item in card mode.
     */
    private View style_list_Line;
    // 左侧图
    private RoundedImageView style3_list_index_iv;
    //最顶部布局
    private LinearLayout style3_list_item_layout,style_list_item_layout_parant;
    /**
     * Accent colour used to fill the pinned label's rounded background.
     */
    private int colorScheme;
    private int sourceDefaultLength;

    public StyleListStyle3ViewHolder8(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.style3_list_item8, parent);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // Image is 27% of screen width at a 4:3 ratio; on a 1080 px screen the width is (int)291.6
        // = 291 and the height (int)218.25 = 218.
        imgWidth = (int) (Variable.WIDTH * 0.27);
        imgHeight = (int) (imgWidth * 0.75);
    }

    @Override
    public void setModuleData(Map<String, String> moduleDataMap) {
        super.setModuleData(moduleDataMap);
        // A result of -1 counts as no usable colour and is replaced with the same default blue.
        colorScheme = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#40A1F8");
        if (colorScheme == -1) {
            colorScheme = Color.parseColor("#40A1F8");
        }
        sourceDefaultLength = 5;
    }

    @Override
    public void initView() {
        super.initView();
        style3_list_item_layout = retrieveView(R.id.style_list_item_layout);
        style_list_item_layout_parant = retrieveView(R.id.style_list_item_layout_parant);
        style_list_Line = retrieveView(R.id.style_list_Line);
        style3_list_index_iv = retrieveView(R.id.style_list_index_iv);
        // Row height follows the image: image height plus 24 dp of room, e.g. 218 px plus the
        // pixel value of 24 dp.
        ViewGroup.LayoutParams parent_layoutParams = style3_list_item_layout.getLayoutParams();
        parent_layoutParams.height = imgHeight +  Util.dip2px(24);
        style3_list_item_layout.setLayoutParams(parent_layoutParams);

        ViewGroup.LayoutParams layoutParams = style3_list_index_iv.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgHeight;
        style3_list_index_iv.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(StyleListBean listBean) {
        super.setData(listBean);
        // Stays empty unless showDate is "1", so the time view is cleared rather than keeping text
        // from an earlier bound item.
        String time = "";
        //标题
        setTextView(R.id.style_list_title_tv, listBean.getTitle());
        // 时间的展示
        if (TextUtils.equals(showDate, "1")) {
            time = DataConvertUtil.standard_MixList(listBean.getPublish_time(), "yyyy-MM-dd HH:mm:ss");
        }
        setTextView(R.id.style_list_time, time);

        //图片
        try {
            // A missing URL hides the image entirely; a load failure is only logged, so the rest
            // of the row still binds.
            if (Util.isEmpty(listBean.getImgUrl())) {
                Util.setVisibility(style3_list_index_iv, View.GONE);
            } else {
                Util.setVisibility(style3_list_index_iv, View.VISIBLE);
                ImageLoaderUtil.loadingImg(mContext, listBean.getImgUrl(),
                        style3_list_index_iv, ImageLoaderUtil.loading_400, imgWidth, imgHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The play mark appears only when the module id is exactly "vod".
        if (TextUtils.equals(listBean.getModule_id(), "vod")) {
            setVisibiity(R.id.style_list_video_sign, true);
        } else {
            setVisibiity(R.id.style_list_video_sign, false);
        }

        // Any non-empty is_top other than "0" counts as pinned: the explain label shows on an
        // accent pill, and time hides only if isShowTopHideTime is set. Unpinned rows always show
        // time and hide the label.
        if (!Util.isEmpty(listBean.getIs_top()) && !TextUtils.equals("0", listBean.getIs_top())) {
            if(isShowTopHideTime){
                setVisibiity(R.id.style_list_time, false);
            }else {
                setVisibiity(R.id.style_list_time, true);
            }
            setVisibiity(R.id.style_list_explain_tv, true);
            retrieveView(R.id.style_list_explain_tv).setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(10), colorScheme));
        } else {
            setVisibiity(R.id.style_list_time, true);
            setVisibiity(R.id.style_list_explain_tv, false);
        }
        if (showSource && !TextUtils.isEmpty(listBean.getSource())) {
            String source = listBean.getSource();
            // Long sources are cut, e.g. an 8-character source becomes its first 5 characters
            // followed by "...".
            if(source.length()>sourceDefaultLength){
                source = source.substring(0,sourceDefaultLength)+"...";
            }
            setTextView(R.id.style_list_source, source);
            setVisibiity(R.id.style_list_source, true);
        } else {
            setVisibiity(R.id.style_list_source, false);
        }
        if (showClickNum){
            setTextView(R.id.style_list_click_num,listBean.getClick_num());
            setVisibiity(R.id.style_list_click_num_ll, true);
        }else {
            setVisibiity(R.id.style_list_click_num_ll, false);
        }

        // In card mode the last item gets the bottom-rounded background and no divider, and other
        // items get the side background with a divider. The outer layout also gets the shared
        // horizontal padding. Outside card mode these views are left untouched.
        if(StyleListStyle3Variable.isCardStyle) {
            if (listBean.isLast()) {
                if(style3_list_item_layout != null) {
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_bottom);
                }
                if(style_list_Line != null) {
                    style_list_Line.setVisibility(View.GONE);
                }
            } else {
                if(style3_list_item_layout != null) {
                    style3_list_item_layout.setBackgroundResource(R.drawable.style3_list_card_bg_lr);
                }
                if(style_list_Line != null) {
                    style_list_Line.setVisibility(View.VISIBLE);
                }
            }

            if(style_list_item_layout_parant != null) {
                style_list_item_layout_parant.setPadding(StyleListStyle3Variable.leftAndRightPadding, 0, StyleListStyle3Variable.leftAndRightPadding, 0);
            }

        }
    }
}
