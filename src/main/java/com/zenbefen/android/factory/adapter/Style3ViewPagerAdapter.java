/*
 * Pages a caller-supplied list of ready-made Views. Each page adds the View at its index to the
 * container and removes it on destroy, and pages are matched to their objects by identity. Because
 * `getItemPosition` returns POSITION_NONE, every `notifyDataSetChanged` rebuilds all pages, which
 * `appendData` relies on after it swaps the list.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Style3ViewPagerAdapter extends PagerAdapter {

	private List<View> mImageViews = new ArrayList<>();

	public Style3ViewPagerAdapter() {
		super();
	}

	public Style3ViewPagerAdapter(List<View> views) {
		super();
		this.mImageViews = views;
	}

	/**
	 * Replaces the whole list with the given one instead of adding to it, then refreshes every
	 * page.
	 */
	public void appendData(List views) {
		this.mImageViews = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mImageViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

}
