/*
 * Test helper that extends MockWebServer's Dispatcher and installs itself as the dispatcher.
 * configure points detail-screen api keys in ConfigureUtils.api_map at this server, and dispatch
 * picks a canned body by path and query. requested, settle and await let a test see which calls
 * were made after main-looper work has run. Every request is recorded in a copy-on-write list,
 * because MockWebServer dispatches on its own threads while tests read the list.
 */
package com.zenbefen.android.factory;

import android.os.Looper;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a MockWebServer answering by path (first path segment), and a wait on the main looper. */
class DetailServer extends Dispatcher {
    final MockWebServer server = new MockWebServer();
    final CopyOnWriteArrayList<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers;

    DetailServer(Map<String, String> answers) throws Exception {
        this.answers = answers;
        server.setDispatcher(this);
        server.start();
    }

    /** The URL of path with a query, as the configuration gives URLs. */
    String url(String path) {
        return server.url("/" + path + "?a=1").toString();
    }

    /** Points the global api settings of the detail screens at this server. */
    void configure() {
        for (String key : new String[]{"publish/detail_url", "publish/related_content_url", "comment/comment_list_url",
                "comment/comment_vote_url", "favorite/query_url", "favorite/create_url", "favorite/delete_url"}) {
            // Each key becomes a path with "/" turned into "_": publish/detail_url is served at
            // /publish_detail_url?a=1.
            ConfigureUtils.api_map.put(key, url(key.replace('/', '_')));
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath().substring(1);
        // Lookups go from most to least specific: path?id=, then path?fid=&offset=, then
        // path?fid=, then the bare path. An absent parameter appears as "null" in the lookup key.
        String body = answers.get(path + "?id=" + request.getRequestUrl().queryParameter("id"));
        if (body == null) body = answers.get(path + "?fid=" + request.getRequestUrl().queryParameter("fid")
                + "&offset=" + request.getRequestUrl().queryParameter("offset"));
        if (body == null) body = answers.get(path + "?fid=" + request.getRequestUrl().queryParameter("fid"));
        if (body == null) body = answers.get(path);
        // Requests with no match get an empty JSON array.
        return new MockResponse().setBody(body == null ? "[]" : body);
    }

    boolean requested(String path) {
        // Matches by prefix of the path with its query, so "comment" would match every path that
        // begins with comment.
        for (RecordedRequest r : requests) if (r.getPath().startsWith("/" + path)) return true;
        return false;
    }

    /** Lets queued replies and posts run. */
    static void settle() throws InterruptedException {
        // Ten rounds of 20 ms sleep plus idling the main looper, about 200 ms.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each sleeping 20 ms and advancing the main looper by 50 ms. It never
        // fails on its own: after the loop it idles once more and returns.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
