/*
 * Photo detail page for style 10, using the simple base with its own layout and swapping the
 * bottom bar's favorite icon by state.
 */
package com.zenbefen.android.factory;

import android.widget.ImageView;

import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

public class PhotosDetailStyle10Activity extends PhotosDetailSimpleBaseActivity {
    @Override
    protected int getResId() {
        return R.layout.detail10_photo_detail_layout;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onFavorAction(boolean isFavorite) {
        // The bottom bar must provide a favorite ImageView before this runs.
        ImageView favor= detailBottomView.getFavor();
        if (isFavorite){
            ThemeUtil.setImageResource(favor,R.drawable.detail10_favored_icon);
        }else {
            ThemeUtil.setImageResource(favor,R.drawable.detail10_favor_icon);
        }
    }
}
