/*
 * Declares the hooks a style-list item handler implements: init takes a fragment tag, setData
 * binds a StyleListBean into a holder at a position, and setVideoListener attaches a video click
 * listener.
 */
package com.zenbefen.android.factory.adapter;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

public interface IStyleListBaseListener {

    void init(String fragmentTag);

    void setData(RVBaseViewHolder holder, int position, StyleListBean item);

    void setVideoListener(OnClickEffectiveListener onClickEffectiveListener, StyleListBean bean);
}
