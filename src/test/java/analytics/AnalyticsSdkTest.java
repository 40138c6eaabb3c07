/*
 * Robolectric tests of the analytics SDK as a whole: startup from the app configuration, events
 * appearing in files under files/zyanalytics, and report runs that fetch a key from the log
 * server, upload gzipped encrypted batches and remove what was sent. Each test first clears the
 * SDK's static state in restartTheSdk. It then starts the SDK through app.onCreate or through
 * startWithLogServer, which points it at a MockWebServer or a local address. findEvent and
 * awaitEvent read the sink files directly. reportUntil and awaitIdle drive report runs and wait on
 * the shared UploadState. Uploaded bodies are checked by gunzip and then decrypt with KEY.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.ArrayMap;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import analytics.event.Analytics;
import analytics.event.SinkProtocols;
import analytics.plugin.AnalyticsPlugin;
import analytics.report.ReportScheduler;
import analytics.report.UploadState;
import analytics.util.LifecycleTracker;
import app.statistics.ShwAnalytics;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import statisticsbase.StatisticsManager;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {
    /**
     * A 16-byte AES key in Base64, served in the key responses. decrypt uses the same value, so a
     * batch that decrypts proves the upload used the fetched key.
     */
    private static final String KEY = Base64.encodeToString(new byte[16], Base64.NO_WRAP);
    private Application app;
    private MockWebServer server;

    @Before
    public void restartTheSdk() {
        // The SDK keeps static state; start it afresh on this test's application.
        if (Analytics.reportScheduler != null) Analytics.reportScheduler.cancelForegroundReport();
        // Zeroing the state and dropping config and sinks means each test's start begins from
        // these cleared values, not from an earlier test's setup in the same JVM.
        Analytics.state = 0;
        Analytics.config = null;
        SinkProtocols.sinks = null;
        Analytics.lifecycleTracker = new LifecycleTracker();
        // Marks no upload as in progress, so awaitIdle does not wait on a run left UPLOADING by an
        // earlier test.
        UploadState.getInstance().setState(UploadState.UploadStatus.UPLOAD_FINISHED);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        // JUnit creates a fresh instance for each test, so server is null unless that test created
        // one.
        if (server != null) server.shutdown();
    }

    /**
     * Report runs until the log server has seen that many requests and no run is going on. A run that the app
     * began on another thread makes reportNow skip while it lasts; it may send, or end before the events are in.
     */
    private void reportUntil(int requests) throws InterruptedException {
        // Runs at most 100 rounds of wait, trigger and 100 ms sleep. Example: with a key reply and
        // a submit reply queued, reportUntil(2) ends once one run has made both requests.
        for (int i = 0; i < 100 && server.getRequestCount() < requests; i++) {
            awaitIdle();
            // The count is checked again after the wait, because the run just awaited may already
            // have reached the target.
            if (server.getRequestCount() < requests) ReportScheduler.reportNow(app);
            Thread.sleep(100);
        }
        // A final wait lets a run still uploading finish. An extra request beyond the target also
        // fails the equality check.
        awaitIdle();
        assertEquals(requests, server.getRequestCount());
    }

    private static void awaitIdle() throws InterruptedException {
        // Polls every 100 ms for up to 100 tries and returns as soon as the state leaves
        // UPLOADING. If the limit is reached, it returns without failing.
        for (int i = 0; i < 100 && UploadState.getInstance().getState() == UploadState.UploadStatus.UPLOADING; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void appStartInitialisesTheSdkFromTheConfigAndTheFactorysCommentAndPraiseReportsBecomeSinkEvents() throws Exception {
        app.onCreate();
        assertTrue(Analytics.isInitialized());
        // The statistics entry of config_map is a JSON array; the params of its first element give
        // the expected logServer and siteId.
        JSONObject params = new JSONArray(ConfigureUtils.config_map.get("statistics")).getJSONObject(0).getJSONObject("params");
        assertEquals(params.getString("logServer"), Analytics.getHost());
        assertEquals(params.getString("siteId"), ShwAnalytics.INSTANCE.getSiteId());

        // The factory's content reports, made as StyleListUtil makes its click report.
        CloudStatisticsShareBean bean = new CloudStatisticsShareBean();
        bean.setId("42");
        // The global user id is what the content report carries, checked below as userId.
        Variable.SETTING_USER_ID = "u1";
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(app, bean, StatsEventType.comment + ""));
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(app, bean, StatsEventType.praise + ""));
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(app, bean, StatsEventType.click + ""));

        JSONObject comment = awaitEvent("comment").getJSONObject("data");
        assertEquals("42", comment.getString("targetId"));
        assertEquals("u1", comment.getString("userId"));
        assertEquals(params.getString("siteId"), comment.getString("siteId"));
        assertEquals("42", awaitEvent("praise").getJSONObject("data").getString("targetId"));
        // Only comment and praise are expected as sink events; the click report must leave no
        // click event.
        assertNull(findEvent("click"));
    }

    @Test
    public void anOversizeNormalEventIsDroppedForAPrioritizedMarker() throws Exception {
        startWithLogServer("http://localhost:8091");
        ArrayMap<String, String> args = new ArrayMap<>();
        // A new char array is filled with NUL characters, so replacing them gives a 2000-character
        // string of x.
        args.put("text", new String(new char[2000]).replace('\0', 'x'));
        Analytics.recordEvent("big", args, 1, 10, false);
        JSONObject marker = awaitEvent("oversize").getJSONObject("data");
        assertEquals("big", marker.getString("event"));
        // The text alone is 2000 characters, so the recorded size of the dropped event must exceed
        // 2000.
        assertTrue(marker.getInt("size") > 2000);
        assertNull(findEvent("big"));
    }

    @Test
    public void aReportRunFetchesTheKeyUploadsTheEncryptedBatchAndRemovesTheFile() throws Exception {
        server = new MockWebServer();
        // MockWebServer serves queued responses in order: this one answers the key request and the
        // next answers the submit. The test asserts nothing about the rate-limit fields.
        server.enqueue(json("{\"code\":1,\"data\":{\"key\":\"" + KEY + "\"},\"ubd-ratelimit-remain\":10,\"ubd-ratelimit-reset\":60000}"));
        server.enqueue(json("{\"code\":1,\"ubd-ratelimit-remain\":9,\"ubd-ratelimit-reset\":60000}"));
        startWithLogServer(server.url("/").toString());
        ShwAnalytics.INSTANCE.getTracker().trackPraise("u2", "7", "http://c/7");
        awaitEvent("praise");

        reportUntil(2);

        RecordedRequest key = server.takeRequest();
        assertEquals("GET", key.getMethod());
        assertEquals("/analytics/key", key.getRequestUrl().encodedPath());
        // The expected appkeyx is the hex SHA-256 of the package name followed by "factory", the
        // siteId set in startWithLogServer.
        assertEquals(sha256(app.getPackageName() + "factory-app"), key.getRequestUrl().queryParameter("appkeyx"));
        RecordedRequest submit = server.takeRequest();
        assertEquals("/analytics/submit", submit.getRequestUrl().encodedPath());
        assertEquals("1", submit.getRequestUrl().queryParameter("type"));
        assertEquals("gzip", submit.getHeader("Content-Encoding"));
        // Unwraps the body in reverse order: gunzip the bytes, read them as UTF-8 Base64 text,
        // then AES-decrypt with KEY.
        String batch = decrypt(new String(gunzip(submit.getBody().readByteArray()), StandardCharsets.UTF_8));
        assertTrue(batch, batch.contains("\"key\":\"praise\""));
        // After an accepted submit, the praise event is gone from the sink files.
        assertNull(findEvent("praise"));
    }

    @Test
    public void aKeyErrorFetchesANewKeyAndTheNextRunSendsTheKeptBatchWithIt() throws Exception {
        server = new MockWebServer();
        // A second 16-byte key, different from KEY. decrypt cannot read a batch sent with it.
        String old = Base64.encodeToString(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, Base64.NO_WRAP);
        server.enqueue(json("{\"code\":1,\"data\":{\"key\":\"" + old + "\"}}"));
        // The queued responses script key, submit answered with code 101, new key, accepted
        // submit.
        server.enqueue(json("{\"code\":101}"));
        server.enqueue(json("{\"code\":1,\"data\":{\"key\":\"" + KEY + "\"}}"));
        server.enqueue(json("{\"code\":1}"));
        startWithLogServer(server.url("/").toString());
        ShwAnalytics.INSTANCE.getTracker().trackForward("u3", "8", "http://c/8");
        awaitEvent("forward");

        // Three requests: the first key fetch, the rejected submit and the new key fetch.
        reportUntil(3);
        // The rejected batch's event stays in the sink files for the next run.
        assertNotNull(findEvent("forward"));
        reportUntil(4);
        // Skips the first three recorded requests; the fourth is the accepted submit, which must
        // decrypt with KEY.
        for (int i = 0; i < 3; i++) server.takeRequest();
        String batch = decrypt(new String(gunzip(server.takeRequest().getBody().readByteArray()), StandardCharsets.UTF_8));
        assertTrue(batch.contains("\"key\":\"forward\""));
        assertNull(findEvent("forward"));
    }

    @Test
    public void aKeyErrorWhoseRetryWithTheNewKeyIsAcceptedCountsAsDelivered() throws Exception {
        server = new MockWebServer();
        server.enqueue(json("{\"code\":1,\"data\":{\"key\":\"" + Base64.encodeToString(new byte[] {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7}, Base64.NO_WRAP) + "\"}}"));
        server.enqueue(json("{\"code\":101}"));
        server.enqueue(json("{\"code\":1,\"data\":{\"key\":\"" + KEY + "\"}}"));
        server.enqueue(json("{\"code\":1}"));
        startWithLogServer(server.url("/").toString());
        AtomicInteger failures = new AtomicInteger();

        // The count is checked right after the call with no waiting, so runEmergency is expected
        // to finish its requests before it returns. The callback counts its calls, and none are
        // expected.
        ReportScheduler.runEmergency(app, "{\"key\":\"urgent\"}", failures::incrementAndGet);

        // Four requests: key, submit rejected with 101, new key, accepted resubmit.
        assertEquals(4, server.getRequestCount());
        assertEquals(0, failures.get());
    }

    @Test
    public void aSecondForegroundStartReplacesThePendingReportRun() throws Exception {
        startWithLogServer("http://localhost:8091");
        AtomicInteger runs = new AtomicInteger();
        // Swaps the scheduled work for a counter, so the test sees how many runs fire rather than
        // what a run does.
        Analytics.reportScheduler.reportRunnable = runs::incrementAndGet;
        Analytics.reportScheduler.startForeground(app, 100);
        Analytics.reportScheduler.startForeground(app, 100);
        // Moves the Robolectric clock past both 100 ms delays. The real sleep then gives a run on
        // another thread time to execute.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        Thread.sleep(500);
        assertEquals(1, runs.get());
    }

    @Test
    public void thePluginAnswersThePlatformVersionAndItsEventCallsReachTheTracker() throws Exception {
        startWithLogServer("http://localhost:8091");
        DartMessenger engine = new DartMessenger();
        // engine.send then delivers each MethodCall on the hmas_shw_analytics channel to the
        // attached plugin and adds its reply to replies.
        new AnalyticsPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, engine));
        List<Object> replies = new ArrayList<>();

        engine.send("hmas_shw_analytics", new MethodCall("getPlatformVersion", null), replies::add);
        Map<String, Object> args = new HashMap<>();
        // userId is sent as an Integer; the comment event is expected to store it as the string
        // "5".
        args.put("userId", 5);
        args.put("sourceId", "9");
        args.put("commentDetail", "hi");
        args.put("action", true);
        engine.send("hmas_shw_analytics", new MethodCall("addCommentEvent", args), replies::add);
        engine.send("hmas_shw_analytics", new MethodCall("addAccessSourceEvent", args), replies::add);
        engine.send("hmas_shw_analytics", new MethodCall("addForwoardEvent", args), replies::add);
        engine.send("hmas_shw_analytics", new MethodCall("addThumbsUpEvent", args), replies::add);
        // An unknown method still gets a reply, which makes six replies for six calls.
        engine.send("hmas_shw_analytics", new MethodCall("unknown", null), replies::add);

        // Each event call is answered, so the awaiting Dart future completes.
        assertEquals(6, replies.size());
        assertTrue(((String) replies.get(0)).startsWith("Android "));
        // Five null replies: the four event calls and the unknown method.
        for (Object reply : replies.subList(1, 6)) assertNull(reply);
        JSONObject comment = awaitEvent("comment").getJSONObject("data");
        assertEquals("hi", comment.getString("comment"));
        assertEquals("5", comment.getString("userId"));
        assertNotNull(awaitEvent("comeIn"));
        // Every call got the same args, yet the comeIn event must not carry a comment field.
        assertFalse(findEvent("comeIn").getJSONObject("data").has("comment"));
    }

    private void startWithLogServer(String logServer) throws Exception {
        // Starts the statistics manager with a one-entry JSON config that names the bridge class
        // and gives it siteId "factory" and the logServer.
        StatisticsManager.start(app, "[{\"class\":\"app.statistics.ShwAnalyticsBridge\",\"params\":"
                + new JSONObject().put("siteId", "factory").put("logServer", logServer) + "}]");
    }

    private static MockResponse json(String body) {
        // Sets the body only; MockResponse answers with status 200 by default.
        return new MockResponse().setBody(body);
    }

    private JSONObject awaitEvent(String key) throws Exception {
        // Polls findEvent every 50 ms up to 100 times, about five seconds, because an event may
        // reach the files after the call returns. On timeout it fails with the key named.
        for (int i = 0; i < 100; i++) {
            JSONObject event = findEvent(key);
            if (event != null) return event;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + key + " event in the sink files");
    }

    private JSONObject findEvent(String key) throws Exception {
        // Scans every file in zyanalytics/0 and zyanalytics/10 and returns the first event whose
        // key matches, or null.
        File root = new File(app.getFilesDir(), "zyanalytics");
        for (String dir : new String[] {"0", "10"}) {
            File[] files = new File(root, dir).listFiles();
            // A directory that does not exist lists as null and is treated as empty.
            for (File f : files == null ? new File[0] : files) {
                String text;
                try {
                    text = new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                } catch (java.nio.file.NoSuchFileException movedMeanwhile) {
                    continue;
                }
                // Events inside a file are separated by the 0x1F unit separator; empty pieces,
                // such as one after a trailing separator, are skipped.
                for (String line : text.split("\u001f")) {
                    if (line.isEmpty()) continue;
                    JSONObject event = new JSONObject(line);
                    if (key.equals(event.getString("key"))) return event;
                }
            }
        }
        return null;
    }

    private static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps leading zeros, so each of the 32 digest bytes gives two characters and
            // the result has 64 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        return new GZIPInputStream(new java.io.ByteArrayInputStream(data)).readAllBytes();
    }

    private static String decrypt(String payload) throws Exception {
        // Payload layout: Base64 of a 16-byte IV followed by AES-CBC ciphertext with PKCS5
        // padding, keyed by KEY.
        byte[] all = Base64.decode(payload, Base64.NO_WRAP);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(KEY, Base64.NO_WRAP), "AES"),
                new IvParameterSpec(all, 0, 16));
        // Decrypts from offset 16 to the end, so a payload shorter than 16 bytes throws.
        return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }
}
