/*
 * Runs the shake screens under Robolectric, faking a shake by feeding two accelerometer readings
 * to the shadow SensorManager. Screen starts are read from shadow activities rather than being
 * run. Most tests share one ContentServerProcess started once for the class, whose port goes into
 * ConfigureUtils.config_map before each test. One test swaps that port for its own MockWebServer
 * with queued replies. Sign-in state is the static Variable.SETTING_USER_TOKEN, which tests set
 * and tearDown clears. Results that arrive later are awaited with waitUntil, which runs the main
 * looper and sleeps in turns.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The shake-TV screens against the content server stand-in (stubs/server) and its shake data. */
@RunWith(RobolectricTestRunner.class)
public class ShakeRadiovisorTest {

    /**
     * Started in startServer and stopped in stopServer, so every test in the class talks to the
     * same process and its data.
     */
    private static ContentServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServerProcess();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Reset before each test because a test may point api_port elsewhere, and config_map is
        // static.
        ConfigureUtils.config_map.put("api_host", "localhost");
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.port));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager is given an accelerometer here so that getDefaultSensor in
        // shakeDevice returns one.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        // Clears the static token so a signed-in test does not leave later tests signed in.
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void signedOutTheHomeListsShakeButtonOpensTheShakeScreenWhichAsksForLogin() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View[] button = new View[1];
        // A one-element array lets the lambda keep the view it found; the button is located by its
        // icon resource and its parent container is what gets clicked.
        waitUntil(() -> (button[0] = findByImage(launcher.getWindow().getDecorView(), R.drawable.style3_list_location_icon)) != null);
        ((View) button[0].getParent()).performClick();
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(ShakeRadiovisorVPRActivity.class.getName(), intent.getComponent().getClassName());
        Activity vpr = Robolectric.buildActivity(ShakeRadiovisorVPRActivity.class, intent).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The login start comes later, so 1500 ms of main-looper time pass before the next start
        // is read from the application's shadow rather than the activity's.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent login = Shadows.shadowOf(vpr.getApplication()).getNextStartedActivity();
        assertEquals(ConfigureUtils.config_map.get("login_activity"), login.getComponent().getClassName());
    }

    @Test
    public void signedInAShakeIsRecognisedAndOpensTheActivityOfTheStream() {
        Variable.SETTING_USER_TOKEN = "token";
        // shake adds sign=shake to the intent.
        ShakeRadiovisorVPRActivity vpr = Robolectric.buildActivity(ShakeRadiovisorVPRActivity.class, shake(new Intent())).setup().get();
        shakeDevice();
        // Read right after the jolt, so the waveform must be visible before any reply has arrived.
        assertEquals(View.VISIBLE, vpr.findViewById(R.id.vr_state_waveformView).getVisibility());
        Intent next = waitForStart(vpr);
        assertEquals(ShakeRadiovisorInteractionActivity.class.getName(), next.getComponent().getClassName());
        // activity_id 1 and the title checked next come from the shared server's shake data.
        assertEquals("1", next.getStringExtra("activity_id"));
        Activity interaction = Robolectric.buildActivity(ShakeRadiovisorInteractionActivity.class, next).setup().get();
        assertEquals("Evening Show Shake", ((TextView) interaction.findViewById(R.id.shake_interaction_title)).getText().toString());
    }

    @Test
    public void aStreamWithoutActivityOrWithAnErrorReplyShowsItAndResets() throws Exception {
        Variable.SETTING_USER_TOKEN = "token";
        // A private MockWebServer replaces the shared server for this test only; setUp restores
        // api_port for the next test.
        MockWebServer mock = new MockWebServer();
        mock.start();
        ConfigureUtils.config_map.put("api_port", String.valueOf(mock.getPort()));
        // Replies go out in order: stream, empty activity list, stream again, then an error; the
        // expected toast is stream_name plus ErrorText, Channel Nine plus has ended.
        String stream = "{\"stream_code\":\"9\",\"stream_name\":\"Channel Nine\"}";
        mock.enqueue(new MockResponse().setBody(stream));
        mock.enqueue(new MockResponse().setBody("[]"));
        mock.enqueue(new MockResponse().setBody(stream));
        mock.enqueue(new MockResponse().setBody("{\"ErrorCode\":\"E1\",\"ErrorText\":\" has ended\"}"));
        try {
            Activity vpr = Robolectric.buildActivity(ShakeRadiovisorVPRActivity.class, shake(new Intent())).setup().get();
            View phone = vpr.findViewById(R.id.vr_shake_icon_phone);
            shakeDevice();
            // After the empty list the phone icon must be visible again, taken as the screen
            // having reset for another shake.
            waitUntil(() -> "当前没有活动".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, phone.getVisibility());
            shakeDevice();
            waitUntil(() -> "Channel Nine has ended".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, phone.getVisibility());
            // Discards the first recorded request, the stream lookup, so the next one is the
            // activity query whose live_id 9 is the stream_code.
            mock.takeRequest();
            assertEquals("/api/shake/activity_live?&live_id=9", mock.takeRequest().getPath());
        } finally {
            // Shuts the private server down even when an assertion fails.
            mock.shutdown();
        }
    }

    @Test
    public void leavingDuringARecognitionStopsItsWaveform() {
        Variable.SETTING_USER_TOKEN = "token";
        ActivityController<ShakeRadiovisorVPRActivity> controller = Robolectric.buildActivity(ShakeRadiovisorVPRActivity.class, shake(new Intent())).setup();
        shakeDevice();
        // Paused and stopped mid-recognition, then two seconds of looper time are run.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Duration.ZERO as the next scheduled time means the main looper has nothing queued, so no
        // waveform or other callback is left posted.
        assertEquals(java.time.Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void aMicrophoneThatCannotStartShowsItAndResets() {
        Variable.SETTING_USER_TOKEN = "token";
        ShakeRadiovisorVPRActivity vpr = Robolectric.buildActivity(ShakeRadiovisorVPRActivity.class, shake(new Intent())).setup().get();
        shakeDevice();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With NoMicrophone installed the recording cannot start, and the screen must show its
        // failure toast, show the phone icon again and clear FLAG_KEEP_SCREEN_ON.
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, vpr.findViewById(R.id.vr_shake_icon_phone).getVisibility());
        // Masking the window flags with FLAG_KEEP_SCREEN_ON gives 0 only when that flag is
        // cleared.
        assertEquals(0, vpr.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** A device whose microphone gives no buffer size. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone {
        @Implementation
        protected static int getMinBufferSize(int sampleRate, int channels, int encoding) {
            // ERROR_BAD_VALUE is the negative code AudioRecord returns for unsupported parameters,
            // so code reading it as a size gets no usable buffer length.
            return AudioRecord.ERROR_BAD_VALUE;
        }
    }

    @Test
    public void aWinningShakeOpensThePrizeDetailAndItsCodeCopies() {
        // The interaction screen gets activity_id and title directly, the same extras the stream
        // screen's start carries.
        Intent start = new Intent().putExtra("activity_id", "1").putExtra("title", "Evening Show Shake");
        Activity interaction = Robolectric.buildActivity(ShakeRadiovisorInteractionActivity.class, start).setup().get();
        shakeDevice();
        Intent next = waitForStart(interaction);
        assertEquals(ShakeRadiovisorWinningInformationActivity.class.getName(), next.getComponent().getClassName());
        // false is only the default, so this passes only when from_shake is present and true.
        assertTrue(next.getBooleanExtra("from_shake", false));
        Activity detail = Robolectric.buildActivity(ShakeRadiovisorWinningInformationActivity.class, next).setup().get();
        View scroll = detail.findViewById(R.id.detail_scroll);
        // Labels are read only after the scroll view turns visible, taken as the prize data having
        // loaded.
        waitUntil(() -> scroll.getVisibility() == View.VISIBLE);
        assertEquals("Cinema ticket", ((TextView) detail.findViewById(R.id.ticket_name)).getText().toString());
        assertEquals("立即领取", ((TextView) detail.findViewById(R.id.detail_bt)).getText().toString());
        // A long click on the code label must put the code text on the clipboard.
        detail.findViewById(R.id.bar_code_tv).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CINE-2026-0042", clipboard.getText().toString());
    }

    @Test
    public void aMissingShakeShowsOneOfTheActivitysFeedbackTexts() {
        Intent start = new Intent().putExtra("activity_id", "2").putExtra("title", "Morning News Quiz");
        // One feedback text only, so whichever text the screen picks, it must be this one.
        java.util.ArrayList<String> feedback = new java.util.ArrayList<>(java.util.Arrays.asList("No prize this round"));
        Activity interaction = Robolectric.buildActivity(ShakeRadiovisorInteractionActivity.class,
                start.putStringArrayListExtra("unaward_feedback", feedback)).setup().get();
        shakeDevice();
        TextView tip = interaction.findViewById(R.id.shake_interaction_tip);
        // The assertTrue inside waitUntil is this test's check.
        waitUntil(() -> "No prize this round".equals(tip.getText().toString()));
    }

    @Test
    public void theResultScreenListsItsProgramsByIntent() {
        Activity result = Robolectric.buildActivity(ShakeRadiovisorVPRResultActivity.class, shake(new Intent())).setup().get();
        // Two seconds of looper time let the result screen build its rows before they are counted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LinearLayout rows = result.findViewById(R.id.vr_interaction_rl);
        // Four program rows are expected; the first title is checked as a sample.
        assertEquals(4, rows.getChildCount());
        assertEquals("江苏卫视0", ((TextView) rows.getChildAt(0).findViewById(R.id.vr_item_title)).getText().toString());
    }

    /**
     * Depth-first search for the first ImageView whose drawable Robolectric records as created
     * from the given resource id; views without a drawable are passed over, and null means no
     * match.
     */
    private static View findByImage(View view, int drawable) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        // The loop condition doubles as the ViewGroup check, so leaf views run no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByImage(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) return found;
        }
        return null;
    }

    private static Intent shake(Intent intent) {
        return intent.putExtra("sign", "shake");
    }

    /** Two accelerometer readings 100 ms apart that differ a lot. */
    private static void shakeDevice() {
        // Events reach only listeners already registered with the shadow SensorManager, so the
        // screen must be set up before this is called.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(sensors);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The jolt moves x from 0 to 40 over 100 ms of looper time, with z steady at 9.8.
        SensorEvent jolt = SensorEventBuilder.newBuilder(accelerometer, new float[]{40f, 0f, 9.8f}).build();
        shadow.sendSensorEventToListeners(jolt);
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each start it returns, so the array carries the one found
        // out of the lambda for the caller.
        waitUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Checks once, then up to 150 rounds of 100 ms looper time plus a 100 ms real sleep, about 15
     * s of each, before assertTrue fails; the sleep lets work on other threads move on between
     * looper runs.
     */
    private static void waitUntil(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 150 && !met; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception so the helper needs no throws
                // clause.
                throw new RuntimeException(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
