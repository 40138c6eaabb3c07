/*
 * Tests ModPoliticiansStyle1Fragment against a MockWebServer whose dispatcher records each full
 * request path in paths. It answers a request from replies, keyed by the path without its query,
 * or with a 404 when no reply is stored. The politics column path is the exception: it is served
 * page by page from the offset parameter through page(). setUp points ConfigureUtils' api_host and
 * api_port at the server before any activity is built, and tearDown shuts the server down. Two
 * tests click the launcher's second tab and find the fragment among the home fragments' children;
 * the third opens it alone through ModuleActivity in local mode.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.ModInformationStyle4Test.find;
import static com.zenbefen.android.factory.ModInformationStyle4Test.findAll;
import static com.zenbefen.android.factory.ModInformationStyle4Test.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.BlodTransitionPagerTitleView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The politicians list (ModPoliticiansStyle1Fragment): as the home's Politics tab, and in local mode. */
@RunWith(RobolectricTestRunner.class)
public class ModPoliticiansStyle1Test {

    /**
     * Two slides, and only the first carries an indexpic, so the slider is expected to hold two
     * entries.
     */
    private static final String SLIDES = "[{\"id\":\"101\",\"content_fromid\":\"101\",\"module_id\":\"news\",\"title\":\"Slide A\","
            + "\"indexpic\":{\"host\":\"http://img/\",\"dir\":\"a/\",\"filepath\":\"\",\"filename\":\"1.png\"}},"
            + "{\"id\":\"102\",\"module_id\":\"news\",\"title\":\"Slide B\"}]";

