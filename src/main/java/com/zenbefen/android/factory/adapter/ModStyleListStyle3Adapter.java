/*
 * Binds style-list items to view holders whose concrete class is picked by each item's cssid and
 * created by class name through Util.getInstance. Items flagged as output whose cssid is below 50
 * are shown as header type 50. Types 50 to 53 map to header holders 1 to 4, and lower types map to
 * item holders with the same number. When no holder is produced, the configured default style is
 * used. Every created holder gets the module data and its view type before initView, and binding
 * sets data and the video listener, then resets the view.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.factory.views.StyleListStyle3BaseHolder;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

public class ModStyleListStyle3Adapter extends BaseSimpleRecycleAdapter<StyleListStyle3BaseHolder> {

    private OnClickEffectiveListener listener;
    private Map<String, String> module_data;

    public void setVideoPlayListener(OnClickEffectiveListener listener) {
        this.listener = listener;
    }

    public ModStyleListStyle3Adapter(Context context, Map<String, String> module_data) {
        super(context);
        this.module_data = module_data;
    }

    @Override
    public StyleListStyle3BaseHolder getViewHolder(View view) {
        return new StyleListStyle3BaseHolder(mContext,view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public StyleListStyle3BaseHolder onCreateViewHolder(ViewGroup parent, int viewType,boolean isItem) {
        // The holder is told its type as a string and given the module data and image size before
        // initView, so initView can rely on all three.
        StyleListStyle3BaseHolder holder = getViewHolder(parent, viewType);
        holder.setCssid("" + viewType);
        holder.setModuleData(module_data);
        holder.setImageSize();
        holder.initView();
        return holder;
    }

    @Override
    public void onBindViewHolder(StyleListStyle3BaseHolder holder, int position,boolean isItem) {
        super.onBindViewHolder(holder,position,isItem);
        onBindViewHolderAction(holder,position);
    }

    /**
     * Returns the item's numeric cssid, 6 when it is empty, or 50 for an output item below 50. For
     * example, output with cssid "3" gives 50, output with "52" gives 52, and not output with an
     * empty cssid gives 6.
     */
    public int getViewType(int position) {
        int type = 6;
        StyleListBean item = (StyleListBean) items.get(position);
        if (ConvertUtils.toBoolean(item.getIs_ouput()) && ConvertUtils.toInt(item.getCssid()) < ConvertUtils.toInt("50")) {
            return ConvertUtils.toInt("50");
        }
        if (!TextUtils.isEmpty(item.getCssid())) {
            type = Integer.parseInt(item.getCssid());
        }
        return type;
    }

    public void onBindViewHolderAction(StyleListStyle3BaseHolder holder,int position){
        // Sets the data, then the video listener with the position, then resets the view; any
        // exception is printed and binding stops there.
        try {
            StyleListBean item = (StyleListBean) items.get(position);
            holder.setData(item);
            //视频播放
            holder.setVideoListener(listener, position);
            holder.resetView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public StyleListStyle3BaseHolder getViewHolder(ViewGroup parent,int viewType){
        StyleListStyle3BaseHolder holder = null;
        // Types below 50 are item holders; 50 and above go to the header lookup.
        if (viewType < ConvertUtils.toInt("50")){
            holder = getItemView(parent,viewType);
        }else {
            holder = getHeaderItemView(parent,viewType);
        }
        // Covers header types without a mapping and any class name that yields no holder.
        if (holder == null){
            holder = getItemView(parent,StyleListStyle3Variable.listDefaultStyle);
        }
        return holder;
    }

    public StyleListStyle3BaseHolder getItemView(ViewGroup parent,int viewType){
        // The type is appended to the class name, e.g. type 6 gives StyleListStyle3ViewHolder6,
        // created with a (Context, ViewGroup) constructor.
        String classname = "com.zenbefen.android.factory.views.StyleListStyle3ViewHolder" + viewType;
        return (StyleListStyle3BaseHolder) Util.getInstance(classname,new Class<?>[]{Context.class, ViewGroup.class},new Object[]{mContext,parent});
    }

    public StyleListStyle3BaseHolder getHeaderItemView(ViewGroup parent, int viewType){
        String number = "";
        // Maps 50 to 53 onto header numbers 1 to 4; any other type, such as 54, leaves the number
        // empty and returns null so the default item holder is used.
        if (viewType == ConvertUtils.toInt("50")){
            number = "1";
        }else if (viewType == ConvertUtils.toInt("51")){
            number = "2";
        }else  if (viewType == ConvertUtils.toInt("52")){
            number = "3";
        }else if (viewType == ConvertUtils.toInt("53")){
            number = "4";
        }
        if (Util.isEmpty(number)){
            return null;
        }
        String classname = "com.zenbefen.android.factory.views.StyleListStyle3HeaderViewHolder" + number;
        return (StyleListStyle3BaseHolder) Util.getInstance(classname,new Class<?>[]{Context.class, ViewGroup.class},new Object[]{mContext,parent});
    }
}
