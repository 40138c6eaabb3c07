/*
 * Tests the news list fragment in the launcher against a MockWebServer that answers with queued
 * replies in order. Each request, including those from a second launcher or a retry, takes the
 * next queued reply, so each test queues exactly the replies it needs before acting.
 * ConfigureUtils points api_host and api_port at the server in setUp, and tearDown shuts it down.
 * Tests wait on list contents through waitUntil, which idles the main looper in short steps, then
 * tap rows, pull, scroll or post EventUtil events and check the started intents, request paths and
 * views. The last tests call the grid cell adapters and the shared slider manager directly.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.StyleListStyle3ViewHolder11Adapter;
import com.zenbefen.android.factory.adapter.StyleListStyle3ViewHolder3Adapter;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.StyleListSliderManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.StyleListStyle3HeaderViewHolder1;
import com.zenbefen.android.factory.views.StyleListStyle3ViewHolder1;
import com.zenbefen.android.factory.views.StyleListStyle3ViewHolder2;
import com.zenbefen.android.factory.views.StyleListStyle3ViewHolder6;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.hoowebsdk.webactivity.HooWebBackupActivity;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;
import com.zenbefen.android.util.SizeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The news list (ModStyleListStyle3Fragment) as the launcher hosts it, fed by a mock content server. */
@RunWith(RobolectricTestRunner.class)
public class ModStyleListStyle3Test {

    /**
     * Fills id, id again as the title number, cssid and outlink, in that order.
     */
    private static final String ITEM = "{\"id\":\"%d\",\"module_id\":\"news\",\"title\":\"Item %d\",\"cssid\":\"%s\",\"outlink\":\"%s\"}";
    /**
     * Four top-level entries: a cssid-1 group with items 1 and 2, a cssid-2 group with item 3, a
     * "Local" cssid-6 group with is_ouput set, a header link to column 2 and item 4 linking to
     * column 9, and a bare cssid-6 item 5. The list shows them as five adapter items: the two
     * groups, the Local header, item 4 and item 5.
     */
    private static final String PAGE = "[{\"cssid\":\"1\",\"data\":[" + item(1, "", "") + "," + item(2, "", "") + "]},"
            + "{\"cssid\":\"2\",\"data\":[" + item(3, "", "") + "]},"
            + "{\"cssid\":\"6\",\"is_ouput\":\"1\",\"column_name\":\"Local\",\"innerurl\":\"news#?column_id=2\",\"data\":["
            + item(4, "", "news#?column_id=9") + "]}," + item(5, "6", "") + "]";

    private MockWebServer server;

