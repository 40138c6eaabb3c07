/*
 * Wraps a MagicIndicator whose CommonNavigator is rebuilt by setTabs, with one
 * ScaleTransitionPagerTitleView per tag and a LinePagerIndicator. The view does not listen to the
 * ViewPager itself. Taps set the pager's page, and the pager's callbacks have to be forwarded to
 * onPageScrolled, onPageSelected and onPageScrollStateChanged for the highlight to move.
 * setActionBar reads openColumn from module_data, so module_data must be set, in the constructor
 * or by setModuleData, before the action bar is given. setColumnSortParams and setTabSortListener
 * only store their values.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.tab.TabSortBaseViewNew;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The column bar over a tag pager: one tab per tag, a line under the selected one. With
 * attrs/CompColumnBar/openColumn 1 it stands above the pages; otherwise, once it has an action
 * bar, it sits in the action bar's title.
 */
public class CompColumnBarBaseOfTabLayout extends FrameLayout {
    private final MagicIndicator indicator;
    private Map<String, String> module_data;
    private HogeActionBar actionBar;
    private List<TagBean> tags = new ArrayList<>();
    private List<TagBean> netTags;
    private int sortIndex;
    private FinalDb fdb;
    private TabSortBaseViewNew.ITabSort tabSortListener;

    public CompColumnBarBaseOfTabLayout(Context context, Map<String, String> module_data) {
        super(context);
        this.module_data = module_data;
        indicator = new MagicIndicator(context);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    public void setActionBar(HogeActionBar actionBar) {
        this.actionBar = actionBar;
        // The bar moves into the title only when openColumn is not 1 and it is not already the
        // action bar's child; with openColumn 1 it stays where the layout placed it.
        if (actionBar != null && ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/openColumn", 0) != 1
                && getParent() != actionBar) {
            // A view can have only one parent, so it is detached from its current one before the
            // action bar adopts it.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            // The action bar's current title views are cleared first, so this bar takes the
            // title's place.
            actionBar.removeTitleViews();
            actionBar.setTitleView(this);
        }
    }

    /** The tags and order the user's sorting starts from, and where it is kept. */
    public void setColumnSortParams(List<TagBean> tags, List<TagBean> netTags, int index, FinalDb fdb) {
        this.netTags = netTags;
        this.sortIndex = index;
        this.fdb = fdb;
    }

    public void setTabSortListener(TabSortBaseViewNew.ITabSort listener) {
        tabSortListener = listener;
    }

    /** One tab per tag; a tap shows that tag's page. */
    public void setTabs(final List<TagBean> tagList, final ViewPager pager) {
        // null becomes an empty list, which gives a navigator with no tabs; the adapter below
        // reads this field on every call, so it reflects the list stored here.
        tags = tagList == null ? new ArrayList<TagBean>() : tagList;
        // Unselected and selected title colors as ARGB values; the selected one also colors the
        // indicator line.
        final int normal = 0xff666666;
        final int selected = 0xffe53935;
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode is on for up to four tags and off from five tags on.
        navigator.setAdjustMode(tags.size() < 5);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tags.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView title = new ScaleTransitionPagerTitleView(context);
                title.setNormalColor(normal);
                title.setSelectedColor(selected);
                title.setTextSize(14);
                title.setText(tags.get(index).getName());
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the pager is moved here; the highlight follows once the pager's
                        // change callbacks reach the onPage methods below.
                        pager.setCurrentItem(index);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                line.setColors(selected);
                return line;
            }
        });
        indicator.setNavigator(navigator);
    }

    /**
     * Forwards to the indicator; the pager's OnPageChangeListener must call this and the two
     * methods below for the line to follow a swipe.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }
}
