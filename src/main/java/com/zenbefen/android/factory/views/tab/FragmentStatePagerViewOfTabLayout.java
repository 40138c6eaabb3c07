/*
 * Builds, without an XML layout, a FrameLayout holding a full-size ViewPager and, added after it,
 * a CompColumnBarBaseOfTabLayout at the top. Scroll and scroll-state events from the pager go
 * straight to the bar. Page selection goes through the overridable onPageSelected, so subclasses
 * can hook it. setViewPagerAdapter supplies the fragments and tabs, either building a new
 * FragmentStatePagerAdapter or swapping the list inside the current one.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.CompColumnBarBaseOfTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A pager of fragments, one per tag, with the column bar (CompColumnBarBaseOfTabLayout) over it.
 * The bar's height is attrs/CompColumnBar/columnHeight (dip, default 35).
 */
public class FragmentStatePagerViewOfTabLayout extends FrameLayout {
    protected List<TagBean> tagBeanList;
    protected ViewPager mViewPager;
    protected CompColumnBarBaseOfTabLayout mCompColumnBarBase;
    protected Map<String, String> module_data;
    private PagerAdapter adapter;

    /** layout: 0 for this view's own layout, the only one the program uses. */
    public FragmentStatePagerViewOfTabLayout(Context context, int layout, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        this.module_data = module_data;
        mViewPager = new ViewPager(context);
        // A FragmentStatePagerAdapter places fragments into the pager by its id, so the pager
        // needs a unique one.
        mViewPager.setId(generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCompColumnBarBase = new CompColumnBarBaseOfTabLayout(context, module_data);
        // Added second, so the bar is drawn over the top of the pager.
        addView(mCompColumnBarBase, new LayoutParams(LayoutParams.MATCH_PARENT,
                Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35))));
        mCompColumnBarBase.setActionBar(actionBar);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCompColumnBarBase.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                FragmentStatePagerViewOfTabLayout.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mCompColumnBarBase.onPageScrollStateChanged(state);
            }
        });
    }

    /** Shows the fragments with the tags' tabs; hasClear drops the pages shown before. */
    public void setViewPagerAdapter(ArrayList<Fragment> fragments, List<TagBean> tags, boolean hasClear, FragmentManager fm) {
        tagBeanList = tags;
        // The first call, or hasClear, builds a fresh adapter, so every page is created anew.
        // Otherwise the existing adapter takes the new list, and getItemPosition decides which
        // pages survive.
        if (adapter == null || hasClear) {
            adapter = new PagerAdapter(fm, fragments);
            mViewPager.setAdapter(adapter);
        } else {
            // The adapter holds the caller's list, not a copy.
            adapter.fragments = fragments;
            adapter.notifyDataSetChanged();
        }
        mCompColumnBarBase.setTabs(tags, mViewPager);
    }

    public void setCurrentIndex(int index) {
        // Jumps without animation. The pager reports no selection when index is already current,
        // so the bar is told directly.
        mViewPager.setCurrentItem(index, false);
        mCompColumnBarBase.onPageSelected(index);
    }

    /** Sets up the column sort; subclasses hand the bar its parameters. */
    public void initColumnSort() {
    }

    public CompColumnBarBaseOfTabLayout getCompColumnBarBase() {
        return mCompColumnBarBase;
    }

    public void onPageSelected(int position) {
        mCompColumnBarBase.onPageSelected(position);
    }

    public int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    private static class PagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Kept fragments report their new index and dropped ones POSITION_NONE, so
            // notifyDataSetChanged moves or removes them. Example: [A, B, C] replaced by [A, C]
            // keeps A at 0, moves C to 1 and removes B.
            return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
        }
    }
}
