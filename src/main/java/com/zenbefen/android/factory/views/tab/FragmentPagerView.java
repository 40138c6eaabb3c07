/*
 * Adds fragment pages, swipe locking and a page listener to SimplePagerView's pager and column
 * bar. The inherited page-change listener still marks the tab. The listener added here also
 * forwards the new position to pageSelectListener.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A pager of fragments (one per tab) under the column bar; a page change is handed to the page select listener. */
public class FragmentPagerView extends SimplePagerView {
    private OnPageSelectListener pageSelectListener;
    private boolean enablePager = true;

    public FragmentPagerView(Context context, int layoutRes, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, layoutRes, module_data, actionBar);
        getViewPager().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each touch before the pager handles it, so swipes are
                // ignored while enablePager is false.
                return !enablePager;
            }
        });
        getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelect(position);
                }
            }
        });
    }

    /** False keeps the pages from following swipes (taps on the tabs still switch them). */
    public void setEnablePager(boolean enable) {
        enablePager = enable;
    }

    public void setPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    public void setViews(List<Fragment> fragments, FragmentManager manager) {
        // The list is copied, so later changes to the caller's list do not change the pages.
        final List<Fragment> pages = new ArrayList<>(fragments);
        // Keeps every page alive once it is created: 4 fragments give a limit of 3, and one or no
        // fragment gives a limit of 1.
        getViewPager().setOffscreenPageLimit(Math.max(1, pages.size() - 1));
        // With this behavior the fragments get setUserVisibleHint calls as the pages change.
        getViewPager().setAdapter(new FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }
}
