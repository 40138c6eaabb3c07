/*
 * Starts a MockWebServer before each test and writes its host and port into
 * ConfigureUtils.config_map, so the app code under test builds its requests against it. The
 * dispatcher records every request and picks a JSON reply by path prefix, then turns the START and
 * LATER tokens into times relative to the moment the reply is served. tearDown clears the static
 * Variable values and shuts the server down. The helpers drive the launcher to the live tab, pump
 * the main looper until a condition holds, search view trees depth first, and look up the newest
 * recorded request with a given path prefix.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A content server for the live module tests (MockWebServer) and their helpers. */
public abstract class SpotServerTest {
    /**
     * Two rooms in column 1. Room 101 has started, with START becoming one hour before the reply;
     * room 102 has not started, with LATER becoming one hour after.
     */
    private static final String ROOMS = "[{\"id\":\"101\",\"sid\":\"1\",\"title\":\"足球直播\",\"time_status\":1,"
            + "\"start_time\":\"START\"},{\"id\":\"102\",\"sid\":\"1\",\"title\":\"晚会\",\"time_status\":0,"
            + "\"start_time\":\"LATER\"}]";
    /**
     * Details of room 101, with one live source and the same START token, so it reads as already
     * started.
     */
    private static final String DETAIL = "{\"id\":\"101\",\"sid\":\"1\",\"title\":\"足球直播\",\"brief\":\"决赛\","
            + "\"time_status\":1,\"start_time\":\"START\",\"is_comment\":\"1\",\"content_url\":\"\",\"is_reward\":\"1\","
            + "\"click_count\":\"12345\",\"spot_live_infos\":[{\"id\":\"1\",\"name\":\"主机位\","
            + "\"url\":\"http://localhost/live.m3u8\",\"videoId\":\"9\"}]}";
    /**
     * JUnit creates a new instance for each test, so every test gets its own server and request
     * list.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher adds to this list on the server thread while the test thread reads it, so
     * both sides synchronize on the list itself.
     */
    protected final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * The running heart count. It starts at 42 and each POST to the heart path raises it.
     */
    protected int hearts = 42;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getPath();
                String body = "[]";
                long now = System.currentTimeMillis() / 1000;
                // Two home columns. startLiveHome selects the last one, Live, so the order here
                // matters.
                if (path.startsWith("/api/column/app_head")) {
                    body = "[{\"id\":\"1\",\"name\":\"News\",\"module_id\":\"news\"},"
                            + "{\"id\":\"4\",\"name\":\"Live\",\"module_id\":\"live\"}]";
                } else if (path.startsWith("/api/tuwenol/sort")) {
                    body = "[{\"id\":\"1\",\"name\":\"体育\"},{\"id\":\"2\",\"name\":\"综艺\"}]";
                } else if (path.startsWith("/api/tuwenol/list")) {
                    // Any request that carries a key parameter counts as a search and gets room
                    // 101 alone.
                    body = path.contains("key=") ? "[{\"id\":\"101\",\"title\":\"足球直播\",\"time_status\":1}]" : ROOMS;
                } else if (path.startsWith("/api/tuwenol/detail")) {
                    // Detail for room 102 reuses DETAIL, swapping the id and changing the status
                    // and start token so that it reads as not started.
                    body = path.contains("id=102") ? DETAIL.replace("\"101\"", "\"102\"").replace("\"time_status\":1,\"start_time\":\"START",
                            "\"time_status\":0,\"start_time\":\"LATER") : DETAIL;
                } else if (path.startsWith("/api/tuwenol/comment?")) {
                    // Type 1 gives one comment. Type 3 gives one gift record, but only on the
                    // first page, the request without last_comment_id. Every other comment request
                    // gets an empty list.
                    body = path.contains("type=1") ? "[{\"id\":\"5\",\"user_name\":\"小明\",\"content\":\"加油\"}]"
                            : path.contains("type=3") && !path.contains("last_comment_id") ? "[{\"id\":\"7\","
                            + "\"send_user_id\":\"u2\",\"create_time\":\"2\",\"goods_title\":\"鲜花\",\"goods_num\":\"1\"}]" : "[]";
                } else if (path.startsWith("/api/tuwenol/heart")) {
                    if ("POST".equals(request.getMethod())) {
                        // The regex keeps only the digits after num=, so a body such as num=3
                        // raises the count from 42 to 45 and the reply carries 45.
                        hearts += Integer.parseInt(request.getBody().readUtf8().replaceAll(".*num=(\\d+).*", "$1"));
                    }
                    body = "{\"num\":" + hearts + "}";
                } else if (path.startsWith("/api/tuwenol/gifts")) {
                    body = "{\"result\":[{\"goods_id\":\"3\",\"goods_title\":\"鲜花\",\"goods_value\":10,\"goods_img\":{\"medium_image\":\"\"}}]}";
                } else if (path.startsWith("/api/member/currency")) {
                    body = "[{\"type\":\"gold\",\"balance\":\"100\"}]";
                } else if (path.startsWith("/api/tuwenol/comment_create")) {
                    body = "[{\"id\":\"8\",\"send_user_id\":\"u1\",\"user_name\":\"我\",\"create_time\":\"1\","
                            + "\"goods_title\":\"鲜花\",\"goods_num\":\"1\",\"goods_value\":\"10\"}]";
                }
                // This check comes after the body is chosen, so any path that holds id=404 fails
                // with 404 whatever its prefix.
                if (path.contains("id=404")) {
                    return new MockResponse().setResponseCode(404);
                }
                // The tokens are replaced per request, so start times stay one hour around the
                // serving moment however long a test runs.
                return new MockResponse().setBody(body.replace("START", String.valueOf(now - 3600))
                        .replace("LATER", String.valueOf(now + 3600)))
                        .setBodyDelay(path.contains("id=103") ? 2 : 0, TimeUnit.SECONDS); // a slow room
            }
        });
        // The server has to be started before its host name and port can be read for the config
        // map.
        server.start();
        ConfigureUtils.config_map.put("api_host", server.getHostName());
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        // These are static fields, so a token or sort id set in one test would otherwise carry
        // over into the next.
        Variable.SETTING_USER_TOKEN = "";
        Variable.TUWENOL_SORT_ID = "";
        server.shutdown();
    }

    /** The start (launcher, home column tabs), switched to the live tab. */
    protected Activity startLiveHome() throws Exception {
        // setup() takes the launcher through create, start and resume, and then the home columns
        // load from the app_head reply.
        final Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The home column pager only gets its pages after the column reply arrives, so the test
        // waits for at least two.
        waitUntil(() -> {
            ViewPager columns = launcher.findViewById(R.id.view_pager);
            return columns != null && columns.getAdapter() != null && columns.getAdapter().getCount() >= 2;
        });
        ViewPager columns = launcher.findViewById(R.id.view_pager);
        columns.setCurrentItem(columns.getAdapter().getCount() - 1); // the live column is the last
        // Two pages means the sort reply has been loaded and applied.
        waitUntil(() -> {
            ViewPager pager = launcher.findViewById(R.id.spot7_view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
        });
        return launcher;
    }

    /**
     * Builds the extras a detail screen reads: the live sign at the top level and, inside the
     * extra bundle, the sign together with the room id.
     */
    protected Intent detailIntent(String id) {
        Bundle extra = new Bundle();
        extra.putString("sign", "live");
        extra.putString("id", id);
        return new Intent().putExtra("sign", "live").putExtra("extra", extra);
    }

    /**
     * Searches from newest to oldest and returns null when no recorded path starts with the
     * prefix.
     */
    protected RecordedRequest lastRequest(String prefix) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getPath().startsWith(prefix)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Pre-order and depth first, and the root itself is never tested. A matching group is returned
     * before any of its children; null is returned when nothing matches.
     */
    protected static <T extends View> T findFirst(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findFirst((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * String.matches has to match the whole text, so a pattern such as .*5[0-9].* is needed for a
     * partial match.
     */
    protected static boolean hasTextMatching(ViewGroup root, String regex) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().matches(regex)
                    || child instanceof ViewGroup && hasTextMatching((ViewGroup) child, regex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text must be equal in full, compared as character content.
     */
    protected static boolean hasText(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())
                    || child instanceof ViewGroup && hasText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Up to 150 rounds, each advancing the main looper by 20 ms and sleeping 20 ms, so the wait
     * lasts about three seconds of real time. The sleep gives the server and network threads time
     * to deliver, and the next idle then runs their posted callbacks.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int n = 0; n < 150; n++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the final round turns a timeout into a failed assertion with this
        // message.
        assertTrue("condition not met", condition.call());
    }
}
