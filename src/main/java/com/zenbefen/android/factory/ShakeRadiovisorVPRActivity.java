/*
 * Turns a phone shake into a stream-recognition attempt, then looks up the activity for the
 * recognized stream and opens ShakeRadiovisorInteractionActivity. A shake (only with a user token,
 * while running and isActive) switches the screen to the listening state, starts a waveform loop
 * on a fresh recordingHandler and, one second later, starts a VoiceRecognitionManager with the
 * configured recognition URL. The manager reports back through the onStreamFoundSuccess and
 * onStreamFoundFail handlers; success requests activity details and passes them to showResult,
 * failure goes to streamFoundFail. Every end path calls stopAllActivity, which returns the screen
 * to idle and re-arms shaking. The running, isActive and alreadyIdentified flags decide whether
 * shakes and late results are acted on.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.ShakeListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.manage.VoiceRecognitionManager;
import com.zenbefen.android.factory.shakestyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ShakeRadiovisorJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WaveformView;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeRadiovisorVPRActivity extends BaseSimpleActivity {
    private static final String TAG = "Recognition";

    /**
     * Created in onCreate, stopped in onStop and started again in onRestart.
     */
    private ShakeListener mShakeListener = null;
    private VoiceRecognitionManager voiceRecognitionManager;
    private String streamInfo;

    /**
     * True only while the screen is idle and ready for a shake; shaking() clears it so further
     * shakes are ignored until shakePrepare sets it back.
     */
    private boolean running = true;
    /**
     * False from onStop until onRestart and after onDestroy; blocks both new shakes and
     * showResult.
     */
    private boolean isActive = true;
    /**
     * Set once a response with sort_detail parses; from then on showResult ignores further
     * responses and streamFoundFail skips its failure toast, until shakePrepare or onRestart
     * clears it.
     */
    private boolean alreadyIdentified = false;
    /**
     * Passed as the last argument of VoiceRecognitionManager.run.
     */
    private int maxRequestCount = 9;

    private ScrollView vr_main_sv;//background
    private RelativeLayout vr_state_rl;//waveformView's bg
    private ImageView vr_shake_icon_phone;//tip: shake
    private WaveformView vr_state_waveformView;//waveformView
    private LinearLayout vr_result_ll;//recognition result
    private TextView vr_brief;//title
    private TextView vr_tip;//tip: listening failed

    /**
     * Exists only between shaking() and shakePrepare(); it carries both the waveform loop and the
     * delayed recognition start, and is null while idle.
     */
    private Handler recordingHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_vr);

        // Paired with the unregister call in onDestroy.
        LoginUtil.getInstance(mContext).register(this);

        actionBar.setTitle("摇电视");
        mShakeListener = new ShakeListener(this);
        initViews();
        shakePrepare();
        setListener();
        // With no token, the toast shows first and the login screen opens 1500 ms later through a
        // one-off Handler.
        if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
            showToast("请先登录",0);
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                }
            }.sendEmptyMessageDelayed(0,1500);

        }
    }

    /**
     * Reset status
     */
    private void shakePrepare() {
        alreadyIdentified = false;
        running = true;
        if (recordingHandler != null) {
            // Callbacks (the waveform and the delayed start) must be removed before the field is
            // nulled, because time_runnable reads recordingHandler and a pending run would
            // dereference null.
            recordingHandler.removeCallbacksAndMessages(null);
            recordingHandler = null;
            // Amplitude 0 flattens the waveform left over from the last session.
            update(0);
        }
        vr_brief.setText("在看电视时，摇动手机将为您自动识别听到的节目。");
        vr_main_sv.setBackgroundColor(Color.WHITE);
        vr_state_rl.setBackgroundResource(R.drawable.shakeradiovisor_vr_bg_nor);
        Util.setVisibility(vr_shake_icon_phone, View.VISIBLE);
        Util.setVisibility(vr_state_waveformView, View.GONE);
        Util.setVisibility(vr_result_ll, View.GONE);
    }

    /**
     * Reposts itself every 1000 ms with a fixed input of 300 (amplitude 300 * 0.1 / 40 = 0.75), so
     * it keeps running until shakePrepare removes the handler's callbacks.
     */
    Runnable time_runnable = new Runnable() {
        public void run() {
            update(300);
            recordingHandler.postDelayed(time_runnable, 1000);
        }
    };

    /**
     * Highlight the searching signal
     */
    private void shaking() {
        // Cleared before anything else so a second shake cannot start a parallel session.
        running = false;
        recordingHandler = new Handler();
        // The first waveform frame appears 100 ms after the shake.
        recordingHandler.postDelayed(time_runnable, 100);
        vr_brief.setText("正在识别听到的节目...");
        vr_main_sv.setBackgroundColor(0xffeeeeee);
        vr_state_rl.setBackgroundResource(R.drawable.shakeradiovisor_vr_bg_shaking);
        Util.setVisibility(vr_shake_icon_phone, View.GONE);
        Util.setVisibility(vr_state_waveformView, View.VISIBLE);
        Util.setVisibility(vr_result_ll, View.GONE);
    }

    /**
     * register shake event listener
     */
    private void setListener() {
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // The token is checked again on every shake, since the user may still be logged
                // out after the onCreate prompt.
                if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
                    showToast("请登录后再进行摇一摇操作",0);
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, null);
                        }
                    }.sendEmptyMessageDelayed(0,1500);
                    return;
                }
                if (running && isActive) {
                    mShakeListener.stop();
                    mShakeListener.start();
                    shaking();
                    // start recognition after 1 sec
                    recordingHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startProcessingAudio();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onShakeOver() {

            }
        });
    }

    /*
     * start processing audio data
     */
    private void startProcessingAudio() {
        startRecognition();
    }

    private void stopAllActivity() {
        shakePrepare();
    }

    /**
     * Scales the input by 0.1 / 40, so 300 gives 0.75 and 0 gives 0; posting to the view runs the
     * update on the UI thread.
     */
    private void update(final float inputBuffer) {
        vr_state_waveformView.post(new Runnable() {
            public void run() {
                vr_state_waveformView.updateAmplitude((inputBuffer * 0.1f) / 40f);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set before the reset so that results arriving after this point are dropped by
        // showResult.
        isActive = false;

        // Stops listening, ends any recognition in progress and returns the screen to its idle
        // state. Together with isActive, this also makes showResult drop late results.
        stopAllActivity();
        running = false;
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        // Ends any running recognition, so no success or fail message is produced for this
        // session.
        stopVoiceRecognitionManager();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the flags that onStop cleared and restarts shake detection; an interrupted
        // recognition is not resumed.
        isActive = true;
        running = true;
        alreadyIdentified = false;
        mShakeListener.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        LoginUtil.getInstance(mContext).unregister(ShakeRadiovisorVPRActivity.this);
    }

    /**
     * Handles the activity-details response: a sort_detail payload opens the interaction screen,
     * an error payload shows its text, and anything else falls to streamFoundFail.
     */
    protected void showResult(String content, String streamName) {
        if (!isActive)
            return;

        if(alreadyIdentified){
            return;
        }
        // Fields missing from the response stay empty, and the optional ones are then left out of
        // the bundle.
        String coAttendPassword = "", coRequestProbality = "", activityId = "", activityTitle = "";
        ArrayList<String> interactionInfoArray = new ArrayList<String>();

        // Only a response containing sort_detail counts as a match; a JSONException resets
        // alreadyIdentified so the failure path runs instead.
        if (content.contains("sort_detail")) {
            try {
                JSONObject obj = new JSONObject(content);
                activityId = JsonUtil.parseJsonBykey(obj, "id");
                coRequestProbality = JsonUtil.parseJsonBykey(obj, "co_request_probality");
                activityTitle = JsonUtil.parseJsonBykey(obj, "title");
                JSONObject sortObj = obj.getJSONObject("sort_detail");
                coAttendPassword = JsonUtil.parseJsonBykey(sortObj, "co_attend_password");
                if (obj.has("unaward_feedback")) {
                    // The feedback list is built only when the key exists; otherwise the empty
                    // list keeps it out of the bundle.
                    interactionInfoArray = ShakeRadiovisorJsonUtil.analyzeJsonToArray(obj);
                }
                alreadyIdentified = true;
            } catch (JSONException e) {
                e.printStackTrace();
                alreadyIdentified = false;
            }

        }else {
            alreadyIdentified = false;
            // Shows ErrorText, or ErrorCode when the text is empty or "null", after the stream
            // name; for example ErrorText "null" and ErrorCode "5" with stream "A" gives "A5". It
            // then resets without the generic failure toast.
            if(content.contains("ErrorText") || content.contains("ErrorCode")){
                try {
                    JSONObject obj = new JSONObject(content);
                    String errorText = JsonUtil.parseJsonBykey(obj,"ErrorText");
                    String errorCode = JsonUtil.parseJsonBykey(obj,"ErrorCode");
                    if(TextUtils.isEmpty(errorText) || TextUtils.equals(errorText,"null")){
                        if(TextUtils.isEmpty(errorCode) || TextUtils.equals(errorCode,"null")){
                            errorText = "";
                        }else {
                            errorText = errorCode;
                        }
                    }
                    CustomToast.showToast(mContext, ((TextUtils.isEmpty(streamName)?"":streamName) + errorText), 100);
                    stopAllActivity();
                    return;
                } catch (JSONException e) {
                    // An unparsable error payload falls through to streamFoundFail.
                    e.printStackTrace();
                }
            }
        }

        if (alreadyIdentified) {
            Bundle bundle = new Bundle();
            bundle.putString("activity_id", activityId);
            if (!TextUtils.isEmpty(coAttendPassword)) {
                bundle.putString("co_attend_password", coAttendPassword);
            }

            bundle.putString("title", activityTitle);

            if (!TextUtils.isEmpty(coRequestProbality)) {
                bundle.putString("co_request_probality", coRequestProbality);
            }

            if (interactionInfoArray != null && interactionInfoArray.size() > 0)
                bundle.putStringArrayList("unaward_feedback", interactionInfoArray);
            Intent intent = new Intent(mContext, ShakeRadiovisorInteractionActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Resets after launching so the screen is idle when the user returns.
            stopAllActivity();
        } else {
            streamFoundFail();
        }
    }

    private void initViews() {
        vr_main_sv = findViewById(R.id.vr_main_sv);
        vr_state_rl = findViewById(R.id.vr_state_rl);
        vr_shake_icon_phone = findViewById(R.id.vr_shake_icon_phone);
        vr_state_waveformView = findViewById(R.id.vr_state_waveformView);
        vr_result_ll = findViewById(R.id.vr_result_ll);
        vr_brief = findViewById(R.id.vr_brief);
        vr_tip = findViewById(R.id.vr_tip);
    }

    /**
     * main engine for stream recognition and detection
     */
    public void startRecognition() {
        // Keeps the display on during recognition; the flag is cleared on success, failure, init
        // failure and onStop.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startVoiceRecognitionManager();
    }

    private void startVoiceRecognitionManager() {
        // Any earlier manager is stopped first so only one recognition runs at a time.
        stopVoiceRecognitionManager();

        voiceRecognitionManager = new VoiceRecognitionManager();
        if (!voiceRecognitionManager.init(getApplicationContext())) {
            Log.e(TAG, "Failed to init voice recognition service.");

            showToast("初始化失败");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // An init failure returns straight to idle without recording.
            stopAllActivity();
            return;
        }

        voiceRecognitionManager.startBackgroundRecording();
        // The recognition URL comes from the api_data configuration, with an empty default.
        String recognitionUrl = ConfigureUtils.getMultiValue(api_data, "recognition", "");
        // Results come back only through the two Handler fields below.
        voiceRecognitionManager.run(recognitionUrl, onStreamFoundSuccess, onStreamFoundFail, maxRequestCount);
    }

    private void stopVoiceRecognitionManager() {
        if (voiceRecognitionManager != null) {
            voiceRecognitionManager.stop();
            voiceRecognitionManager.uninit();
            voiceRecognitionManager = null;
        }

    }

    /**
     * Reads stream_code and stream_name from the message data; the manager is stopped before the
     * network request so recording ends as soon as a stream is found.
     */
    private Handler onStreamFoundSuccess = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "OnStreamFoundSuccess, stop & uninit");
            stopVoiceRecognitionManager();

            Bundle bundle = msg.getData();
            String streamCode = bundle.getString("stream_code");
            String streamName = bundle.getString("stream_name");

            Log.d(TAG, "Stream " + streamName + " found");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getProgramDetails(streamCode, streamName);
        }
    };

    /**
     * Stops the manager, clears the keep-screen-on flag and shows the failure path.
     */
    private Handler onStreamFoundFail = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(TAG, "OnStreamFoundFail, stop & uninit");
            stopVoiceRecognitionManager();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            streamFoundFail();
        }
    };

    private void getProgramDetails(String streamCode, final String streamName) {
        String url = ConfigureUtils.getUrl(api_data, "activity_live");
        // The recognized stream code is appended as the live_id query parameter.
        url += "&live_id=" + streamCode;

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty body, "[]", a quoted empty string or "null" means no current activity;
                // this shows a toast and resets without calling showResult.
                if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
                    showToast("当前没有活动", 0);
                    stopAllActivity();
                    return;
                }
                showResult(response, streamName);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMessage) {
                streamFoundFail();
            }
        });
    }

    /**
     * Shows the failure toast only when nothing was identified, but always resets the screen.
     */
    private void streamFoundFail() {
        if (!alreadyIdentified) {
            showToast("没有识别到节目，调大电视音量试试", 101);
        }
        stopAllActivity();
    }
}
