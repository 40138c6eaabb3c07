/*
 * Robolectric tests of AliPayPlugin's pay requests. A request that carries orderInfo must end with
 * a status posted on the Bus channel named by its event code; one without orderInfo must post
 * nothing. awaitPosted polls a channel while running the main looper, because the value may arrive
 * after the pay call returns.
 */
package app.pay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenbefen.android.lib_architecture.model.PayRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import eventbus.Bus;

@RunWith(RobolectricTestRunner.class)
public class AliPayPluginTest {

    private static JSONObject awaitPosted(Bus.Channel<JSONObject> channel) throws InterruptedException {
        // Runs up to 50 rounds of 20 ms sleep plus idling the main looper, about one second. It
        // returns null if nothing arrives, which the second test relies on.
        for (int i = 0; i < 50 && channel.getValue() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return channel.getValue();
    }

    @Test
    public void anOrderIsPaidThroughPayTaskAndItsStatusPostedUnderTheEventCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AliPayPlugin plugin = AliPayPlugin.INSTANCE;
        plugin.onCreate(context, Collections.emptyMap());
        plugin.onPayRequest(context, new PayRequest("pay-1", "{\"orderInfo\":\"app_id=1&biz_content=x\"}"));
        // The stand-in answers unpaid (4000), which the helper reports as "0".
        assertEquals("{\"status\":\"0\"}", awaitPosted(Bus.getInstance().with("pay-1", JSONObject.class)).toString());
    }

    @Test
    public void aRequestWithoutOrderInfoPostsNothingAndDropsThePreviousCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bus.Channel<JSONObject> old = Bus.getInstance().with("pay-a", JSONObject.class);
        // Makes "pay-a" the current event code before a request under a different code.
        AliPayPlugin.INSTANCE.replaceEventCode("pay-a");
        AliPayPlugin.INSTANCE.onPayRequest(context, new PayRequest("pay-b", "{\"amount\":1}"));
        assertNull(awaitPosted(Bus.getInstance().with("pay-b", JSONObject.class)));
        // The Bus returns a new channel for "pay-a", so the earlier channel was dropped.
        assertNotSame(old, Bus.getInstance().with("pay-a", JSONObject.class));
    }
}
