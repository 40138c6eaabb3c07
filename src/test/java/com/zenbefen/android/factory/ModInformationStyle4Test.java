/*
 * Robolectric tests of the home screen's column tabs, run through LauncherActivity against a
 * MockWebServer whose answers come from the static replies map. setUp loads a three-column list
 * and a two-item news list and points api_host and api_port in ConfigureUtils.config_map at the
 * server. Tests remove or restore the column entry to make the column request fail or succeed.
 * find, findAll and collect locate views by walking the view tree, and waitUntil runs the main
 * looper until a condition holds, because replies arrive asynchronously.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.pop.ColumnSubscribePop;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.BlodTransitionPagerTitleView;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The home module: column tabs (ModInformationStyle4Fragment) as the launcher shows them. */
@RunWith(RobolectricTestRunner.class)
public class ModInformationStyle4Test {

    /**
     * Three columns: a news column, one whose module_id carries a query ("politics?fid=5") that
     * the second tab splits into sign and fid, and one whose module the test expects to end up as
     * a blank page.
     */
    static final String COLUMNS = "[{\"id\":\"1\",\"name\":\"News\",\"module_id\":\"news\"},"
            + "{\"id\":\"2\",\"name\":\"Politics\",\"module_id\":\"politics?fid=5\"},"
            + "{\"id\":\"3\",\"name\":\"Elsewhere\",\"module_id\":\"nosuchmodule\"}]";
    /**
     * Two items, so the first tab's list should show two rows.
     */
    static final String NEWS = "[{\"id\":\"1\",\"module_id\":\"news\",\"title\":\"Item 1\"},"
            + "{\"id\":\"2\",\"module_id\":\"news\",\"title\":\"Item 2\"}]";

    /** Answers by path (without the query); a missing path answers 404. */
    static final Map<String, String> replies = new ConcurrentHashMap<>();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // replies is static and outlives each test, so it is cleared first to undo an earlier
        // test's removals.
        replies.clear();
        replies.put("/api/column/app_head", COLUMNS);
        replies.put("/api/news/content_info", NEWS);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the query before the lookup, so /api/news/content_info with any query
                // finds NEWS.
                String body = replies.get(request.getPath().split("\\?")[0]);
                // A 404 makes the column request fail, which the failure tests rely on.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Only host and port are set; the paths the tests serve are the keys put in replies above.
        ConfigureUtils.config_map.put("api_host", server.getHostName());
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void launcherShowsTheColumnTabsWithTheNewsListInTheFirstTab() {
        FragmentActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Waits for the adapter to hold one page per column.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        MagicIndicator tabs = find(activity.getWindow().getDecorView(), MagicIndicator.class);
        List<BlodTransitionPagerTitleView> titles = findAll(tabs, BlodTransitionPagerTitleView.class);
        assertEquals(3, titles.size());
        // Titles follow the column order, so index 1 is the second column.
        assertEquals("Politics", titles.get(1).getText().toString());

        Fragment first = fragmentAt(pager, 0);
        assertTrue(first instanceof ModStyleListStyle3Fragment);
        RecyclerView list = find(first.getView(), RecyclerView.class);
        // The news list loads after the first tab exists; its two rows match NEWS.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Clicking a title is expected to move the pager to that page.
        titles.get(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        Fragment second = fragmentAt(pager, 1);
        assertTrue(second instanceof ModPoliticiansStyle1Fragment);
        // Both sign and fid come from the module_id "politics?fid=5".
        assertEquals("politics", second.getArguments().getString("sign"));
        assertEquals("5", second.getArguments().getString("fid"));
        // a column whose module the program lacks keeps its place with a blank page
        assertEquals(Fragment.class, fragmentAt(pager, 2).getClass());
    }

    @Test
    public void failedColumnListShowsTheFailureViewAndRetryLoadsTheTabs() {
        replies.remove("/api/column/app_head");
        FragmentActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View failure = activity.findViewById(R.id.loading_failure_layout);
        waitUntil(() -> failure.getVisibility() == View.VISIBLE);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // While the column list has failed, the pager has no adapter.
        assertEquals(null, pager.getAdapter());

        replies.put("/api/column/app_head", COLUMNS);
        // Retry requests the column list again, which is now answered with COLUMNS.
        activity.findViewById(R.id.failure_retry_text).performClick();
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void aChannelsFailedColumnListShowsTheFailureViewThoughAListIsCached() {
        // A first launch succeeds, so a column list has been loaded before the channel screen
        // opens.
        FragmentActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        replies.remove("/api/column/app_head");
        // Opens the same fragment inside ModuleActivity with sign "home" and a channel id; its
        // failure view must show even though the launcher loaded the columns earlier.
        Intent intent = new Intent().putExtra(ModuleActivity.FRAGMENT, ModInformationStyle4Fragment.class.getName())
                .putExtra("sign", "home").putExtra("live7_channel_id", "7");
        FragmentActivity channel = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        // The failure view comes from the first fragment of the module activity.
        View failure = channel.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.loading_failure_layout);
        waitUntil(() -> failure.getVisibility() == View.VISIBLE);
    }

    @Test
    public void logoOpensTheColumnSubscribePopListingTheColumns() {
        FragmentActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        View logo = logo((ViewGroup) pager.getRootView());
        assertNotNull(logo);
        logo.performClick();
        // Robolectric's application shadow keeps the latest popup window shown.
        PopupWindow pop = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof ColumnSubscribePop && pop.isShowing());
        // Waits until the popup lists four text views; the one at index 2 must read Politics.
        waitUntil(() -> findAll(pop.getContentView(), TextView.class).size() == 4);
        assertEquals("Politics", findAll(pop.getContentView(), TextView.class).get(2).getText().toString());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // past the double-tap guard
        logo.performClick();
        // A second click after the guard window closes the popup.
        assertTrue(!pop.isShowing());
    }

    /** The logo: the image view that the column container adds beside its action bar. */
    private static View logo(ViewGroup root) {
        // Returns the first ImageView in tree order that has a click listener, sits in a
        // RelativeLayout and has an ALIGN_BOTTOM rule of 1, or null.
        for (android.widget.ImageView v : findAll(root, android.widget.ImageView.class)) {
            if (v.getParent() instanceof android.widget.RelativeLayout && v.hasOnClickListeners()
                    && ((android.widget.RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[android.widget.RelativeLayout.ALIGN_BOTTOM] == 1) {
                return v;
            }
        }
        return null;
    }

    private static Fragment fragmentAt(ViewPager pager, int position) {
        // Calls the adapter's getItem for the position; the cast requires the pager's adapter to
        // be a FragmentStatePagerAdapter.
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    static void waitUntil(BooleanSupplier condition) {
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds. A
        // last idle and an assertion follow, so a condition never met fails the test here.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static <T extends View> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        // Returns the first match in depth-first pre-order, or null when none matches.
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // The view itself is added before its children, so results come in pre-order.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        // A matching view is still searched, so matching descendants are collected too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
