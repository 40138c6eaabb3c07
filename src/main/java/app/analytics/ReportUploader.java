/*
 * Sends analytics content to the server. Each submission is encrypted with an AES key that is
 * fetched from the server and cached in AesKeyStore. Responses carry a business "code" plus
 * optional rate-limit fields, which are passed to RateLimiter. reportIfOnline sends one string at
 * once. reportAll works through stored files from the prioritized sink and, optionally, the normal
 * sink, guarded by network availability, the rate limit and the UploadState flag. The key is
 * fetched when none is stored and fetched again when the server answers 101, 202 or 103.
 */
package app.analytics;

import analytics.report.ReportIntents;
import analytics.report.UploadState;

import android.content.Context;
import android.text.TextUtils;

import dh.Log;
import dh.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.event.SinkProtocols;

import okhttp3.Response;

public class ReportUploader {

    /**
     * This is the cap on attempts without a success in uploadFiles. Reaching it ends the pass
     * early.
     */
    private static final int ESCAPE_THRESHOLD = 10;

    public final Context context;
    public final RateLimiter rateLimiter;
    public final AesKeyStore keyStore;

    public ReportUploader(Context context) {
        this.context = context;
        rateLimiter = new RateLimiter(context);
        keyStore = new AesKeyStore(context);
    }

