/*
 * Runs a shake-to-draw screen. onCreate reads the activity id, the miss messages and the title
 * from the extras and sets up the shake listener. A shake while no request is pending calls draw,
 * which sets drawing, sends the request and clears drawing when an answer or an error returns. A
 * win with an id opens ShakeRadiovisorWinningInformationActivity. Anything else, including an
 * answer that is not JSON or a network error, goes to showMiss. The listener is stopped in onStop
 * and started again in onRestart.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.ShakeListener;
import com.zenbefen.android.factory.shakestyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ShakeRadiovisorUtils;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The recognised activity ("activity_id", "title"): each shake asks the server for a draw
 * (api "activity_draw"); a win opens the prize detail, a miss shows one of "unaward_feedback".
 */
public class ShakeRadiovisorInteractionActivity extends BaseSimpleActivity {

    private String activityId;
    private ArrayList<String> unawardFeedback;
    private ShakeListener shakeListener;
    private TextView tip;
    /**
     * True while a draw request is pending; onShake checks it so that shaking again sends no
     * second request until an answer or error returns.
     */
    private boolean drawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_interaction);
        activityId = bundle.getString("activity_id");
        unawardFeedback = bundle.getStringArrayList("unaward_feedback");
        String title = bundle.getString("title");
        actionBar.setTitle(title);
        ((TextView) findViewById(R.id.shake_interaction_title)).setText(title);
        tip = findViewById(R.id.shake_interaction_tip);
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                if (!drawing) {
                    draw();
                }
            }

            @Override
            public void onShakeOver() {
            }
        });
    }

    private void draw() {
        drawing = true;
        String url = ConfigureUtils.getUrl(api_data, "activity_draw") + "&activity_id=" + activityId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Cleared before parsing, so a bad answer still lets the next shake draw.
                drawing = false;
                JSONObject result;
                try {
                    result = new JSONObject(response);
                } catch (Exception e) {
                    showMiss();
                    return;
                }
                // A win needs is_win "1" and a non-empty id. optString returns "" for a missing
                // key, so is_win "1" with no id counts as a miss.
                if (TextUtils.equals("1", result.optString("is_win")) && !TextUtils.isEmpty(result.optString("id"))) {
                    Intent intent = new Intent(mContext, ShakeRadiovisorWinningInformationActivity.class);
                    intent.putExtra("sign", sign);
                    intent.putExtra("id", result.optString("id"));
                    // from_shake and win_temp_id go to the prize screen together with the prize
                    // id.
                    intent.putExtra("from_shake", true);
                    intent.putExtra("win_temp_id", result.optString("win_temp_id"));
                    startActivity(intent);
                } else {
                    showMiss();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                drawing = false;
                showMiss();
            }
        });
    }

    private void showMiss() {
        if (unawardFeedback != null && !unawardFeedback.isEmpty()) {
            // Passes the list size to getRandom, for example 3 for three messages, and shows the
            // message at the returned index.
            tip.setText(unawardFeedback.get(ShakeRadiovisorUtils.getRandom(unawardFeedback.size())));
        } else {
            // With no miss messages given, the screen shows its own default miss text.
            tip.setText(R.string.shake_interaction_miss);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops sensing shakes while the screen is hidden.
        shakeListener.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the screen returns after onStop, not on first launch, so
        // sensing resumes only for a screen that was stopped.
        shakeListener.start();
    }
}
