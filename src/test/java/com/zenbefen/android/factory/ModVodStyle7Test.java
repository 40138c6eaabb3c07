/*
 * Drives the video module through Robolectric against a DetailServer built from a map of request
 * paths to JSON replies. Each test fills that map and points ConfigureUtils.config_map's api_host
 * and api_port at the server. It then builds the screens and polls the view tree with
 * DetailServer.await until the expected rows appear. The first test goes from the launcher's
 * column tabs to a list row and the detail screen it starts. The second pages the list by
 * scrolling, then shuts the server down and opens the module again to check that the first page
 * still appears.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.modvodstyle7.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.BlodTransitionPagerTitleView;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModVodStyle7Test {
    private DetailServer server;

    @After
    public void tearDown() throws Exception {
        // Runs after every test so no server outlives the test that started it.
        server.server.shutdown();
    }

    /**
     * Depth-first search for the first ListView that isShown reports visible, so a hidden list in
     * another page or tab is passed over; returns null when no shown list exists.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) return (ListView) view;
        // Only ViewGroups are descended; children are tried in index order and the first hit ends
        // the search.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theVideoTabListsAColumnsVideosAndATapOpensTheVideoDetail() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // The launcher's head columns; the second one, with module_id vod, is the tab the test
        // clicks.
        answers.put("api/column/app_head", "[{\"id\":\"1\",\"name\":\"News\",\"module_id\":\"news\"},"
                + "{\"id\":\"3\",\"name\":\"Video\",\"module_id\":\"vod\"}]");
        // Video sub-columns; the list reply below is keyed to the first one's id, 11.
        answers.put("api/vod/column", "[{\"id\":\"11\",\"name\":\"City\"},{\"id\":\"12\",\"name\":\"Nature\"}]");
        // Two rows for column 11; the tap on the first row must carry its id, 201, into the detail
        // intent.
        answers.put("api/vod/list?fid=11", "[{\"id\":\"201\",\"fid\":\"11\",\"name\":\"The harbour at dawn\",\"is_audio\":\"0\",\"outlink\":\"vod/201\"},"
                + "{\"id\":\"202\",\"fid\":\"11\",\"name\":\"Night market\",\"is_audio\":\"0\",\"outlink\":\"vod/202\"}]");
        server = new DetailServer(answers);
        // Set before the launcher is built so its first requests reach this server.
        ConfigureUtils.config_map.put("api_host", server.server.getHostName());
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.server.getPort()));

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        // Waits for exactly two title views, one per head column; index 1 is then the Video
        // column, following the JSON order.
        DetailServer.await(() -> ModInformationStyle4Test.findAll(root, BlodTransitionPagerTitleView.class).size() == 2);
        BlodTransitionPagerTitleView videoTab = ModInformationStyle4Test.findAll(root, BlodTransitionPagerTitleView.class).get(1);
        assertEquals("Video", videoTab.getText().toString());
        videoTab.performClick();
        // More than one laid-out child is taken as the fetched rows being on screen, not just an
        // empty list.
        DetailServer.await(() -> findList(root) != null && findList(root).getChildCount() > 1);
        ListView list = findList(root);
        View first = list.getChildAt(0);
        assertEquals("The harbour at dawn", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        // Adapter count minus footers gives the data rows: the 2 rows of the reply, whatever
        // footer the list adds.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        // The click goes to item_layout_1 inside the row, not the row itself; the started detail
        // is then read from the launcher's shadow without being run.
        first.findViewById(R.id.item_layout_1).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VideoDetailStyle10Activity.class.getName(), next.getComponent().getClassName());
        // The id travels inside the Bundle stored under extra.
        assertEquals("201", next.getBundleExtra("extra").getString("id"));
    }

    @Test
    public void aFullPageLoadsTheNextOnScrollAndAStartWithoutTheServerShowsTheStoredPage() throws Exception {
        StringBuilder page = new StringBuilder("[");
        // Builds a page of 20 rows, ids 300 to 319 named Clip 0 to Clip 19, answered for offset=0;
        // offset=20 gets one more row.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(300 + i).append("\",\"name\":\"Clip ").append(i).append("\"}");
        }
        Map<String, String> answers = new HashMap<>();
        // No app_head reply is given because openVideoModule goes straight to the module rather
        // than through the launcher.
        answers.put("api/vod/column", "[{\"id\":\"11\",\"name\":\"City\"}]");
        answers.put("api/vod/list?fid=11&offset=0", page.append("]").toString());
        answers.put("api/vod/list?fid=11&offset=20", "[{\"id\":\"399\",\"name\":\"Last clip\"}]");
        server = new DetailServer(answers);
        ConfigureUtils.config_map.put("api_host", server.server.getHostName());
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.server.getPort()));

        ListView list = openVideoModule();
        DetailServer.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20);
        // Scrolls one list height at a time until the last row is visible, at most ten times,
        // letting pending work run after each step.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            DetailServer.settle();
        }
        // 21 is the 20 first-page rows plus Last clip from offset=20.
        DetailServer.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 21);
        assertEquals(21, list.getAdapter().getCount() - list.getFooterViewsCount());

        // With the server down, a freshly opened module must still show the first page's 20 rows.
        server.server.shutdown();
        ListView stored = openVideoModule();
        DetailServer.await(() -> stored.getAdapter().getCount() - stored.getFooterViewsCount() == 20);
        assertEquals(20, stored.getAdapter().getCount() - stored.getFooterViewsCount());
    }

    /** The video module on its own screen, as a route to the module opens it. */
    private ListView openVideoModule() throws Exception {
        // A bare Activity hosts the route: Go2Util.goTo with the joined vod route starts an
        // intent, which is then used to build ModuleActivity itself.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.zenbefen.android.factory.util.Go2Util.goTo(host, com.zenbefen.android.factory.util.Go2Util.join("vod", "", null), "", "", null);
        android.app.Activity module = Robolectric.buildActivity(com.zenbefen.android.factory.base.ModuleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = module.getWindow().getDecorView();
        // Returns only once a shown list has more than one child, so callers get a filled list.
        DetailServer.await(() -> findList(root) != null && findList(root).getChildCount() > 1);
        return findList(root);
    }
}
