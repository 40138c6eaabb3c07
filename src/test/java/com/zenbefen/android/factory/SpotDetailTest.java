/*
 * Runs both live room detail activities under Robolectric against the request handling set up by
 * SpotServerTest. It uses that class's helpers, its requests list and its hearts counter. Tests
 * build a detail for a room id and wait until a view or a recorded request shows the expected
 * result. They then check the path or body the app sent. Module attributes are changed through
 * ConfigureUtils.getModuleData("live") before the screen is built. That is how a test picks the
 * other detail version, the report footer, shake gifts or the gift default state. One test checks
 * that leaving a screen stops its background polling, by counting scheduler threads before and
 * after.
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

import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;
import com.zenbefen.android.library.EventUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The live room detail, both versions: states, chat, hearts and gifts. */
@RunWith(RobolectricTestRunner.class)
public class SpotDetailTest extends SpotServerTest {

    /** The default detail shows a room before its start: countdown, chat; a heart tap reaches the server and shows. */
    @Test
    public void defaultDetailCountsDownAndSendsHearts() throws Exception {
        // Room 102 has not started yet, so its countdown and remind button are checked.
        final ModSpotStyle7LiveDetail2Activity detail = Robolectric.buildActivity(ModSpotStyle7LiveDetail2Activity.class,
                detailIntent("102")).setup().get();
        final TextView person = detail.findViewById(R.id.spot7_detail_person);
        // The viewer count label is waited on first as the sign that the room has loaded.
        waitUntil(() -> person.getText().toString().contains("1.2万"));
        TextView countdown = detail.findViewById(R.id.spot7_notice_start_timer);
        // The countdown must read 00:5x:xx, between 50 and 60 minutes to the start; the text
        // itself is the failure message.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:5\\d:\\d\\d"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.spot7_detail_des_notice_remind).getVisibility());
        final ViewGroup tabs = detail.findViewById(R.id.spot7_live_detail_pager_layout);
        // The chat line appears in one of the pager's tabs, which are searched by text.
        waitUntil(() -> hasText(tabs, "小明: 加油"));
        final TextView likes = detail.findViewById(R.id.spot7_detail_footer_like_num);
        waitUntil(() -> "42".equals(likes.getText().toString()));
        // The count must read 43 right after the tap; one second of looper time then passes before
        // the server's hearts total must also reach 43.
        detail.findViewById(R.id.spot7_detail_footer_like).performClick();
        assertEquals("43", likes.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> hearts == 43);
        RecordedRequest post = lastRequest("/api/tuwenol/heart");
        assertEquals("POST", post.getMethod());
    }

