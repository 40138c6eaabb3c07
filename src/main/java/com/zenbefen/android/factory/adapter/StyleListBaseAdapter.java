/*
 * Base adapter for style-list rows. Subclasses supply holders through `getItemView` for each view
 * type. After a holder is created it is initialized with the adapter's sign. On bind, the bean
 * goes to the holder's `setData`, and to `setVideoListener` when a listener has been set.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

public abstract class StyleListBaseAdapter extends BaseSimpleSmartRecyclerAdapter<StyleListBean, StyleListBaseHolder> {
	private String sign;
	private OnClickEffectiveListener videoListener;

	/**
	 * Only rows bound after this call receive the listener; rows already on screen get it when
	 * they next rebind.
	 */
	public void setVideoPlayListener(OnClickEffectiveListener videoListener) {
		this.videoListener = videoListener;
	}

	public StyleListBaseAdapter(Context mContext, String sign) {
		super(mContext);
		this.sign = sign;
	}

	@Override
	public StyleListBaseHolder getViewHolder(View view) {
		return new StyleListBaseHolder(mContext, view);
	}

	@Override
	public StyleListBaseHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		StyleListBaseHolder holder = getItemView(parent, viewType);
		if (holder == null) {
			// Type 4 is the fallback when a subclass has no holder for a type. `getItemView` must
			// return a holder for 4, because the result is used here without another null check.
			holder = getItemView(parent, 4);
		}
		holder.init(sign);
		return holder;
	}

	@Override
	public void onBindViewHolder(StyleListBaseHolder holder, int position, boolean isItem) {
		super.onBindViewHolder(holder, position, isItem);
		StyleListBean bean = items.get(position);
		holder.setData(holder, position, bean);
		if (videoListener != null) {
			holder.setVideoListener(videoListener, bean);
		}
	}

	public abstract StyleListBaseHolder getItemView(ViewGroup parent, int viewType);
}
