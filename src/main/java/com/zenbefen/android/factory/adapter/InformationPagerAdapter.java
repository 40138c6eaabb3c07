package com.zenbefen.android.factory.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** The column container's pages: one fragment per column. */
public class InformationPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list;

    public InformationPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    public void setList(List<Fragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A rebuilt column list may hold other fragments: let the pager ask again.
        return list != null && list.contains(object) ? list.indexOf(object) : POSITION_NONE;
    }
}