    private static String item(int id, String cssid, String outlink) {
        return String.format(ITEM, id, id, cssid, outlink);
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ConfigureUtils.config_map.put("api_host", server.getHostName());
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.getPort()));
        ConfigureUtils.config_map.put("home", "news"); // the news module itself, not the home column tabs
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void launcherShowsTheListPageWithRowsOfEachKind() throws Exception {
        // The reply is queued before the activity starts, since the launch makes the first
        // request.
        server.enqueue(new MockResponse().setBody(PAGE));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerView list = list(activity);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        RecordedRequest request = server.takeRequest();
        // The first page asks for 20 items from offset 0.
        assertEquals("/api/news/content_info?&count=20&offset=0", request.getPath());
        Set<Class<?>> holders = new HashSet<>();
        // Only the children laid out on screen are checked; together they must cover the four
        // holder kinds.
        for (int i = 0; i < list.getChildCount(); i++) {
            holders.add(list.getChildViewHolder(list.getChildAt(i)).getClass());
        }
        assertTrue(holders.contains(StyleListStyle3ViewHolder1.class));
        assertTrue(holders.contains(StyleListStyle3ViewHolder2.class));
        assertTrue(holders.contains(StyleListStyle3HeaderViewHolder1.class));
        assertTrue(holders.contains(StyleListStyle3ViewHolder6.class));
    }

    @Test
    public void tapsOpenTheRouteOfTheRowAndOfTheHeader() throws Exception {
        server.enqueue(new MockResponse().setBody(PAGE));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerView list = list(activity);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // Position 3 is item 4, whose outlink names column 9; opening it also marks item 4 read in
        // the FinalDb under module news.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent row = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(ModStyleListStyle3Fragment.class.getName(), row.getStringExtra(ModuleActivity.FRAGMENT));
        assertEquals("9", row.getStringExtra("column_id"));
        assertTrue(ReadedUtil.isReaded(Util.getFinalDb(), "news", "4"));
        // Position 2 is the Local header, whose innerurl opens column 2.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent header = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("2", header.getStringExtra("column_id"));
    }

    @Test
    public void anHttpsOutlinkOpensTheConfiguredBrowserWithThePage() throws Exception {
        // A single cssid-6 item with an https outlink.
        server.enqueue(new MockResponse().setBody("[" + item(1, "6", "https://example.org/story.html") + "]"));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerView list = list(activity);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        // The started intent is run in HooWebBackupActivity, and its web view must have loaded
        // exactly the outlink.
        HooWebBackupActivity browser = Robolectric.buildActivity(HooWebBackupActivity.class, web).setup().get();
        HogeWebView page = browser.findViewById(com.zenbefen.android.hoowebsdk.R.id.web_view);
        assertEquals("https://example.org/story.html", Shadows.shadowOf((WebView) page.getIWebView()).getLastLoadedUrl());
    }

    @Test
    public void invalidReplyShowsTheFailureViewAndItsRetryReloads() throws Exception {
        // The invalid first reply shows the failure view; the second queued reply serves the retry
        // started by tapping that view.
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setBody(PAGE));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerViewLayout layout = find(activity.getWindow().getDecorView(), RecyclerViewLayout.class);
        waitUntil(layout::isFailureShown);
        View failure = layout.findViewById(R.id.pull_failure_view);
        failure.performClick();
        waitUntil(() -> layout.getRecyclerview().getAdapter().getItemCount() == 5);
        assertFalse(layout.isFailureShown());
    }

    @Test
    public void nextPageAppendsAndAFailedStartShowsTheCachedPage() throws Exception {
        server.enqueue(new MockResponse().setBody(PAGE));
        server.enqueue(new MockResponse().setBody("[" + item(6, "6", "") + "]"));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerViewLayout layout = find(activity.getWindow().getDecorView(), RecyclerViewLayout.class);
        waitUntil(() -> layout.getRecyclerview().getAdapter().getItemCount() == 5);
        // Scrolling far past the end triggers the next page, and its one item brings the count to
        // 6.
        layout.getRecyclerview().scrollBy(0, 5000);
        waitUntil(() -> layout.getRecyclerview().getAdapter().getItemCount() == 6);
        server.takeRequest();
        // The first request is skipped; the second asks from offset 4, the number of top-level
        // entries in PAGE, not the five adapter items.
        assertTrue(server.takeRequest().getPath().endsWith("&count=20&offset=4"));

        // A second launcher gets a 500: the cached first page is shown at once with five items,
        // without the appended row, and stays in place with no failure view once the third request
        // fails.
        server.enqueue(new MockResponse().setResponseCode(500));
        Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerViewLayout cached = find(again.getWindow().getDecorView(), RecyclerViewLayout.class);
        assertEquals(5, cached.getRecyclerview().getAdapter().getItemCount());
        waitUntil(() -> server.getRequestCount() == 3);
        idle(10);
        assertEquals(5, cached.getRecyclerview().getAdapter().getItemCount());
        assertFalse(cached.isFailureShown());
    }

    @Test
    public void pullingDownPastTheHeaderReloadsAndAShortPullDoesNot() throws Exception {
        server.enqueue(new MockResponse().setBody(PAGE));
        server.enqueue(new MockResponse().setBody(PAGE));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerViewLayout layout = find(activity.getWindow().getDecorView(), RecyclerViewLayout.class);
        waitUntil(() -> layout.getRecyclerview().getAdapter().getItemCount() == 5);
        // A 40 px pull does not pass the refresh header and sends nothing; a 600 px pull reloads
        // and takes the second queued PAGE.
        pull(layout.getxRefreshRecycleView(), 40);
        idle(5);
        assertEquals(1, server.getRequestCount());
        pull(layout.getxRefreshRecycleView(), 600);
        waitUntil(() -> server.getRequestCount() == 2);
    }

    /** Rows bound again to another item: a pinned row's hidden time comes back, an image row without images hides them. */
    @Test
    public void reboundRowsShowTheirOwnTimeAndImages() throws Exception {
        // The attribute is set only while the first page binds and is removed before the rows are
        // bound again.
        ConfigureUtils.getModuleData("news").put("attrs/isShowTopHideTime", "1");
        server.enqueue(new MockResponse().setBody("[{\"id\":\"1\",\"cssid\":\"8\",\"is_top\":\"1\"},{\"id\":\"2\",\"cssid\":\"8\"},"
                + "{\"id\":\"3\",\"cssid\":\"7\",\"childs_data\":[\"http://i/3.jpg\"]},{\"id\":\"4\",\"cssid\":\"7\"}]"));
        RecyclerView list = list(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        ConfigureUtils.getModuleData("news").remove("attrs/isShowTopHideTime");
        RecyclerView.ViewHolder pinned = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder images = list.findViewHolderForAdapterPosition(2);
        // Rebinding the pinned row to unpinned item 2 must show the time; rebinding the image row
        // to item 4, which has no childs_data, must hide the image layout.
        list.getAdapter().bindViewHolder(pinned, 1);
        list.getAdapter().bindViewHolder(images, 3);
        assertEquals(View.VISIBLE, pinned.itemView.findViewById(R.id.style_list_time).getVisibility());
        assertEquals(View.GONE, images.itemView.findViewById(R.id.style_list_index_layout).getVisibility());
    }

    /** The icon grid pages without dots; the grid cell adapters built without a column count split the width. */
    @Test
    public void iconGridPagesWithoutDotsAndCellAdaptersSplitTheWidth() throws Exception {
        Map<String, String> data = ConfigureUtils.getModuleData("news");
        data.put("attrs/menuViewHasPageIndicator", "0"); // paging stays on
        StringBuilder icons = new StringBuilder("[{\"cssid\":\"3\",\"data\":[" + item(1, "", ""));
        // Nine icons in one cssid-3 group make up the single adapter item asserted below.
        for (int id = 2; id <= 9; id++) icons.append(',').append(item(id, "", ""));
        server.enqueue(new MockResponse().setBody(icons + "]}]"));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerView list = list(activity);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        data.remove("attrs/menuViewHasPageIndicator");
        RecyclerView grid = find(list.getChildAt(0), RecyclerView.class);
        // A horizontal fling that moves the inner grid shows it pages sideways.
        grid.fling(8000, 0);
        idle(25);
        assertTrue(grid.computeHorizontalScrollOffset() > 0);

        ArrayList<StyleListBean> cells = new ArrayList<>(Collections.singletonList(new StyleListBean()));
        // Built with null, the icon adapter gives each cell a quarter of Variable.WIDTH and the
        // image adapter half of the width less 12dp; if WIDTH were 1080 and 12dp were 36 px, that
        // is 270 and 522.
        StyleListStyle3ViewHolder3Adapter icon = new StyleListStyle3ViewHolder3Adapter(activity, null, Util.getFinalDb(), data);
        StyleListStyle3ViewHolder11Adapter image = new StyleListStyle3ViewHolder11Adapter(activity, null, Util.getFinalDb(), data);
        icon.appendData(cells);
        image.appendData(cells);
        RVBaseViewHolder iconCell = icon.onCreateViewHolder(grid, 0);
        RVBaseViewHolder imageCell = image.onCreateViewHolder(grid, 0);
        icon.onBindViewHolder(iconCell, 0);
        image.onBindViewHolder(imageCell, 0);
        assertEquals(Variable.WIDTH / 4, iconCell.itemView.getLayoutParams().width);
        assertEquals((Variable.WIDTH - SizeUtils.dp2px(12)) / 2, imageCell.itemView.getLayoutParams().width);
    }

    /** The shared slider manager gives a default-style slider its full height after a style-18 slider. */
    @Test
    public void aSliderAfterAStyle18SliderKeepsItsFullHeight() {
        Map<String, String> style18 = new HashMap<>();
        style18.put("attrs/CompSlider/compUIStyleUniqueid", "CompSliderStyle18");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is a shared singleton; a style-18 slider is made first so the default one
        // that follows must still get WIDTH × 0.685, cast to int, e.g. 1080 gives 739.
        StyleListSliderManager.getInstance().getSlideImage(activity, style18);
        SliderImageViewBase slider = StyleListSliderManager.getInstance().getSlideImage(activity, new HashMap<String, String>());
        assertEquals((int) (Variable.WIDTH * 0.685f), slider.getLayoutParams().height);
    }

    private static void pull(View view, int dy) {
        // Sends a down at y 10, two moves to half and then the full dy, and an up, 10 ms apart at
        // x 100.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 10 + dy / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }

    @Test
    public void eventsBackToTopAndTheFloatingOutlinkButton() throws Exception {
        // Drops PAGE's closing bracket to append items 6 to 12, giving 5 + 7 = 12 adapter items.
        StringBuilder longPage = new StringBuilder(PAGE.substring(0, PAGE.length() - 1));
        for (int id = 6; id <= 12; id++) longPage.append(',').append(item(id, "6", "")); // more rows than the screen holds
        server.enqueue(new MockResponse().setBody(longPage + "]"));
        server.enqueue(new MockResponse().setBody(PAGE));
        // The floating button links to column 5 and is added as the last child of the list's
        // parent layout.
        ConfigureUtils.getModuleData("news").put("attrs/suspensionButtonOutLink", "news#?column_id=5");
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerViewLayout layout = find(activity.getWindow().getDecorView(), RecyclerViewLayout.class);
        RecyclerView list = layout.getRecyclerview();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // The back-to-top button is the layout's last child and shows once the list is scrolled to
        // item 11.
        View backTop = layout.getChildAt(layout.getChildCount() - 1);
        list.scrollToPosition(11);
        idle(5);
        assertEquals(View.VISIBLE, backTop.getVisibility());
        backTop.performClick();
        ViewGroup rootLayout = (ViewGroup) layout.getParent();
        rootLayout.getChildAt(rootLayout.getChildCount() - 1).performClick();
        assertEquals("5", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("column_id"));

        HogeActionBar actionBar = find(rootLayout, HogeActionBar.class);
        // A video_play_action of 2 hides the action bar and 1 shows it again.
        EventUtil.getInstance().post("news", "video_play_action", 2);
        assertEquals(View.GONE, actionBar.getVisibility());
        EventUtil.getInstance().post("news", "video_play_action", 1);
        assertEquals(View.VISIBLE, actionBar.getVisibility());
        // The fresh_column_name event reloads the list, which takes the second queued PAGE.
        EventUtil.getInstance().post("fresh_column_name_sign", "fresh_column_name", null);
        waitUntil(() -> server.getRequestCount() >= 2);
        // The attribute lives in the shared module data, so it is removed to leave the default for
        // later tests.
        ConfigureUtils.getModuleData("news").remove("attrs/suspensionButtonOutLink");
    }

    private static RecyclerView list(Activity activity) {
        RecyclerViewLayout layout = find(activity.getWindow().getDecorView(), RecyclerViewLayout.class);
        // The test fails here if the launcher shows no RecyclerViewLayout.
        assertNotNull(layout);
        return layout.getRecyclerview();
    }

    static <T> T find(View view, Class<T> type) {
        // A depth-first search that returns the view itself or the first match in child order, or
        // null when none matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = find(((ViewGroup) view).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times with idle(1), about five seconds, then asserts, so a condition
        // still false fails the test.
        for (int n = 0; n < 250 && !condition.getAsBoolean(); n++) {
            idle(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // The sleep lets server and network threads deliver; the main looper is then idled
            // with its clock moved 20 ms on, running the tasks that became due.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