    /**
     * Returns true only when the server answers code 1.
     */
    public boolean reportIfOnline(String content) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.debug("SHWReport", "no network available, skip reporting this time");
            return false;
        } else {
            return reportGreenChannel(content, true);
        }
    }

    /**
     * If no key is stored, one synchronous network fetch runs and the store is read again. The
     * result can still be null or empty when that fetch fails.
     */
    public String getAesKey() {
        String aesKey = keyStore.getAesKey();
        if (aesKey == null || aesKey.length() <= 0) {
            fetchKey();
            aesKey = keyStore.getAesKey();
        }
        return aesKey;
    }

    /**
     * mayRetry limits retries to one level, because the retry passes false. Only code 1
     * returns true.
     */
    public final boolean reportGreenChannel(String content, boolean mayRetry) {
        String aesKey = getAesKey();
        // Without a key no request is sent at all.
        if (TextUtils.isEmpty(aesKey)) {
            return false;
        }
        try {
            JSONObject parsedObject = submitReport(content, aesKey);
            if (parsedObject == null) {
                return false;
            }
            int code = parsedObject.getInt("code");
            long resetTime = -1;

            int remainingCount;
            // The rate-limit fields are optional. If either is missing, only a warning is logged
            // and the stored limit stays as it was.
            try {
                remainingCount = parsedObject.getInt("ubd-ratelimit-remain");
                long reset = parsedObject.getLong("ubd-ratelimit-reset");
                if (code == 1) {
                    // The limit is recorded only on a successful submission.
                    resetTime = rateLimiter.updateLimit(reset, remainingCount);
                }
            } catch (JSONException ex) {
                Log.warn("SHWReport", "unable to parse RL_REMAIN or RL_RESET from response");
            }

            switch (code) {
                case 1:
                    Log.debug("SHWReport", "gcchannel reporting succeeded");
                    return true;
                case 202:
                case 101:
                    if (mayRetry) {
                        // This fetches a fresh key. It is null unless the key server answers code
                        // 1.
                        String newKey = getKeyIfReady();
                        if (TextUtils.isEmpty(newKey)) {
                            return false;
                        }
                        // the key changed on the server: try once more with the new one
                        if (!aesKey.equals(newKey)) {
                            return reportGreenChannel(content, false);
                        }
                    }
                    return false;
                case 102:
                    if (resetTime > 0) {
                        ReportIntents.sendNextSchedule(context, resetTime);
                    }
            }
        } catch (IOException ex) {
            Log.exception("SHWReport", "IOException in green channel reporting", ex);
        } catch (JSONException ex) {
            Log.exception("SHWReport", "JSONException in parsing server response body in green channel", ex);
        }
        return false;
    }

    public void reportAll(boolean prioritizedOnly) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.debug("SHWReport", "no network available, skip reporting this time");
            return;
        }
        // The limit is checked before the upload state. So every call that gets past the network
        // check uses up one unit while a window is active, even if it then finds an upload
        // running.
        if (!rateLimiter.tryAcquire()) {
            Log.warn("SHWReport", "rateLimit has been ran out");
            return;
        }

        UploadState.UploadStatus currentStatus = UploadState.getInstance().getState();
        // A second call made while a run is marked UPLOADING returns early. The flag is set to
        // UPLOAD_FINISHED at the end even when no sinks were found.
        if (currentStatus == UploadState.UploadStatus.UPLOADING) {
            Log.warn("SHWReport", "now is uploading");
            return;
        }

        UploadState.getInstance().setState(UploadState.UploadStatus.UPLOADING);
        Map<SinkProtocols.Priority, SinkProtocols.Sink> sinkMap = SinkProtocols.getSinks(context);
        if (sinkMap != null) {
            // The prioritized sink is always drained first. The normal sink follows only when
            // prioritizedOnly is false.
            SinkProtocols.Sink prioritizedSink = sinkMap.get(SinkProtocols.Priority.PRIORITIZED);
            uploadCategory(prioritizedSink);
            if (!prioritizedOnly) {
                SinkProtocols.Sink normalSink = sinkMap.get(SinkProtocols.Priority.NORMAL);
                uploadCategory(normalSink);
            }
        }
        UploadState.getInstance().setState(UploadState.UploadStatus.UPLOAD_FINISHED);
    }

    /**
     * A null sink or an empty file listing does nothing. The boolean from uploadFiles is ignored
     * here.
     */
    public final void uploadCategory(SinkProtocols.Sink sink) {
        if (sink == null) {
            return;
        }
        Collection<File> bulletFiles = sink.listBulletFiles();
        if (bulletFiles != null && bulletFiles.size() > 0) {
            uploadFiles(bulletFiles);
        }
    }

    /**
     * Returns false only for server codes 102 and 301, which end the whole pass. It returns true
     * in every other case, including when no key is available, after the key handling for 101, 202
     * and 103, and when the loop finishes.
     */
    public final boolean uploadFiles(Collection<File> bulletFiles) {
        String aesKey = getAesKey();
        if (TextUtils.isEmpty(aesKey)) {
            return true;
        }
        // counts attempts since the last successful upload; stops at the threshold
        int escapeCount = 0;
        Iterator<File> iterator = bulletFiles.iterator();
        // For example, ten files in a row each answering 201 raise the count to 10, so an eleventh
        // file is not tried in this pass. A code-1 answer in between sets the count back to zero.
        while (iterator.hasNext() && escapeCount < ESCAPE_THRESHOLD) {
            File file = iterator.next();
            // Entries that are not regular files are skipped without counting toward the
            // threshold.
            if (!file.isFile()) {
                continue;
            }

            String content;
            try {
                content = FileUtils.readFileToString(file, Charsets.UTF_8);
                JSONObject parsedJson = submitReport(content, aesKey);
                // A null result means no response, an HTTP status other than 200 or 503, or an
                // empty body. The file is kept and the attempt counts.
                if (parsedJson == null) {
                    escapeCount++;
                    continue;
                }
                int code = parsedJson.getInt("code");

                long nextTime = -1;

                int remainingCount;
                try {
                    remainingCount = parsedJson.getInt("ubd-ratelimit-remain");
                    long reset = parsedJson.getLong("ubd-ratelimit-reset");
                    if (code == 1) {
                        nextTime = rateLimiter.updateLimit(reset, remainingCount);
                    }
                } catch (JSONException ex) {
                    Log.warn("SHWReport", "unable to parse RL_REMAIN or RL_RESET from response");
                }

                Log.debug("SHWReport", "returned submit bizCode = " + code);
                switch (code) {
                    case 1:
                        // A successful file is deleted and removed from the caller's collection
                        // through the iterator. The collection must therefore support
                        // Iterator.remove.
                        FileUtils.deleteQuietly(file);
                        iterator.remove();
                        escapeCount = 0;
                        continue;
                    case 201:
                        // The file is handed to sendJsonError and is not deleted here. The break
                        // leads to the counter increment below.
                        ReportIntents.sendJsonError(context, file);
                        break;
                    case 202:
                    case 101:
                        escapeCount++;
                        // After 101 or 202 the key is fetched again and the loop moves on to the
                        // next file with it. The current file is not resent in this pass.
                        aesKey = getKeyIfReady();
                        if (TextUtils.isEmpty(aesKey)) {
                            return true;
                        }
                        continue;
                    case 102:
                        if (nextTime > 0) {
                            ReportIntents.sendNextSchedule(context, nextTime);
                        }
                        // Code 102 ends the whole pass and reports false to the caller.
                        return false;
                    case 103:
                        // Code 103 is handled like 101 and 202: count the attempt, fetch the key
                        // again, and stop with true if no key comes back.
                        escapeCount++;
                        aesKey = getKeyIfReady();
                        if (TextUtils.isEmpty(aesKey)) {
                            return true;
                        }
                        continue;
                    case 301:
                        return false;
                    // Unlisted codes fall through to the counter increment without touching the
                    // file.
                    default:
                }
            } catch (IOException ex) {
                Log.exception("SHWReport", "IOException when reporting " + file.getPath(), ex);
                ReportIntents.sendIoError(context, file);
            } catch (JSONException ex) {
                Log.exception("SHWReport", "unable to parse CODE from response", ex);
            }
            // This is reached by code 201, by unlisted codes and by both caught exceptions.
            escapeCount++;
        }
        return true;
    }

    /**
     * Returns the stored key only when the key server answers code 1. Any other code or a failed
     * fetch gives null.
     */
    public final String getKeyIfReady() {
        Integer bizCode = fetchKey();
        if (bizCode == null) {
            return null;
        }
        switch (bizCode) {
            case 1:
                return keyStore.getAesKey();
        }
        return null;
    }

    /**
     * Returns the server's business code, or null for any local, transport or parse failure. An
     * HTTP 503 maps to 301 without reading the body, and getKeyIfReady turns that into null.
     */
    public final Integer fetchKey() {
        Response keyResponse = ServerApis.keyFetchApi().execute(context);
        if (keyResponse == null) {
            Log.error("SHWReport", "Key response: is null");
            return null;
        }
        if (keyResponse.code() == 503) {
            return 301;
        }
        if (keyResponse.body() == null) {
            Log.error("SHWReport", "Key response: response doesn't have body");
            return null;
        } else {
            int bizCode;
            String aesKey = null;
            int remainingCount;
            long resetTime = -1;
            try {
                String json = keyResponse.body().string();
                JSONObject jsonObject = new JSONObject(json);
                bizCode = jsonObject.getInt("code");
                // With org.json, a missing "data" object or "key" field throws JSONException, so
                // fetchKey returns null and stores nothing.
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    aesKey = data.getString("key");
                }
                try {
                    remainingCount = jsonObject.getInt("ubd-ratelimit-remain");
                    resetTime = jsonObject.getLong("ubd-ratelimit-reset");
                    // Rate-limit fields from the key response update the limiter whatever the
                    // business code is.
                    rateLimiter.updateLimit(resetTime, remainingCount);
                } catch (JSONException ex) {
                    Log.warn("SHWReport", "unable to parse RL_REMAIN or RL_RESET from response");
                }
            } catch (IOException ex) {
                Log.exception("SHWReport", "Key response: read from response body failed", ex);
                return null;
            } catch (JSONException ex) {
                Log.exception("SHWReport", "Key response: read json failed", ex);
                return null;
            } finally {
                // The finally block closes the response on every path through this try, including
                // the early returns from the catch blocks.
                keyResponse.close();
            }

            if (aesKey != null && aesKey.length() > 0) {
                // A non-empty key is stored even when the business code is not 1.
                keyStore.setAesKey(aesKey);
            }


            return bizCode;
        }
    }

    /**
     * Bodies are parsed only for HTTP 200 and 503. Other statuses, a missing response or an empty
     * body return null, while a body that is not JSON throws JSONException to the caller. The
     * response is always closed in the finally block.
     */
    public final JSONObject submitReport(String content, String aesKey) throws IOException, JSONException {
        ServerApis.Api api = ServerApis.submitApi(content, aesKey);
        Response submitResponse = api.execute(context);
        try {
            if (submitResponse == null) {
                Log.error("SHWReport", "Submission response: null response from server, timeout?");
                return null;
            }

            if (submitResponse.code() == 200 || submitResponse.code() == 503) {
                if (submitResponse.body() == null) {
                    Log.error("SHWReport", "Submission response: empty body");
                    return null;
                } else {
                    return new JSONObject(submitResponse.body().string());
                }
            } else {
                Log.warn("SHWReport", "Submission response: HTTP code is " + submitResponse.code());
                return null;
            }
        } finally {
            if (submitResponse != null) {
                submitResponse.close();
            }
        }
    }

}
