/*
 * Runs ModMixListStyle8PagerView in a Robolectric ModuleActivity whose hosted fragment is a plain
 * Fragment, feeds it the two tags built by tags(), and checks the pager adapter's fragments and
 * their argument bundles. The first test also registers the test object on EventUtil only around
 * one tab click, so the events list holds just what that click posted. Helpers build the host
 * activity, read pager pages through the adapter's getItem, and build the tag rows.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.ModInformationStyle4Test.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.ModMixListStyle8PagerView;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mix-list tag pager (nothing in the program creates it): one sub page per tag, each showing the
 * module it names, with the column bar over the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ModMixListStyle8PagerViewTest {

    /**
     * Filled by onEventMainThread, in arrival order, while this test object is registered on
     * EventUtil.
     */
    public final List<EventBean> events = new ArrayList<>();

    /**
     * Receives the events EventUtil delivers to this registered object; the first test reads the
     * first one after its tab click.
     */
    public void onEventMainThread(EventBean event) {
        events.add(event);
    }

    @Test
    public void onePagePerTagWithTheColumnBarOverThePages() {
        FragmentActivity activity = activity();
        Map<String, String> data = new HashMap<>();
        // Turning openColumn on places the column bar over the pages, which shows up below as the
        // pager's top padding.
        data.put("attrs/CompColumnBar/openColumn", "1");
        HogeActionBar actionBar = new HogeActionBar(activity);
        ModMixListStyle8PagerView view = new ModMixListStyle8PagerView(activity, data, actionBar,
                activity.getSupportFragmentManager(), Util.getFinalDb(), "news");
        view.setTabList(tags());
        // Selects the second tag before show, so the pager must open on item 1.
        view.setIndex(1);
        // The menu height reaches each sub page as its MENU_HEIGHT argument, asserted as 50 below.
        view.setMenuHight(50);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.show(false, false);
        // Runs the pending main-thread work, such as the fragment transactions, before the pages
        // are inspected.
        ShadowLooper.idleMainLooper();

        ViewPager pager = findAll(view, ViewPager.class).get(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The top padding of 35dp leaves room for the column bar drawn over the pages.
        assertEquals(Util.toDip(35), pager.getPaddingTop());
        Bundle first = item(pager, 0).getArguments();
        Bundle second = item(pager, 1).getArguments();
        // The first tag's haveSecondColumn is "0", so its page gets no params; the second tag's
        // "1" gives "show" and SecondColumnParams true.
        assertFalse(first.containsKey("params"));
        assertEquals("show", second.getString("params"));
        assertEquals("2", second.getString("column_id"));
        assertEquals("Sports", second.getString("column_name"));
        assertEquals("ball", second.getString("keywords"));
        assertTrue(second.getBoolean("SecondColumnParams"));
        assertEquals(50, second.getInt(Constants.MENU_HEIGHT));
        // the sub page shows the module its sign names, for its column
        Fragment module = item(pager, 1).getChildFragmentManager().getFragments().get(0);
        assertTrue(module instanceof ModStyleListStyle3Fragment);
        assertEquals("2", module.getArguments().getString("column_id"));

        List<ScaleTransitionPagerTitleView> titles = findAll(view, ScaleTransitionPagerTitleView.class);
        assertEquals("Local", titles.get(0).getText().toString());
        // Registration covers only the click, so no other event lands in the list.
        EventUtil.getInstance().register(this);
        titles.get(0).performClick();
        EventUtil.getInstance().unregister(this);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, view.getCurrentIndex());
        // The tab change posts "index_change" with the new index as its object, here 0 for the
        // first tag.
        assertEquals("index_change", events.get(0).action);
        assertEquals(0, events.get(0).object);
    }

    @Test
    public void withoutOpenColumnTheColumnBarSitsInTheActionBar() {
        FragmentActivity activity = activity();
        HogeActionBar actionBar = new HogeActionBar(activity);
        ModMixListStyle8PagerView view = new ModMixListStyle8PagerView(activity, new HashMap<String, String>(), actionBar,
                activity.getSupportFragmentManager(), Util.getFinalDb(), "news");
        // With no openColumn in the data the bar is added to the action bar; one container sits
        // between the bar and the action bar, hence getParent twice.
        view.setColumnBarModule(new HashMap<String, String>(), actionBar);
        assertSame(actionBar, view.getCompColumnBarBase().getParent().getParent());
    }

    @Test
    public void anOutlinkTagPageCarriesTheWebArguments() {
        FragmentActivity activity = activity();
        ModMixListStyle8PagerView view = new ModMixListStyle8PagerView(activity, new HashMap<String, String>(),
                new HogeActionBar(activity), activity.getSupportFragmentManager(), Util.getFinalDb(), "news");
        ArrayList<TagBean> tags = tags();
        // A tag with a link URL turns its page into a web page: mxu_params "mxu_outlink", sign
        // "web", and the menu height is still passed on.
        tags.get(1).setLinkUrl("https://example.org/live");
        view.setTabList(tags);
        view.setMenuHight(50);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.show(false, false);
        Bundle web = item(findAll(view, ViewPager.class).get(0), 1).getArguments();
        assertEquals("mxu_outlink", web.getString("mxu_params"));
        assertEquals("web", web.getString("sign"));
        assertEquals(50, web.getInt(Constants.MENU_HEIGHT));
    }

    private static FragmentActivity activity() {
        // ModuleActivity hosts the fragment class named by the FRAGMENT extra; a plain Fragment
        // gives an empty host with a support fragment manager.
        Intent intent = new Intent().putExtra(ModuleActivity.FRAGMENT, Fragment.class.getName());
        return Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
    }

    private static Fragment item(ViewPager pager, int i) {
        // Takes the page from the adapter's getItem for index i.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static ArrayList<TagBean> tags() {
        ArrayList<TagBean> tags = new ArrayList<>();
        // Each row holds id, name, keyword and haveSecondColumn, in that order.
        String[][] rows = {{"1", "Local", "", "0"}, {"2", "Sports", "ball", "1"}};
        for (String[] r : rows) {
            TagBean tag = new TagBean();
            tag.setId(r[0]);
            tag.setName(r[1]);
            tag.setKeyword(r[2]);
            tag.setHaveSecondColumn(r[3]);
            tags.add(tag);
        }
        return tags;
    }
}
