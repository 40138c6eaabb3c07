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

/** The live module: column list from the start, the live room detail (both versions), hearts and gifts. */
@RunWith(RobolectricTestRunner.class)
public class SpotLiveTest {
    private static final long NOW = System.currentTimeMillis() / 1000;
    private static final String ROOMS = "[{\"id\":\"101\",\"sid\":\"1\",\"title\":\"足球直播\",\"time_status\":1,"
            + "\"start_time\":\"" + (NOW - 3600) + "\"},{\"id\":\"102\",\"sid\":\"1\",\"title\":\"晚会\",\"time_status\":0,"
            + "\"start_time\":\"" + (NOW + 3600) + "\"}]";
    private static final String DETAIL = "{\"id\":\"101\",\"sid\":\"1\",\"title\":\"足球直播\",\"brief\":\"决赛\","
            + "\"time_status\":1,\"start_time\":\"" + (NOW - 3600) + "\",\"is_comment\":\"1\",\"is_reward\":\"1\","
            + "\"click_count\":\"12345\",\"spot_live_infos\":[{\"id\":\"1\",\"name\":\"主机位\","
            + "\"url\":\"http://localhost/live.m3u8\",\"videoId\":\"9\"}]}";
    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = new ArrayList<>();
    private int hearts = 42;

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
                if (path.startsWith("/api/tuwenol/sort")) {
                    body = "[{\"id\":\"1\",\"name\":\"体育\"},{\"id\":\"2\",\"name\":\"综艺\"}]";
                } else if (path.startsWith("/api/tuwenol/list")) {
                    body = path.contains("key=") ? "[{\"id\":\"101\",\"title\":\"足球直播\",\"time_status\":1}]" : ROOMS;
                } else if (path.startsWith("/api/tuwenol/detail")) {
                    body = path.contains("id=102") ? DETAIL.replace("\"time_status\":1,\"start_time\":\"" + (NOW - 3600),
                            "\"time_status\":0,\"start_time\":\"" + (NOW + 3600)) : DETAIL;
                } else if (path.startsWith("/api/tuwenol/comment?")) {
                    body = path.contains("type=1") ? "[{\"id\":\"5\",\"user_name\":\"小明\",\"content\":\"加油\"}]" : "[]";
                } else if (path.startsWith("/api/tuwenol/heart")) {
                    if ("POST".equals(request.getMethod())) {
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
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        ConfigureUtils.config_map.put("api_host", server.getHostName());
        ConfigureUtils.config_map.put("api_port", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        Variable.SETTING_USER_TOKEN = "";
        server.shutdown();
    }

    /** The live module as the home of the start: one page per column, the tab strip, a tap opens the default detail. */
    @Test
    public void liveModuleListsRoomsByColumnAndOpensTheDefaultDetail() throws Exception {
        Activity launcher = startLiveHome();
        ViewPager pager = launcher.findViewById(R.id.spot7_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup titles = launcher.findViewById(R.id.spot7_title_view);
        assertEquals(1, titles.getChildCount());
        final RecyclerView list = findFirst((ViewGroup) pager.getChildAt(0), RecyclerView.class);
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(ModSpotStyle7LiveDetail2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getBundleExtra("extra").getString("id"));
        assertEquals("live", started.getBundleExtra("extra").getString("sign"));
    }

    /** Search rows mark the words; a room that has not started counts down and refuses the tap. */
    @Test
    public void searchRowsMarkTheWordsAndNotStartedRoomsCountDown() throws Exception {
        Activity launcher = startLiveHome();
        ViewPager pager = launcher.findViewById(R.id.spot7_view_pager);
        final RecyclerView list = findFirst((ViewGroup) pager.getChildAt(0), RecyclerView.class);
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertEquals("直播还未开始", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(launcher).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String timer = ((TextView) list.getChildAt(1).findViewById(R.id.spot6_search_timer)).getText().toString();
        assertTrue(timer, timer.matches(".*5[0-9].*"));

        EditText search = findFirst((ViewGroup) pager.getChildAt(0), EditText.class);
        search.setText("足球");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getChildCount() == 1);
        CharSequence title = ((TextView) list.getChildAt(0).findViewById(R.id.spot6_search_title)).getText();
        Spanned marked = (Spanned) title;
        ForegroundColorSpan span = marked.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals("足球", title.subSequence(marked.getSpanStart(span), marked.getSpanEnd(span)).toString());
        assertTrue(lastRequest("/api/tuwenol/list").getPath().contains("key="));
    }

    /** The default detail shows a room before its start: countdown, chat; a heart tap reaches the server and shows. */
    @Test
    public void defaultDetailCountsDownAndSendsHearts() throws Exception {
        final ModSpotStyle7LiveDetail2Activity detail = Robolectric.buildActivity(ModSpotStyle7LiveDetail2Activity.class,
                detailIntent("102")).setup().get();
        final TextView person = detail.findViewById(R.id.spot7_detail_person);
        waitUntil(() -> person.getText().toString().contains("1.2万"));
        TextView countdown = detail.findViewById(R.id.spot7_notice_start_timer);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:59:\\d\\d"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.spot7_detail_des_notice_remind).getVisibility());
        final ViewGroup tabs = detail.findViewById(R.id.spot7_live_detail_pager_layout);
        waitUntil(() -> hasText(tabs, "小明: 加油"));
        final TextView likes = detail.findViewById(R.id.spot7_detail_footer_like_num);
        waitUntil(() -> "42".equals(likes.getText().toString()));
        detail.findViewById(R.id.spot7_detail_footer_like).performClick();
        assertEquals("43", likes.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> hearts == 43);
        RecordedRequest post = lastRequest("/api/tuwenol/heart");
        assertEquals("POST", post.getMethod());
    }

    /** A signed-in user sends a gift from the gift window: the server gets it, the room shows it. */
    @Test
    public void giftSentFromTheWindowReachesTheServerAndShows() throws Exception {
        Variable.SETTING_USER_TOKEN = "token";
        final ModSpotStyle7LiveDetail2Activity detail = Robolectric.buildActivity(ModSpotStyle7LiveDetail2Activity.class,
                detailIntent("101")).setup().get();
        final View giftButton = detail.findViewById(R.id.spot7_detail_footer_gift);
        final ViewGroup player = detail.findViewById(R.id.video_container);
        waitUntil(() -> hasTextMatching(player, "01:00:\\d\\d"));
        waitUntil(() -> giftButton.getVisibility() == View.VISIBLE && lastRequest("/api/tuwenol/gifts") != null
                && lastRequest("/api/member/currency") != null);
        giftButton.performClick();
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewWithTag("send").performClick();
        waitUntil(() -> lastRequest("/api/tuwenol/comment_create") != null);
        String sent = lastRequest("/api/tuwenol/comment_create").getBody().readUtf8();
        assertTrue(sent, sent.contains("goods_id=3") && sent.contains("topic_id=101"));
        waitUntil(() -> "礼物发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup giftArea = detail.findViewById(R.id.rl_view_gift_anim);
        assertTrue(((TextView) giftArea.getChildAt(giftArea.getChildCount() - 1)).getText().toString().contains("鲜花"));
    }

    /** A module that names the other detail version opens it, and it shows the room. */
    @Test
    public void otherDetailOpensWhenTheModuleNamesIt() throws Exception {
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

    private Activity startLiveHome() throws Exception {
        ConfigureUtils.config_map.put("home", "live");
        final Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitUntil(() -> {
            ViewPager pager = launcher.findViewById(R.id.spot7_view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
        });
        return launcher;
    }

    private Intent detailIntent(String id) {
        Bundle extra = new Bundle();
        extra.putString("sign", "live");
        extra.putString("id", id);
        return new Intent().putExtra("sign", "live").putExtra("extra", extra);
    }

    private RecordedRequest lastRequest(String prefix) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getPath().startsWith(prefix)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    private static <T extends View> T findFirst(ViewGroup root, Class<T> type) {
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

    private static boolean hasTextMatching(ViewGroup root, String regex) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().matches(regex)
                    || child instanceof ViewGroup && hasTextMatching((ViewGroup) child, regex)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())
                    || child instanceof ViewGroup && hasText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int n = 0; n < 150; n++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met", condition.call());
    }
}
