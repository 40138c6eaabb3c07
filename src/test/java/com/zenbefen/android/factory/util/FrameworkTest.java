/*
 * Robolectric tests of the factory utilities. They cover requests through DataRequestUtil against
 * a local MockWebServer, opening routes with Go2Util, reading nested settings and checking replies
 * with ConfigureUtils and ValidateHelper, and the sign-in flow of LoginUtil. The tests point the
 * code at their own server and screens by writing into ConfigureUtils.config_map, a static map
 * shared by every test in the JVM. Entries written here are never removed. Replies that arrive on
 * the main thread are collected by waitFor, which lets the main looper run so posted callbacks can
 * be delivered.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;
import com.zenbefen.android.util.HGLNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** Requests go to the configured content server; replies reach the listeners on the main thread. */
    @Test
    public void requestUsesTheConfiguredServerAndAnswersOnTheMainThread() throws Exception {
        // MockWebServer answers requests in the order responses were enqueued: the first request
        // gets the JSON body and the second gets a 404. try-with-resources shuts the server down
        // even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("[{\"id\":\"1\"}]"));
            server.enqueue(new MockResponse().setResponseCode(404));
            // The server is started before its host and port are copied into the configuration
            // that getUrl reads.
            server.start();
            ConfigureUtils.config_map.put("api_host", server.getHostName());
            ConfigureUtils.config_map.put("api_port", String.valueOf(server.getPort()));
            Map<String, String> api = new HashMap<>();
            api.put("list", "api/list");
            // getUrl turns the key "list" into a URL whose path and query are "/api/list?".
            // Appending "&count=20" gives the request path "/api/list?&count=20" that is asserted
            // below.
            String url = ConfigureUtils.getUrl(api, "list") + "&count=20";
            // Arrays let the lambdas store results: slot 0 is for the first request and slot 1 for
            // the second. null means no answer yet, and that is the condition waitFor polls.
            final String[] got = new String[2];
            final boolean[] onMain = new boolean[1];
            // The success callback records the body and whether it ran on the main looper. The
            // error callback records the status code.
            DataRequestUtil.getInstance(null).request(url, r -> {
                got[0] = r;
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }, code -> got[0] = "error " + code);
            waitFor(got, 0);
            assertEquals("[{\"id\":\"1\"}]", got[0]);
            assertTrue(onMain[0]);
            // takeRequest returns the first request the server recorded, so this checks the exact
            // path that was sent.
            assertEquals("/api/list?&count=20", server.takeRequest().getPath());
            // This call takes the second enqueued response, so the 404 must reach the error
            // callback as "error 404".
            DataRequestUtil.getInstance(null).request(url, r -> got[1] = r, code -> got[1] = "error " + code);
            waitFor(got, 1);
            assertEquals("error 404", got[1]);
        }
    }

    /** A route opens its screen with sign and params; a class the program lacks, or a web link without the browser, opens nothing. */
    @Test
    public void go2UtilResolvesRoutesAndIgnoresMissingScreens() {
        // setup() drives the activity through its full lifecycle so it can start other screens.
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("id", "7");
        // join packs the sign, the target class name and the params into one route string, which
        // goTo unpacks again.
        String route = Go2Util.join("news", LauncherActivity.class.getName(), params);
        Go2Util.goTo(activity, route, "", "", null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("news", started.getStringExtra("sign"));
        // The sign arrives as the "sign" extra, and the params arrive inside the Bundle extra
        // "extra".
        assertEquals("7", started.getBundleExtra("extra").getString("id"));

        // A route naming a class that does not exist, and a web link whose browser screen is set
        // to a missing class, must both start nothing.
        Go2Util.goTo(activity, Go2Util.join("news", "NoSuchScreen", null), "", "", null);
        ConfigureUtils.config_map.put("web_activity", "no.such.Browser");
        Go2Util.goTo(activity, "", "https://example.org/a", "", null);
        // getNextStartedActivity pops one recorded intent at a time. null therefore shows that
        // neither call above started anything.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** Module settings are read by path through nested JSON; API error objects and non-JSON are invalid. */
    @Test
    public void settingsPathsAndReplyValidation() {
        Map<String, String> data = new HashMap<>();
        // "attrs" holds a JSON string, while "attrs/flat" is a literal map key that contains a
        // slash.
        data.put("attrs", "{\"CompSlider\":{\"mItemCorner\":\"8\"},\"showSource\":\"1\"}");
        data.put("attrs/flat", "x");
        // The path is resolved step by step: "attrs" in the map, then "CompSlider", then
        // "mItemCorner" inside the JSON. The string "8" comes back as the int 8, so the default 6
        // is not used.
        assertEquals(8, ConfigureUtils.getMultiNum(data, "attrs/CompSlider/mItemCorner", 6));
        assertEquals("1", ConfigureUtils.getMultiValue(data, "attrs/showSource", "0"));
        // The whole path is found as a map key and yields "x", even though the JSON under "attrs"
        // has no "flat".
        assertEquals("x", ConfigureUtils.getMultiValue(data, "attrs/flat", ""));
        assertEquals("d", ConfigureUtils.getMultiValue(data, "attrs/missing", "d"));
        // A JSON array is valid. An object carrying ErrorCode and ErrorText is invalid, and so are
        // non-JSON text and the empty string.
        assertTrue(ValidateHelper.isValidData(null, "[{\"id\":1}]", false));
        assertTrue(!ValidateHelper.isValidData(null, "{\"ErrorCode\":\"0x0001\",\"ErrorText\":\"no\"}", false));
        assertTrue(!ValidateHelper.isValidData(null, "<html>", false));
        assertTrue(!ValidateHelper.isValidData(null, "", false));
    }

    /** goLogin runs the listener at once when signed in; else opens the login screen and runs it when that reports success. */
    @Test
    public void goLoginOpensTheLoginScreenAndRunsTheListenerAfterSuccess() {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The login screen is set to LauncherActivity so the started intent points at a class the
        // test can check.
        ConfigureUtils.config_map.put("login_activity", LauncherActivity.class.getName());
        LoginUtil login = LoginUtil.getInstance(activity);
        // Signing out first makes goLogin take the signed-out branch, whatever earlier tests left
        // behind.
        login.logout();
        final int[] calls = new int[1];
        login.goLogin("news", c -> calls[0]++);
        // The login screen's intent is read from the application's shadow.
        Intent screen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(0, calls[0]);
        // Reporting success runs the listener held by the earlier goLogin call, exactly once.
        login.onLoginSuccess("7", "Ann", "token");
        assertEquals(1, calls[0]);
        // Once signed in, goLogin runs the listener at once and opens no screen.
        login.goLogin("news", c -> calls[0]++);
        assertEquals(2, calls[0]);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Signing out again leaves later tests signed out.
        login.logout();
    }

    /**
     * Polls up to 200 times, 20 ms apart, for about 4 seconds in all, and returns as soon as slot
     * i is non-null. Each round idles the main looper so callbacks posted to it are delivered.
     * waitFor does not fail by itself: the assertions after it report a timeout.
     */
    private static void waitFor(Object[] slot, int i) throws InterruptedException {
        for (int n = 0; n < 200 && slot[i] == null; n++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