    /** A tap on a live room opens the default detail; a signed-in user sends a gift: the server gets it, the room shows it. */
    @Test
    public void giftSentFromTheWindowReachesTheServerAndShows() throws Exception {
        Variable.SETTING_USER_TOKEN = "token";
        Activity launcher = startLiveHome();
        ViewPager pager = launcher.findViewById(R.id.spot7_view_pager);
        // The first page of the home pager holds the room list; two children means both rooms are
        // laid out.
        final RecyclerView list = findFirst((ViewGroup) pager.getChildAt(0), RecyclerView.class);
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(ModSpotStyle7LiveDetail2Activity.class.getName(), started.getComponent().getClassName());
        final ModSpotStyle7LiveDetail2Activity detail = Robolectric.buildActivity(ModSpotStyle7LiveDetail2Activity.class,
                started).setup().get();
        final View giftButton = detail.findViewById(R.id.spot7_detail_footer_gift);
        final ViewGroup player = detail.findViewById(R.id.video_container);
        // A player text matching 01:0x:xx is waited on before the gift checks.
        waitUntil(() -> hasTextMatching(player, "01:0\\d:\\d\\d"));
        // Clicked only after the button is visible and both the gift list and the currency have
        // been requested.
        waitUntil(() -> giftButton.getVisibility() == View.VISIBLE && lastRequest("/api/tuwenol/gifts") != null
                && lastRequest("/api/member/currency") != null);
        giftButton.performClick();
        // The gift window is a PopupWindow read from the application's shadow; its send button is
        // found by the tag send.
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewWithTag("send").performClick();
        waitUntil(() -> lastRequest("/api/tuwenol/comment_create") != null);
        String sent = lastRequest("/api/tuwenol/comment_create").getBody().readUtf8();
        // The form body must name goods_id 3 and topic_id 101 of the room tapped; the body is the
        // failure message.
        assertTrue(sent, sent.contains("goods_id=3") && sent.contains("topic_id=101"));
        waitUntil(() -> "礼物发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup giftArea = detail.findViewById(R.id.rl_view_gift_anim);
        // The last child of the gift animation area is the newest one, and it must show the gift
        // name.
        assertTrue(((TextView) giftArea.getChildAt(giftArea.getChildCount() - 1)).getText().toString().contains("鲜花"));
    }

    /** A module that names the other detail version opens it, and it shows the room. */
    @Test
    public void otherDetailOpensWhenTheModuleNamesIt() throws Exception {
        // Setting spotLiveDetailStyle to ModSpotStyle7LiveDetail before the home starts makes a
        // row tap start ModSpotStyle7LiveDetailActivity instead of the Detail2 version.
        ConfigureUtils.getModuleData("live").put("attrs/spotLiveDetailStyle", "ModSpotStyle7LiveDetail");
        Activity launcher = startLiveHome();
        ViewPager pager = launcher.findViewById(R.id.spot7_view_pager);
        final RecyclerView list = findFirst((ViewGroup) pager.getChildAt(0), RecyclerView.class);
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(ModSpotStyle7LiveDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ModSpotStyle7LiveDetailActivity.class, started).setup().get();
        final TextView person = detail.findViewById(R.id.spot7_detail_person);
        waitUntil(() -> person.getText().toString().contains("1.2万"));
    }

    /**
     * Both detail versions, for tests that run the same steps on each.
     */
    private static final List<Class<? extends Activity>> DETAILS =
            Arrays.asList(ModSpotStyle7LiveDetailActivity.class, ModSpotStyle7LiveDetail2Activity.class);

    /**
     * Sets up a detail for the id and returns its controller once the viewer count shows, so
     * callers can drive the lifecycle further.
     */
    private <T extends Activity> ActivityController<T> loaded(Class<T> type, String id) throws Exception {
        final ActivityController<T> controller = Robolectric.buildActivity(type, detailIntent(id)).setup();
        waitUntil(() -> ((TextView) controller.get().findViewById(R.id.spot7_detail_person)).getText().toString().contains("1.2万"));
        return controller;
    }

    /** A signed-in user of a report module outside its sort gets the comment footer; a room with an empty link shares. */
    @Test
    public void commentFooterShowsAndTheRoomShares() throws Exception {
        Variable.SETTING_USER_TOKEN = "token";
        Variable.TUWENOL_SORT_ID = "9";
        ConfigureUtils.getModuleData("live").put("attrs/spotReport", "1");
        for (Class<? extends Activity> type : DETAILS) {
            Activity detail = loaded(type, "101").get();
            // The type name is the assertion message, telling which version failed.
            assertEquals(type.getName(), View.VISIBLE, detail.findViewById(R.id.spot7_detail_footer).getVisibility());
            ((VideoPlayListener) detail).share(); // content_url "" and no share_url
        }
    }

    /** Paused and resumed with shake gifts, or reloaded after login, and left: no poller or ticker runs on; a room that arrives late is dropped. */
    @Test
    public void leftDetailsKeepNoPollersAndDropLateRooms() throws Exception {
        ConfigureUtils.getModuleData("live").put("attrs/isExistShakeGift", "1");
        // Thread count taken before any detail exists, so threads from earlier tests do not count
        // against this one.
        int before = pollers();
        ActivityController<ModSpotStyle7LiveDetail2Activity> notice = loaded(ModSpotStyle7LiveDetail2Activity.class, "102");
        // After the remind tap, a login success must reload the room, seen as a second detail
        // request for id 102.
        notice.get().findViewById(R.id.spot7_detail_des_notice_remind).performClick();
        LoginUtil.getInstance(notice.get()).onLoginSuccess("u1", "me", "token"); // the room reloads
        waitUntil(() -> count("detail?&id=102", null) == 2);
        DetailServer.settle();
        notice.pause().stop().destroy();
        for (Class<? extends Activity> type : DETAILS) {
            // Each version is paused and resumed twice before it is destroyed; room 103 is set up
            // and destroyed at once, so any reply for it arrives after the screen is gone.
            loaded(type, "101").pause().resume().pause().resume().pause().stop().destroy();
            Robolectric.buildActivity(type, detailIntent("103")).setup().pause().stop().destroy();
        }
        // With every detail destroyed, the scheduler thread count must fall back to at most the
        // starting figure.
        waitUntil(() -> pollers() <= before);
        // A real 2.5 s wait and a looper run give late replies time to arrive and be handled; the
        // test passes only if nothing fails while they do.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts live threads whose stack mentions ScheduledThreadPoolExecutor; this is a rough count
     * across the whole process, not just the app's threads.
     */
    private static int pollers() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            n += Arrays.toString(stack).contains("ScheduledThreadPoolExecutor") ? 1 : 0;
        }
        return n;
    }

