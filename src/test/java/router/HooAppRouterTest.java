/*
 * Points the app's api_host and api_port settings at a MockWebServer that serves one news row,
 * launches LauncherActivity, clicks that row once the list fills, then calls Go2Util.goTo
 * directly. Each step is checked against the URLs that the HooSDK stub records.
 */
package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;
import com.zenbefen.hoosdk.framework.HooSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A hooapp:// outlink of a news list row goes through Go2Util's interceptors to the mini-app host. */
@RunWith(RobolectricTestRunner.class)
public class HooAppRouterTest {

    @Test
    public void aHooAppOutlinkFromTheListOpensTheMiniApp() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[{\"id\":\"7\",\"module_id\":\"news\",\"title\":\"Shop\","
                + "\"cssid\":\"6\",\"outlink\":\"hooapp://shop/item?id=5\"}]"));
        server.start();
        ConfigureUtils.config_map.put("api_host", server.getHostName());
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.getPort()));
        ConfigureUtils.config_map.put("home", "news"); // the news module itself, not the home column tabs
        // The HooSDK singleton keeps its list across tests, so clearing it here is what lets the
        // checks below rely on indexes 0 and 1.
        HooSDK.getInstance().opened.clear();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerView list = find(activity.getWindow().getDecorView());
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so that
        // results posted from the network thread reach the adapter.
        for (int n = 0; n < 250 && list.getAdapter().getItemCount() == 0; n++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If the list is still empty, the holder here is null, so a timed-out wait ends in a
        // NullPointerException rather than a failed assertion.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("[hooapp://shop/item?id=5]", HooSDK.getInstance().opened.toString());
        // No recorded activity start means the hooapp link opened only the mini-app.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // A caller's extras are joined onto the mini-app URL.
        Bundle extra = new Bundle();
        extra.putString("id", "3");
        Go2Util.goTo(activity, "", "hooapp://shop/cart", "", extra);
        // Index 1 follows the entry from the row click, and the Bundle's id becomes the URL's only
        // query.
        assertEquals("hooapp://shop/cart?id=3", HooSDK.getInstance().opened.get(1));
        server.shutdown();
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView in child order, or
     * null when there is none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