    /**
     * These are concurrent collections because the dispatcher runs on MockWebServer's threads
     * while the test thread reads them.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Two head columns give the launcher two tab titles; the second, Politics, hosts the
        // fragment under test.
        replies.put("/api/column/app_head", "[{\"id\":\"1\",\"name\":\"News\",\"module_id\":\"news\"},"
                + "{\"id\":\"2\",\"name\":\"Politics\",\"module_id\":\"politics\"}]");
        // The News tab gets an empty list so it loads without data.
        replies.put("/api/news/content_info", "[]");
        replies.put("/api/politics/slide", SLIDES);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // The query is stripped so the replies keys match, while paths keeps the full path
                // for the assertions.
                String path = request.getPath().split("\\?")[0];
                if (path.equals("/api/politics/column")) {
                    // Column pages are built from the offset, so repeated loads move through the
                    // ten politicians.
                    return new MockResponse().setBody(page(request.getRequestUrl().queryParameter("offset")));
                }
                String body = replies.get(path);
                // A missing reply becomes a 404; the second test removes the slide reply to make
                // the slider request fail.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // These must be set before any activity is built, since every request is made against this
        // host and port.
        ConfigureUtils.config_map.put("api_host", server.getHostName());
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.getPort()));
    }

    /** Ten politicians in all, served seven a page. */
    private static String page(String offset) {
        StringBuilder b = new StringBuilder("[");
        // The loop runs from offset up to min(10, offset + 7): offset 0 gives P0 to P6, offset 7
        // gives P7 to P9, and offset 10 gives "[]".
        for (int i = Integer.parseInt(offset); i < Math.min(10, Integer.parseInt(offset) + 7); i++) {
            // A comma goes in only once b holds more than "["; only P0 gets blod 1 and size 20,
            // and ids are 200 + i.
            b.append(b.length() > 1 ? "," : "").append("{\"id\":\"").append(200 + i).append("\",\"name\":\"P")
                    .append(i).append("\",\"brief\":\"Brief ").append(i).append("\",\"blod\":\"").append(i == 0 ? 1 : 0)
                    .append("\",\"size\":\"").append(i == 0 ? "20" : "").append("\",\"indexpic\":{\"host\":\"http://img/\",\"filename\":\"p.png\"}}");
        }
        return b.append("]").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void politicsTabShowsItsListAndSliderAndLoadsMorePages() {
        FragmentActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Waits for the two titles built from app_head; index 1 is the Politics tab.
        waitUntil(() -> findAll(decor, BlodTransitionPagerTitleView.class).size() == 2);
        findAll(decor, BlodTransitionPagerTitleView.class).get(1).performClick();
        ModPoliticiansStyle1Fragment politics = politics(activity);
        RecyclerViewLayout layout = find(politics.getView(), RecyclerViewLayout.class);
        RecyclerView list = layout.getRecyclerview();
        // Seven rows is the first page, asked for with offset 0 and count 7.
        waitUntil(() -> rows(list) == 7);
        assertTrue(paths.contains("/api/politics/column?&offset=0&count=7"));
        ViewGroup slides = politics.getView().findViewById(R.id.politicains_slide_layout);
        SliderImageViewBase slider = (SliderImageViewBase) slides.getChildAt(0);
        assertEquals(2, slider.getCount());
        // Adapter position 1 is the first politician, since position 0 is the slider header.
        TextView first = find(list.findViewHolderForAdapterPosition(1).itemView, TextView.class);
        assertEquals("P0", first.getText().toString());
        // P0's size "20" is applied in sp, so the text size is 20 times scaledDensity in pixels,
        // within 0.1.
        assertEquals(20f * first.getResources().getDisplayMetrics().scaledDensity, first.getTextSize(), 0.1f);

        // The first load-more asks from offset 7 and gets the last three, giving 10 rows.
        politics.onLoadMore(layout, false);
        waitUntil(() -> rows(list) == 10);
        assertTrue(paths.contains("/api/politics/column?&offset=7&count=7"));
        // Offset 10 gets "[]", which shows the "No more data" toast and leaves the rows at 10.
        politics.onLoadMore(layout, false);
        waitUntil(() -> paths.contains("/api/politics/column?&offset=10&count=7"));
        waitUntil(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows(list));
    }

    @Test
    public void aFailedSliderAsksOnceAndTheRefreshEventReloadsTheTab() throws Exception {
        replies.remove("/api/politics/slide");
        FragmentActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        waitUntil(() -> findAll(decor, BlodTransitionPagerTitleView.class).size() == 2);
        findAll(decor, BlodTransitionPagerTitleView.class).get(1).performClick();
        RecyclerView list = find(politics(activity).getView(), RecyclerViewLayout.class).getRecyclerview();
        waitUntil(() -> rows(list) == 7);
        // Settling gives time for any repeated request; a count of 1 means a failed slider is not
        // asked for again on its own.
        settle();
        assertEquals(1, count("/api/politics/slide"));
        // The RefreshData event on the politics sign reloads the tab: the slider is asked for a
        // second time and the list is refilled to the same seven rows, not appended.
        EventUtil.getInstance().post("politics", Constants.RefreshData, null);
        settle();
        assertEquals(2, count("/api/politics/slide"));
        assertEquals(7, rows(list));
    }

    private long count(String path) {
        // Matches by prefix because the recorded paths keep their query strings.
        return paths.stream().filter(p -> p.startsWith(path)).count();
    }

    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and a main-looper idle, about half a second, let server
        // threads reply and callbacks run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void localModeShowsTheBackBarWithoutTheSliderAndBackLeaves() {
        // Local mode is chosen by isLocal "1"; the id is sent as fid on the column request.
        Intent intent = new Intent().putExtra(ModuleActivity.FRAGMENT, ModPoliticiansStyle1Fragment.class.getName())
                .putExtra("sign", "politics").putExtra("isLocal", "1").putExtra("id", "9");
        FragmentActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        ModPoliticiansStyle1Fragment politics = (ModPoliticiansStyle1Fragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = find(politics.getView(), RecyclerViewLayout.class).getRecyclerview();
        // The raw item count is used because local mode has no slider header row.
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        assertTrue(paths.contains("/api/politics/column?&offset=0&count=7&fid=9"));
        // No request path holds "slide", so local mode never asks for the slider.
        assertFalse(paths.toString().contains("slide"));
        assertNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.politicains_slide_layout));
        // In local mode the bottom bar with the back image shows, and tapping back finishes the
        // activity.
        View bar = politics.getView().findViewById(R.id.politicians_bootom_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        politics.getView().findViewById(R.id.detail_back_img).performClick();
        assertTrue(activity.isFinishing());
    }

    private static ModPoliticiansStyle1Fragment politics(FragmentActivity activity) {
        // Searches the activity's fragments and one level of their children; if no politicians
        // fragment is found the test fails with an AssertionError.
        for (androidx.fragment.app.Fragment home : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : home.getChildFragmentManager().getFragments()) {
                if (child instanceof ModPoliticiansStyle1Fragment) {
                    return (ModPoliticiansStyle1Fragment) child;
                }
            }
        }
        throw new AssertionError("no politicians tab");
    }

    /** The list rows, without the slider header. */
    private static int rows(RecyclerView list) {
        // One row is subtracted only when position 0 is laid out and holds the slide layout; if
        // position 0 has no view holder yet, the count is returned whole.
        int n = list.getAdapter().getItemCount();
        return n > 0 && list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.politicains_slide_layout) != null ? n - 1 : n;
    }
}
