/*
 * Base list-item holder that the header and slider holders extend. The constructors inflate a
 * layout, fetch a database handle and create a read-history helper. setModuleData turns module
 * configuration into display fields. setData keeps the bound bean, applies its read state to the
 * title and then installs the click handler, which opens the detail page through the helper and
 * prefers the first sub-item when there is one. setCssid must be called before setModuleData,
 * because the showDate lookup is keyed by cssid; the empty hooks exist for subclasses to override.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.StyleList1ReadedHistoryUtil;
import com.zenbefen.android.factory.util.StyleListUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class StyleListStyle3BaseHolder extends RVBaseViewHolder implements IStyleListStyle3Holder {

    protected String cssid;

    /**
     * Kept as the raw config string, not a boolean, and read per cssid from the _listStyleSet map;
     * the default is "1".
     */
    protected String showDate;
    protected boolean showSource;
    protected boolean showClickNum;


    protected Context mContext;
    protected Map<String, String> module_data;


    protected int imgWidth;
    protected int imgHeight;
    protected int indexPicRadian;//图片圆角幅度
    /**
     * Limit in dp for the longer edge of a header image; stays 60 until setModuleData overrides
     * it.
     */
    protected int HeaderImgMaxSize = 60;
    protected boolean isShowTopHideTime;//是否展示顶部隐藏时间

    protected StyleListBean itemBaseBean; //基础数据

    protected FinalDb fdb;

    /**
     * Holds the serialized form of the last bound bean, so a subclass can skip rebuilding when
     * identical data is bound again.
     */
    protected String styleListKey;

    /**
     * enableHistory is passed to goDetail on click, while enableRead is passed to initReaded on
     * bind.
     */
    protected boolean enableHistory = true;
    protected boolean enableRead = true;
    protected StyleList1ReadedHistoryUtil readedHistoryUtil;

    /**
     * attachToRoot is false so that the RecyclerView, not the inflater, attaches the row to the
     * parent.
     */
    public StyleListStyle3BaseHolder(Context context, int layoutId, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public StyleListStyle3BaseHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        fdb = Util.getFinalDb();
        readedHistoryUtil = new StyleList1ReadedHistoryUtil();
    }

    @Override
    public void initView() {

    }

    @Override
    public void setImageSize() {

    }

    @Override
    public void setData(StyleListBean data) {
        // The bean is stored before setListener runs, because the listener bails out while
        // itemBaseBean is null and the click handler reads the field at click time.
        itemBaseBean = data;
        readedHistoryUtil.initReaded(fdb, data, enableRead, (TextView) retrieveView(R.id.style_list_title_tv));
        setListener();
    }

    @Override
    public void resetView() {

    }

    @Override
    public void setVideoListener(OnClickEffectiveListener listener, int position) {

    }

    @Override
    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    @Override
    public void setListener() {
        if(itemBaseBean==null){
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An item that carries sub-items opens its first one; for example, a group of
                // three opens sub-item 0. A null or empty list falls back to the item itself.
                if (itemBaseBean.getSubStyeListBeans() != null && itemBaseBean.getSubStyeListBeans().size() != 0) {
                    readedHistoryUtil.goDetail(fdb, mContext, itemBaseBean.getSubStyeListBeans().get(0), enableHistory, (TextView) retrieveView(R.id.style_list_title_tv));
                } else {
                    readedHistoryUtil.goDetail(fdb, mContext, itemBaseBean, enableHistory, (TextView) retrieveView(R.id.style_list_title_tv));
                }

            }
        });
    }

    @Override
    public void setModuleData(Map<String, String> module_data) {

        this.module_data = module_data;

        // The radius is configured in dp and converted to pixels here; the default of 0 yields 0
        // px.
        indexPicRadian = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/indexPicRadian", 0));

        // Left in dp; the header icon code converts it to pixels only when it scales an image.
        HeaderImgMaxSize = ConfigureUtils.getMultiNum(module_data, "attrs/HeaderImgMaxSize", 60);


        // _listStyleSet holds a serialized map of its own, looked up by "cssid/showDate". For
        // example, cssid "5" reads "5/showDate", and a cssid that was never set gives the key
        // "null/showDate".
        String _listStyleSet = ConfigureUtils.getMultiValue(module_data, "attrs/_listStyleSet", "");
        Map<String, String> map = ConfigureUtils.toMap(_listStyleSet);
        showDate = ConfigureUtils.getMultiValue(map, cssid + "/showDate", "1");

        // Each of these flags defaults to "0" when the attribute is absent.
        showSource = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showSource", "0"));
        showClickNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showClickNum", "0"));
        isShowTopHideTime = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTopHideTime", "0"));
    }


    /**
     * Reports statistics for whichever bean the last setData call bound.
     */
    public void onVideoClickStatiticsAction() {
        StyleListUtil.onStatiticsAction(mContext, itemBaseBean);
    }

    /**
     * Copies the bound item's identity, video URL, title, column and index-picture data into a new
     * bean, together with the caller's position. setData must have run first, because itemBaseBean
     * is dereferenced directly.
     */
    protected ListVideoBean getListVideoBean(int position) {
        ListVideoBean bean = new ListVideoBean();
        bean.setSite_id(itemBaseBean.getSite_id());
        bean.setUrl(itemBaseBean.getVideo());
        bean.setPosition(position);
        bean.setTitle(itemBaseBean.getTitle());
        bean.setBundle_id(itemBaseBean.getBundle_id());
        bean.setModule_id(itemBaseBean.getModule_id());
        bean.setColumn_id(itemBaseBean.getColumn_id());
        bean.setColumnName(itemBaseBean.getColumn_name());
        bean.setContent_fromid(itemBaseBean.getContent_fromid());
        bean.setId(itemBaseBean.getId());
        bean.setOutlink(itemBaseBean.getOutlink());
        bean.setIndexPicBean(itemBaseBean.getIndexpicBean());
        bean.setPeriocal(itemBaseBean.getTag_rb());
        return bean;
    }
}
