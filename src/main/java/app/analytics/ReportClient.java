package app.analytics;

import dh.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import zm.b0_2;
import zm.c0_2;
import zm.d0_2;
import zm.w_2;
import zm.x_2;
import zm.z_2;

public class ReportClient {

    public z_2 client;

    public ReportClient() {
        z_2.a_2 builder = new z_2.a_2();
        client = builder
                .H(5000, TimeUnit.MILLISECONDS)
                .L(10000, TimeUnit.MILLISECONDS)
                .c(10000, TimeUnit.MILLISECONDS)
                .a(new GzipRequestInterceptor())
                .a(new LoggingInterceptor())
                .b();
    }

    public static ReportClient getInstance() {
        return ClientHolder.get();
    }

    public z_2 getClient() {
        return client;
    }

    /**
     * The single client is built when this holder is first used. Every API call shares it.
     */
    public static class ClientHolder {
        public static ReportClient instance = new ReportClient();

        public static ReportClient get() {
            return instance;
        }
    }

    public static class LoggingInterceptor implements w_2 {

        @Override
        public d0_2 intercept(a_2 chain) throws IOException {
            b0_2 request = chain.request();
            // The elapsed nanoseconds are divided by 1e6 for the log, so 12,300,000 ns prints as
            // 12.3ms.
            long startNs = System.nanoTime();
            Log.debug("SHWReport", String.format("****** Request: %s\n%s", request.j(), request.e()));

            d0_2 response = chain.a(request);
            long endNs = System.nanoTime();
            Log.debug("SHWReport", String.format("****** Response: %s in %.1fms\n%s", response.K().j(), (endNs - startNs) / 1e6, response.w()));
            return response;
        }
    }

    /**
     * Compresses request bodies with gzip unless a Content-Encoding is already set.
     */
    public static final class GzipRequestInterceptor implements w_2 {

        @Override
        public d0_2 intercept(a_2 chain) throws IOException {
            b0_2 originalRequest = chain.request();
            // These requests pass through unchanged, so a body is never compressed twice.
            if (originalRequest.a() == null || originalRequest.d("Content-Encoding") != null) {
                return chain.a(originalRequest);
            }

            b0_2 compressedRequest = originalRequest.h()
                    .f("Content-Encoding", "gzip")
                    .h(originalRequest.g(), gzipBody(originalRequest.a()))
                    .b();
            return chain.a(compressedRequest);
        }

        public final c0_2 gzipBody(final c0_2 body) {
            return new c0_2() {
                @Override
                public x_2 contentType() {
                    // Keeps the original media type; only the encoding changes.
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing the gzip sink writes the gzip trailer. Without it the compressed
                    // stream is incomplete.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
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
