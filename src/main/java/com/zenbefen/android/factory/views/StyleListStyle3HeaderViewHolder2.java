/*
 * Plain header row that shows the column name plus a right arrow, and only shows the arrow when
 * the item has an inner URL. A click hands that URL to Go2Util and does nothing when it is empty.
 * Because setListener is overridden, the base read-history click path is never used here.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

public class StyleListStyle3HeaderViewHolder2 extends StyleListStyle3BaseHolder {

    public StyleListStyle3HeaderViewHolder2(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_header_item2, parent);
    }


    @Override
    public void setImageSize() {
        super.setImageSize();
    }

    @Override
    public void setListener() {
        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!Util.isEmpty(itemBaseBean.getInnerurl())) {
                    Go2Util.goTo(mContext, "", itemBaseBean.getInnerurl(), "", null);
                }
            }
        });
    }

    @Override
    public void setData(StyleListBean data) {
        super.setData(data);
        setTextView(R.id.style_list_header_column_name_tv, data.getColumn_name());

        if (Util.isEmpty(data.getInnerurl())) {
            setVisibiity(R.id.style_list_header_right_iv, false);
        } else {
            setVisibiity(R.id.style_list_header_right_iv, true);
        }
    }
}
