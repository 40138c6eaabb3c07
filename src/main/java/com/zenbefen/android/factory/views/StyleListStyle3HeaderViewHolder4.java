/*
 * Header row that shows only the column name, with a small mark beside it. The mark's background
 * is a rounded rectangle filled with the module's button color, built in setImageSize.
 * setModuleData must therefore run before setImageSize.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.Util;

public class StyleListStyle3HeaderViewHolder4 extends StyleListStyle3BaseHolder {

    public StyleListStyle3HeaderViewHolder4(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_header_item4, parent);
    }


    @Override
    public void setImageSize() {
        super.setImageSize();
        ((TextView) retrieveView(R.id.style_list_header_column_name_mark)).setBackgroundDrawable(getdrawable());
    }



    /**
     * Falls back to "#ef4850" when no button color is configured. All eight radii, an x and a y
     * for each of the four corners, get the same Util.toDip(2) value.
     */
    protected GradientDrawable getdrawable() {
        int color = ModuleData.getButtonBgColor(module_data, "#ef4850");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        int radius = Util.toDip(2);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return gradientDrawable;
    }


    @Override
    public void setData(StyleListBean data) {
        super.setData(data);
        setTextView(R.id.style_list_header_column_name_tv, data.getColumn_name());
    }
}
