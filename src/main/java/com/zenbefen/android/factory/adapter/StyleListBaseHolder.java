/*
 * Base holder for style-list rows. One constructor inflates a layout id without attaching it to
 * the parent, and the other wraps an existing view. `init(sign)` loads the module config and the
 * FinalDb for subclasses. `setData` and `setVideoListener` do nothing here and are meant to be
 * overridden. `sign`, `module_data` and `fdb` stay null until the adapter calls `init` after
 * creating the holder.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class StyleListBaseHolder extends RVBaseViewHolder implements IStyleListBaseListener {

    protected Map<String, String> module_data;
    protected Context mContext;
    protected int imgWidth, imgHeight;
    protected String sign;
    protected FinalDb fdb;

    public StyleListBaseHolder(Context context, int resId, ViewGroup parent) {
        // Inflates with attachToRoot false, so that RecyclerView can attach the row itself.
        this(context, LayoutInflater.from(context).inflate(resId, parent, false));
    }

    public StyleListBaseHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    @Override
    public void init(String sign) {
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        fdb = Util.getFinalDb();
    }

    @Override
    public void setData(RVBaseViewHolder holder, int position, StyleListBean bean) {

    }

    @Override
    public void setVideoListener(OnClickEffectiveListener videoListener, StyleListBean bean) {

    }
}
