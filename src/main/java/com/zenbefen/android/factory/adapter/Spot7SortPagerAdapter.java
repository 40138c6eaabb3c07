/*
 * Pages are whole views supplied by the caller and reused as they are. instantiateItem puts a page
 * into the pager and returns the page itself as its key, and isViewFromObject matches that key by
 * identity. Null lists become empty ones, so getCount never sees null.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zenbefen.android.factory.views.SpotStyle7ReyclerViewLayout;

import java.util.ArrayList;
import java.util.List;

/** The pages of the live list: one column list view per page. */
public class Spot7SortPagerAdapter extends PagerAdapter {
    private List<SpotStyle7ReyclerViewLayout> list;

    public Spot7SortPagerAdapter(List<SpotStyle7ReyclerViewLayout> list) {
        this.list = list == null ? new ArrayList<SpotStyle7ReyclerViewLayout>() : list;
    }

    public void setList(List<SpotStyle7ReyclerViewLayout> list) {
        this.list = list == null ? new ArrayList<SpotStyle7ReyclerViewLayout>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = list.get(position);
        // A view can have only one parent, and addView throws otherwise, so a page still attached
        // elsewhere is detached first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // After setList, a page missing from the new list reports POSITION_NONE so the pager
        // destroys it, while a kept page reports its new index.
        int index = list.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
