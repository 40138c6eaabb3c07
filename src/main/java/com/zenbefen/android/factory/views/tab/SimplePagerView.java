/*
 * Inflates a layout holding a ViewPager and a tab container, and puts a CompColumnBarBase into
 * that container. Page changes from both directions meet in onPageSelected, which moves the pager
 * and marks the bar's tab. A swipe reaches it through the pager's listener, and setViews calls it
 * directly. The pages are plain views given to setViews, which builds a new adapter over a copy of
 * the list each time.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A pager of views (one list page per tab) under a column bar. The layout holds a ViewPager
 * (tag_pager_viewpager) and the bar's place (tag_pager_tab_layout).
 */
public class SimplePagerView extends FrameLayout {
    protected boolean isShowColumn;
    protected int listTopMargin;
    protected View tabLayout;
    protected List<View> views;
    protected Map<String, String> module_data;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected CompColumnBarBase mCompColumnBarBase;
    protected HogeActionBar actionBar;
    private ViewPager viewPager;

    public SimplePagerView(Context context, AttributeSet attrs) {
        // attrs are not read; this inflates the default layout with no module data and no action
        // bar.
        this(context, R.layout.default_tag_pager_layout, null, null);
    }

    public SimplePagerView(Context context, int layoutRes, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        this.module_data = module_data;
        this.actionBar = actionBar;
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        viewPager = findViewById(R.id.tag_pager_viewpager);
        tabLayout = findViewById(R.id.tag_pager_tab_layout);
        mCompColumnBarBase = new CompColumnBarBase(context, module_data);
        ((ViewGroup) tabLayout).addView(mCompColumnBarBase, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SimplePagerView.this.onPageSelected(position);
            }
        });
    }

    /** Never null. */
    public CompColumnBarBase getCompColumnBarBase() {
        return mCompColumnBarBase;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void enableTabBar(boolean enable) {
        // GONE, so the bar's space is given back to the layout.
        tabLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    /** The pages; the current one (kept when it still exists, else the first) is selected again. */
    public void setViews(List<View> list) {
        views = new ArrayList<>(list);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Matches by identity because instantiateItem returns the page view itself as its
                // key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = views.get(position);
                // A view can have only one parent, so a page still attached elsewhere, for example
                // to this pager from an earlier setViews, is detached first.
                if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The bar's position is clamped to the last page: position 4 with 3 pages selects page 2.
        // An empty list selects nothing.
        if (!views.isEmpty()) onPageSelected(Math.min(mCompColumnBarBase.getPosition(), views.size() - 1));
    }

    /** Shows the page at position and marks its tab. */
    public void onPageSelected(int position) {
        // After a swipe the pager is already on position, so only the tab is marked.
        // setCurrentItem runs only for direct calls that change the page, which keeps the listener
        // from moving the pager again.
        if (viewPager.getCurrentItem() != position) viewPager.setCurrentItem(position);
        mCompColumnBarBase.select(position);
    }

    /** True on the first page (a swipe to the right leaves the module there). */
    public boolean isNonLeftView() {
        return viewPager.getCurrentItem() == 0;
    }
}
