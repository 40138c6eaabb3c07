/*
 * Shows a live room's shake-gift button only while the server reports a gift. getSpotShake asks
 * the server from the main thread and sets the button's visibility and the gift text from the
 * reply, and a tap on the button shows that text as a toast. The state lives in the object, so
 * isEixstGift gives the answer of the last completed check.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.Map;

/**
 * The shake gift of a live room (API "spot_shake_gift", {"is_exist": "1", "brief": text}): while
 * the room has one, the shake button shows; a tap shows the gift's text.
 */
public class SpotGiftUtil {
    private final Context context;
    private final DataRequestUtil dataRequestUtil;
    private final Map<String, String> api_data;
    private final String sign;
    private final int color;
    private final View root;
    private final ImageView shakeBtn;
    /**
     * Bound to the main looper, so requests and view changes start on the UI thread whatever
     * thread calls getSpotShake.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Volatile because a reply writes it and other threads may read it; it stays false until a
     * reply says otherwise.
     */
    private volatile boolean existGift;
    private String brief;

    public SpotGiftUtil(Context context, DataRequestUtil dataRequestUtil, Map<String, String> api_data, String sign,
                        int color, View root, ImageView shakeBtn) {
        this.context = context;
        this.dataRequestUtil = dataRequestUtil;
        this.api_data = api_data;
        this.sign = sign;
        this.color = color;
        this.root = root;
        this.shakeBtn = shakeBtn;
        if (shakeBtn != null) {
            // The color multiplies the icon's pixels, tinting the button in the module color.
            shakeBtn.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            shakeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before any reply, or when the gift has no text, a tap does nothing.
                    if (!Util.isEmpty(brief)) {
                        CustomToast.showToast(SpotGiftUtil.this.context, brief, 0);
                    }
                }
            });
        }
    }

    /** Asks whether the room has a shake gift now; may run on any thread. */
    public void getSpotShake(final String detailId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String url = ConfigureUtils.getUrl(api_data, "spot_shake_gift") + "&id=" + detailId;
                dataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String json) {
                        try {
                            JSONObject o = new JSONObject(json);
                            existGift = "1".equals(o.optString("is_exist"));
                            brief = o.optString("brief");
                        } catch (Exception e) {
                            // An unreadable reply hides the button, while brief keeps the text of
                            // the previous reply.
                            existGift = false;
                        }
                        Util.setVisibility(shakeBtn, existGift ? View.VISIBLE : View.GONE);
                    }
                }, null);
            }
        });
    }

    public boolean isEixstGift() {
        return existGift;
    }
}
