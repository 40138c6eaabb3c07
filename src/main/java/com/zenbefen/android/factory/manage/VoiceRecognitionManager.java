/*
 * Records the microphone and asks a web service which stream it hears. startBackgroundRecording
 * runs a thread that keeps refreshing a one-second sliding window of sound. run starts a second
 * thread that, once a second, copies the window and posts it until an answer names a stream or the
 * tries are used up. The two threads share the window under the object lock, and they share the
 * running and recording flags, which stop clears. The order is init, startBackgroundRecording,
 * run, then stop or uninit. Calling run before recording has filled anything makes every try send
 * nothing and count as a miss.
 */
package com.zenbefen.android.factory.manage;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.util.ConfigureUtils;

import org.json.JSONObject;

import java.util.Collections;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Records the microphone in the background (16-bit mono PCM) and sends the last second of sound
 * to the recognition URL, up to a given number of times, until the service names the stream heard
 * ({"stream_code", "stream_name"}). The answer goes to the success handler (with those two in the
 * message data) or, after the last try, to the fail handler.
 */
public class VoiceRecognitionManager {
    private static final String TAG = "VoiceRecognition";
    private static final int SAMPLE_RATE = 8000;
    /**
     * 8000 samples a second at 2 bytes each, so 16000 bytes hold one second of sound.
     */
    private static final int CLIP_BYTES = SAMPLE_RATE * 2;
    private static final long REQUEST_INTERVAL_MS = 1000;
    /**
     * Describes the clip in the same format that init records, 16-bit mono at 8000 Hz.
     */
    private static final MediaType PCM = MediaType.parse("audio/L16; rate=8000; channels=1");

    private AudioRecord audioRecord;
    private final byte[] clip = new byte[CLIP_BYTES];
    /**
     * How many bytes of clip hold sound, from 0 up to CLIP_BYTES. Only the synchronized keep and
     * takeClip read or change it.
     */
    private int clipFill;
    private volatile boolean recording;
    private volatile boolean running;
    private Thread recordThread, requestThread;
    private OkHttpClient client;

    /**
     * Returns false and leaves audioRecord null when the device has no usable microphone. In that
     * case startBackgroundRecording does nothing.
     */
    public boolean init(Context context) {
        try {
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (min <= 0) {
                return false;
            }
            // The recorder's buffer is at least one clip (16000 bytes) even when the platform
            // minimum is smaller.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CLIP_BYTES));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return false;
            }
            // A call that runs longer than 10 seconds fails, and recognize turns that failure into
            // a miss.
            client = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "microphone not available: " + e);
            return false;
        }
    }

    public void startBackgroundRecording() {
        // The recording flag stops a second call from starting a second reader thread.
        if (audioRecord == null || recording) {
            return;
        }
        // The flag is set before the thread starts, because the read loop ends as soon as it sees
        // false.
        recording = true;
        audioRecord.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 1600 bytes, so about a tenth of a second of sound per read.
                byte[] buffer = new byte[SAMPLE_RATE / 5];
                while (recording) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        keep(buffer, n);
                    }
                }
            }
        }, "voice-recording");
        recordThread.start();
    }

    /** Keeps the newest second of sound. */
    private synchronized void keep(byte[] buffer, int n) {
        // A read of a whole second or more keeps only its last 16000 bytes.
        if (n >= CLIP_BYTES) {
            System.arraycopy(buffer, n - CLIP_BYTES, clip, 0, CLIP_BYTES);
            clipFill = CLIP_BYTES;
            return;
        }
        // Room is made by dropping the oldest bytes. For example, with 15000 bytes kept and 1600
        // new ones, overflow is 600: the front 600 bytes go, 14400 remain, and the new 1600 bring
        // the fill back to 16000.
        int overflow = clipFill + n - CLIP_BYTES;
        if (overflow > 0) {
            System.arraycopy(clip, overflow, clip, 0, clipFill - overflow);
            clipFill -= overflow;
        }
        System.arraycopy(buffer, 0, clip, clipFill, n);
        clipFill += n;
    }

    /**
     * Copies under the same lock as keep, so a clip never mixes two states of the window.
     */
    private synchronized byte[] takeClip() {
        byte[] sound = new byte[clipFill];
        System.arraycopy(clip, 0, sound, 0, clipFill);
        return sound;
    }

    /** url: the configured recognition URL (a relative one is on the configured content server). */
    public void run(String recognitionUrl, final Handler onSuccess, final Handler onFail, final int maxRequestCount) {
        // The URL is resolved through the same lookup as configured module URLs.
        final String url = ConfigureUtils.getUrl(Collections.singletonMap("recognition", recognitionUrl), "recognition");
        running = true;
        requestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each try first waits a second. With maxRequestCount 3, the first clip is sent
                // after about 1 s, and at most three are sent.
                for (int i = 0; i < maxRequestCount && running; i++) {
                    try {
                        Thread.sleep(REQUEST_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!running) {
                        return;
                    }
                    Bundle stream = recognize(url, takeClip());
                    // An answer that arrives after stop is dropped, so no handler is told once
                    // stop has been called.
                    if (stream != null && running) {
                        Message msg = onSuccess.obtainMessage();
                        msg.setData(stream);
                        onSuccess.sendMessage(msg);
                        return;
                    }
                }
                // With maxRequestCount 0 or less, no request is made and the fail handler is told
                // at once.
                if (running) {
                    onFail.sendEmptyMessage(0);
                }
            }
        }, "voice-recognition");
        requestThread.start();
    }

    /** Sends one clip; the stream heard, or null when the service names none. */
    private Bundle recognize(String url, byte[] sound) {
        // An empty URL or an empty clip counts as a miss without any network call.
        if (TextUtils.isEmpty(url) || sound.length == 0) {
            return null;
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(sound, PCM)).build();
        try (Response response = client.newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            String code = json.optString("stream_code");
            // A missing or empty stream_code counts as a miss, even when the HTTP status is a
            // success.
            if (!response.isSuccessful() || TextUtils.isEmpty(code)) {
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString("stream_code", code);
            bundle.putString("stream_name", json.optString("stream_name"));
            return bundle;
        } catch (Exception e) {
            Log.w(TAG, "recognition request failed: " + e);
            return null;
        }
    }

    /**
     * Ends both loops, but leaves the recorder and the kept sound in place, so
     * startBackgroundRecording can be called again.
     */
    public void stop() {
        running = false;
        recording = false;
        if (requestThread != null) {
            requestThread.interrupt();
        }
        // Only a recorder that is currently recording is stopped.
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    public void uninit() {
        stop();
        if (recordThread != null) {
            try {
                // Waits up to 500 ms for the read loop to finish before the recorder is released.
                recordThread.join(500);
            } catch (InterruptedException ignored) {
            }
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
