/*
 * Shows a title and date above a row of up to three equal images, followed by source and click
 * count. setImageSize splits the screen width less 46dp into three and uses a 75/110 height ratio,
 * and initView applies that size to all three image slots. setData picks how many slots to show
 * from the bean's child image list, and hides the whole image row when that list is null or empty.
 * A null bean only hides the image row. Card style then sets the background and divider by whether
 * the bean is last.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

/**
 * 图在下标题在上展示模板
 */

public class StyleListStyle3ViewHolder7 extends StyleListStyle3BaseHolder {


    private LinearLayout style3_list_item_layout, style_list_item_layout_parant;
    private View style_list_Line;

    public StyleListStyle3ViewHolder7(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_item7, parent);
    }

    @Override
    public void initView() {
        super.initView();
        // All three slots share one size from setImageSize, so that method must have run before
        // this.
        retrieveView(R.id.style_list_index_iv1).getLayoutParams().width = imgWidth;
        retrieveView(R.id.style_list_index_iv1).getLayoutParams().height = imgHeight;
        retrieveView(R.id.style_list_index_iv2).getLayoutParams().width = imgWidth;
        retrieveView(R.id.style_list_index_iv2).getLayoutParams().height = imgHeight;
        retrieveView(R.id.style_list_index_iv3).getLayoutParams().width = imgWidth;
        retrieveView(R.id.style_list_index_iv3).getLayoutParams().height = imgHeight;
        style3_list_item_layout = retrieveView(R.id.style_list_item_layout);
        style_list_item_layout_parant = retrieveView(R.id.style_list_item_layout_parant);
        style_list_Line = retrieveView(R.id.style_list_Line);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // Width is computed before height. At density 3 with width 1080, this gives (1080 - 138)/3
        // = 314, and then 314*75/110 = 214.
        imgWidth = (Variable.WIDTH - SizeUtils.dp2px(46)) / 3;
        imgHeight = imgWidth * 75 / 110;
    }

    @Override
    public void setData(StyleListBean bean) {
        super.setData(bean);
        // A null bean takes the else branch, which only hides the image row and leaves the text
        // views as they were.
        if (bean != null) {
            setTextView(R.id.style_list_title_tv, bean.getTitle());
            String date = "";
            // Only the exact string "1" shows a date. Otherwise the empty string clears any
            // earlier date.
            if (TextUtils.equals(showDate, "1")) {
                date = DataConvertUtil.standard_MixList(bean.getPublish_time(), "yyyy-MM-dd HH:mm:ss");
            }
            setTextView(R.id.style_list_time, date);

            ArrayList<IndexPicBean> imgUrlList = bean.getChildDataBeans();
            // A null or empty list hides the image row.
            if (imgUrlList != null && imgUrlList.size() > 0) {
                setVisibiity(R.id.style_list_index_layout, true);
                // One image shows slot 1, two images show slots 1 and 2, and three or more fill
                // all three slots from the first three entries, so a list of 5 shows entries 0 to
                // 2. Each case sets all three visibilities so that slots from a previous bean
                // don't stay visible.
                switch (imgUrlList.size()) {
                    case 1:
                        setVisibiity(R.id.style_list_index_iv1, true);
                        setVisibiity(R.id.style_list_index_iv2, false);
                        setVisibiity(R.id.style_list_index_iv3, false);

                        // Concatenating "" turns a null URL into the text "null" rather than
                        // passing null.
                        setImageView(R.id.style_list_index_iv1, imgUrlList.get(0).getUrl() + "", imgWidth, imgHeight);
                        break;
                    case 2:
                        setVisibiity(R.id.style_list_index_iv1, true);
                        setVisibiity(R.id.style_list_index_iv2, true);
                        setVisibiity(R.id.style_list_index_iv3, false);

                        setImageView(R.id.style_list_index_iv1, imgUrlList.get(0).getUrl() + "", imgWidth, imgHeight);
                        setImageView(R.id.style_list_index_iv2, imgUrlList.get(1).getUrl() + "", imgWidth, imgHeight);
                        break;
                    default:
                        setVisibiity(R.id.style_list_index_iv1, true);
                        setVisibiity(R.id.style_list_index_iv2, true);
                        setVisibiity(R.id.style_list_index_iv3, true);

                        setImageView(R.id.style_list_index_iv1, imgUrlList.get(0).getUrl() + "", imgWidth, imgHeight);
                        setImageView(R.id.style_list_index_iv2, imgUrlList.get(1).getUrl() + "", imgWidth, imgHeight);
                        setImageView(R.id.style_list_index_iv3, imgUrlList.get(2).getUrl() + "", imgWidth, imgHeight);
                        break;
                }
            } else {
                setVisibiity(R.id.style_list_index_layout, false);
            }

            // Source needs both the flag and non-empty text, otherwise it is hidden.
            if (showSource && !TextUtils.isEmpty(bean.getSource())) {
                setTextView(R.id.style_list_source, bean.getSource());
                setVisibiity(R.id.style_list_source, true);
            } else {
                setVisibiity(R.id.style_list_source, false);
            }
            // The click count depends only on the flag, even when the count is empty.
            if (showClickNum) {
                setTextView(R.id.style_list_click_num, bean.getClick_num());
                setVisibiity(R.id.style_list_click_num_ll, true);
            } else {
                setVisibiity(R.id.style_list_click_num_ll, false);
            }
            // Both branches set the background and divider, so a rebound holder drops the previous
            // bean's look. The last item closes the card with the bottom background and no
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
                if (style_list_item_layout_parant != null) {
                    style_list_item_layout_parant.setPadding(StyleListStyle3Variable.leftAndRightPadding, 0, StyleListStyle3Variable.leftAndRightPadding, 0);
                }
            }
        } else {
            // With no bean, only the image row is hidden.
            setVisibiity(R.id.style_list_index_layout, false);
        }
    }
}
