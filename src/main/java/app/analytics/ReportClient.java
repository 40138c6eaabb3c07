/*
 * Builds one shared OkHttp client for reporting, with a 5 s connect timeout and 10 s read and
 * write timeouts, reached through ClientHolder's static instance. Application interceptors run in
 * the order they were added. GzipRequestInterceptor therefore rewrites the request first, and
 * LoggingInterceptor logs the compressed request with its Content-Encoding header and times the
 * rest of the chain.
 */
package app.analytics;

import dh.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportClient {

    public OkHttpClient client;

    public ReportClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    public static ReportClient getInstance() {
        return ClientHolder.get();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The JVM initialises ClientHolder's static instance when get is first called, so the client
     * is built lazily, exactly once.
     */
    public static class ClientHolder {
        public static ReportClient instance = new ReportClient();

        public static ReportClient get() {
            return instance;
        }
    }

    public static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The timing covers only chain.proceed, meaning the network exchange and any later
            // interceptors. Nanoseconds are divided by 1e6, so 2,500,000 ns prints as 2.5ms.
            long startNs = System.nanoTime();
            Log.debug("SHWReport", String.format("****** Request: %s\n%s", request.url(), request.headers()));

            Response response = chain.proceed(request);
            long endNs = System.nanoTime();
            Log.debug("SHWReport", String.format("****** Response: %s in %.1fms\n%s", response.request().url(), (endNs - startNs) / 1e6, response.headers()));
            return response;
        }
    }

    /**
     * Compresses request bodies with gzip unless a Content-Encoding is already set.
     */
    public static final class GzipRequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, such as the key-fetch GET, pass through unchanged. So do
            // bodies that already declare an encoding, which are never compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // The original method and URL are kept. Only the header is set and the body is
            // replaced with a wrapper that gzips while it writes.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        public final RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    // The wrapped body keeps the original media type, so the server still sees the
                    // same Content-Type after compression.
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer. Without it the server would
                    // receive a truncated stream.
                    gzipSink.close();
                }

                @Override
                public long contentLength() {
                    // the compressed length is unknown in advance
                    return -1;
                }
            };
        }
    }
}
