/*
 * The contract a row holder fulfils for ModStyleListStyle3Adapter: building its views, sizing its
 * images, binding a StyleListBean and module settings, and wiring the click and video listeners.
 */
package com.zenbefen.android.factory.views;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;

import java.util.Map;

/** The steps ModStyleListStyle3Adapter runs on each row holder. */
public interface IStyleListStyle3Holder {
    void initView();

    void setImageSize();

    void setData(StyleListBean data);

    void resetView();

    void setVideoListener(OnClickEffectiveListener listener, int position);

    void setCssid(String cssid);

    void setListener();

    void setModuleData(Map<String, String> module_data);
}
