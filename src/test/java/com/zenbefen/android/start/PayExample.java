package com.zenbefen.android.start;

import android.content.Context;

import com.zenbefen.android.lib_architecture.model.PayRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.pay.alipay.AliPayPlugin;
import eventbus.Bus;

/**
 * The README's plugin example: does a dispatcher's part (nothing in the program dispatches pay
 * requests) and prints the status the plugin posts. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    @Test
    public void pay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AliPayPlugin.INSTANCE.onCreate(context, Collections.emptyMap());
        Bus.getInstance().with("order-42", JSONObject.class)
                .observeForever(result -> System.out.println("alipay posted " + result));
        AliPayPlugin.INSTANCE.onPayRequest(context, new PayRequest("order-42", "{\"orderInfo\":\"out_trade_no=42\"}"));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
