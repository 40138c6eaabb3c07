/*
 * Wraps one shared OkHttpClient, with a 15 s connect and 20 s read timeout, for GET and form POST
 * calls. get and post both go through send, which builds the request and enqueues it. send then
 * hands the result to the success listener, or to the error listener through deliverError, by way
 * of a main-thread Handler. Either listener may be null; it is then skipped.
 */
package com.zenbefen.android.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client (OkHttp). Replies reach the listeners on the main thread: the body on success
 * (HTTP 2xx), else the status code as a string ("0" when no reply came).
 */
public class HGLNet {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String statusCode);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static OkHttpClient getClient() {
        return client;
    }

    public static void get(String url, SuccessResponseListener success, ErrorResponseListener error) {
        send(url, null, success, error);
    }

    /** POST of the params as a form. */
    public static void post(String url, Map<String, ?> params, SuccessResponseListener success, ErrorResponseListener error) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // A null value is sent as an empty field and other values as String.valueOf, so
                // {id=5, tag=null} becomes id=5&tag= in the body.
                form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        // Even with null or empty params the body is not null, so send still issues a POST rather
        // than a GET.
        send(url, form.build(), success, error);
    }

    private static void send(String url, FormBody body, final SuccessResponseListener success, final ErrorResponseListener error) {
        Request request;
        try {
            Request.Builder b = new Request.Builder().url(url);
            request = body == null ? b.build() : b.post(body).build();
        } catch (Exception e) {
            Log.e("HGLNet", "bad url " + url);
            deliverError(error, "0");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("HGLNet", url + ": " + e);
                // Timeouts, lost connections and cancellations all arrive here and report "0",
                // since there is no status code.
                deliverError(error, "0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read fully on OkHttp's thread before the response is closed; only
                // the saved text and code cross to the main thread.
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    main.post(() -> {
                        if (success != null) {
                            success.successResponse(text);
                        }
                    });
                } else {
                    // Any status outside 200–299 goes to the error listener as its number, for
                    // example "404".
                    deliverError(error, String.valueOf(code));
                }
            }
        });
    }

    private static void deliverError(final ErrorResponseListener error, final String code) {
        main.post(() -> {
            if (error != null) {
                error.errorResponse(code);
            }
        });
    }
}