    /** A sent danmaku flies once; gift polls keep their place after an empty one. */
    @Test
    public void danmakuShowsOnceAndGiftPollsKeepTheirPlace() throws Exception {
        ConfigureUtils.getModuleData("live").put("attrs/giftDefaultState", "1");
        ModSpotStyle7LiveDetail2Activity detail = loaded(ModSpotStyle7LiveDetail2Activity.class, "101").get();
        Spot4LiveMessageBean message = new Spot4LiveMessageBean();
        message.setContent("好球");
        // Posted on the live channel as DanMu_Content, the way a sent danmaku comes back to the
        // screen.
        EventUtil.getInstance().post("live", "DanMu_Content", message); // as a sent danmaku comes back
        ArrayList<View> shown = new ArrayList<>();
        detail.findViewById(R.id.video_container).findViewsWithText(shown, "好球", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the player may show the text, so one post flies one danmaku.
        assertEquals(1, shown.size());
        // With tab 1 selected, each 30 s of looper time must give exactly one more type=3 request:
        // 1, then 2, then 3.
        detail.selectTab(1);
        for (int i = 1; i <= 3; i++) {
            final int polls = i;
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            waitUntil(() -> count("type=3", null) == polls);
            DetailServer.settle();
        }
        // Only one of the three polls may lack last_comment_id; the later polls must carry it.
        assertEquals(1, count("type=3", "last_comment_id"));
    }

    /**
     * Counts recorded paths containing part, skipping those that also contain without when it is
     * non-null; it holds the lock on requests so the list cannot change during the loop.
     */
    private int count(String part, String without) {
        int n = 0;
        synchronized (requests) {
            for (RecordedRequest r : requests) {
                n += r.getPath().contains(part) && (without == null || !r.getPath().contains(without)) ? 1 : 0;
            }
        }
        return n;
    }

    /** A room the server does not have, and no cached copy: the failure view in place of the room. */
    @Test
    public void missingRoomShowsTheFailureView() throws Exception {
        final Activity detail = Robolectric.buildActivity(ModSpotStyle7LiveDetail2Activity.class, detailIntent("404"))
                .setup().get();
        waitUntil(() -> detail.findViewById(R.id.loading_failure_layout).getVisibility() == View.VISIBLE);
        // The room layout must be hidden, not just covered by the failure view.
        assertEquals(View.GONE, detail.findViewById(R.id.spot7_live_detail_rl).getVisibility());
    }
}
