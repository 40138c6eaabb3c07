/*
 * Builds the two HTTP calls that run on the shared ReportClient: a GET that fetches the key and a
 * POST that submits encrypted content. Both put the device id from DeviceUtils.getUniqueId and the
 * package name in the query string. Each returns the raw OkHttp Response, or null on any local
 * failure or IOException, and the caller reads and closes it. ReportUploader runs either call
 * through the Api interface's execute(Context).
 */
package app.analytics;

import android.content.Context;
import android.net.Uri;

import dh.CryptoUtils;
import dh.DeviceUtils;
import dh.HashUtils;
import dh.Log;
import dh.MetaDataUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import analytics.event.ServerUrls;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ServerApis {

    public static Api keyFetchApi() {
        return new KeyFetchApi();
    }

    public static Api submitApi(String content, String key) {
        return new SubmitApi(content, key);
    }

    /**
     * Stores the plaintext and the key. Encryption happens only when execute runs.
     */
    public static final class SubmitApi implements Api {

        /**
         * The encrypted text is sent as UTF-8 plain text, which the client's gzip interceptor then
         * compresses.
         */
        public final static MediaType TEXT_PLAIN
                = MediaType.get("text/plain; charset=utf-8");

        public final String content;
        public final String key;

        public SubmitApi(String content, String key) {
            this.content = content;
            this.key = key;
        }

        /**
         * Query parameters are appended directly to ServerUrls.submitUrl, with type fixed at 1 and
         * the other values URI-encoded. For example, androidId "a b" and package "x.y" give
         * submitUrl + "type=1&uid=a%20b&pkg=x.y".
         */
        public static String buildSubmitUrl(String androidId, String packageName) {
            return ServerUrls.submitUrl
                    + "type=" + 1
                    + "&uid=" + Uri.encode(androidId)
                    + "&pkg=" + Uri.encode(packageName);
        }

        @Override
        public Response execute(Context context) {
            // The device id is checked first, so nothing is encrypted when no id is available.
            String androidID = DeviceUtils.getUniqueId(context);
            if (androidID == null || androidID.length() <= 0) {
                Log.error("ServerApis", "SubmitApi: unable to obtain uniqueId for this device");
                return null;
            }

            String encrypted;
            try {
                // An encryption failure or an empty result returns null, and no request is sent.
                encrypted = CryptoUtils.encrypt(key, this.content);
            } catch (CryptoUtils.EncryptionException ex) {
                Log.exception("ServerApis", "SubmitApi: failed to encrypt data", ex);
                return null;
            }

            if (encrypted == null || encrypted.length() <= 0) {
                Log.error("ServerApis", "SubmitApi: encryption result is empty string");
                return null;
            }

            String packageName = context.getPackageName();

            RequestBody body = RequestBody.create(TEXT_PLAIN, encrypted);
            Request request = new Request.Builder()
                    .post(body)
                    .url(buildSubmitUrl(androidID, packageName))
                    .build();

            // call.execute() blocks the calling thread. Android forbids this on the main thread.
            Call call = ReportClient.getInstance().getClient().newCall(request);
            try {
                return call.execute();
            } catch (IOException e1) {
                Log.exception("ServerApis", "SubmitApi: submit content failed", e1);
            }
            return null;
        }
    }

    public static final class KeyFetchApi implements Api {

        /**
         * Same pattern as the submit URL. The hash goes in "appkeyx" and the device id goes last.
         */
        public static String buildKeyFetchUrl(String hash, String packageName, String androidID) {
            return ServerUrls.keyUrl
                    + "appkeyx=" + Uri.encode(hash)
                    + "&pkg=" + Uri.encode(packageName)
                    + "&uid=" + Uri.encode(androidID);
        }

        @Override
        public Response execute(Context context) {
            // A missing or empty meta-data value returns null without logging anything.
            String appKey = MetaDataUtils.getMetaData(context, "SHWANALYTICS_APPKEY");

            if (appKey == null || appKey.length() <= 0) {
                return null;
            }

            String packageName = context.getPackageName();

            String hash;
            try {
                // The server receives a hash of the package name followed by the app key, not the
                // raw app key.
                hash = HashUtils.hash(packageName + appKey);
            } catch (NoSuchAlgorithmException e) {
                Log.exception("ServerApis", "KeyFetchApi: failed to make hash for appKey", e);
                return null;
            }

            String androidID = DeviceUtils.getUniqueId(context);
            if (androidID == null || androidID.length() <= 0) {
                Log.error("ServerApis", "KeyFetchApi: unable to obtain uniqueId for this device");
                return null;
            }

            Request request = new Request.Builder()
                    .get()
                    .url(buildKeyFetchUrl(hash, packageName, androidID))
                    .build();

            Call call = ReportClient.getInstance().getClient().newCall(request);
            try {
                return call.execute();
            } catch (IOException e1) {
                Log.exception("ServerApis", "KeyFetchApi: query key failed", e1);
            }
            return null;
        }
    }

    /**
     * Implementations return null instead of throwing when a request cannot be built or sent.
     */
    public interface Api {
        Response execute(Context context);
    }


}
