/*
 * Stand-in for the analytics log server (the real one can't be had): a small working replacement.
 * It issues an AES key to an app that proves its app key (appkeyx = SHA-256 hex of package name +
 * the manifest's SHWANALYTICS_APPKEY), and accepts uploads: gunzips, decrypts (Base64 of a 16-byte
 * IV + AES/CBC/PKCS5Padding cipher text) and appends each event, one JSON line, to
 * <store>/events.jsonl. It listens on the host and port of the statistics setting "logServer" in
 * the app configuration.
 *
 * Run from the project root: java stubs/logserver/LogServer.java [config] [manifest] [store]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LogServer {
    private static final String LIMITS = "\"ubd-ratelimit-remain\":1000,\"ubd-ratelimit-reset\":3600000";
    private static final Map<String, String> keys = new ConcurrentHashMap<>();
    private static String appKey;
    private static Path events;

    public static void main(String[] args) throws Exception {
        String config = Files.readString(Paths.get(args.length > 0 ? args[0] : "src/main/assets/app_config.json"));
        String manifest = Files.readString(Paths.get(args.length > 1 ? args[1] : "src/main/AndroidManifest.xml"));
        Path store = Paths.get(args.length > 2 ? args[2] : "target/logserver");
        URI logServer = URI.create(find(config, "\"logServer\"\\s*:\\s*\"([^\"]+)\""));
        appKey = find(manifest, "\"SHWANALYTICS_APPKEY\"\\s+android:value=\"([^\"]*)\"");
        Files.createDirectories(store);
        events = store.resolve("events.jsonl");

        int port = logServer.getPort() > 0 ? logServer.getPort() : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress(logServer.getHost(), port), 0);
        server.createContext("/analytics/key", LogServer::key);
        server.createContext("/analytics/submit", LogServer::submit);
        server.start();
        System.out.println("log server on " + logServer + ", storing events in " + events.toAbsolutePath());
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) throw new IllegalStateException("not found: " + regex);
        return m.group(1);
    }

    private static void key(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String pkg = q.getOrDefault("pkg", ""), uid = q.getOrDefault("uid", "");
        if (uid.isEmpty() || !sha256(pkg + appKey).equals(q.get("appkeyx"))) {
            answer(ex, "{\"code\":403,\"data\":{}}");
            return;
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        String encoded = Base64.getEncoder().encodeToString(key);
        keys.put(uid, encoded);
        answer(ex, "{\"code\":1,\"data\":{\"key\":\"" + encoded + "\"}," + LIMITS + "}");
    }

    private static void submit(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String uid = q.getOrDefault("uid", ""), pkg = q.getOrDefault("pkg", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        String key = keys.get(uid);
        if (key == null) {
            answer(ex, "{\"code\":101," + LIMITS + "}");
            return;
        }
        String batch;
        try {
            byte[] all = Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim());
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"),
                    new IvParameterSpec(all, 0, 16));
            batch = new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            answer(ex, "{\"code\":202," + LIMITS + "}");
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (String event : batch.split("\u001f")) {
            event = event.trim();
            if (event.isEmpty()) continue;
            if (!event.startsWith("{") || !event.endsWith("}")) {
                answer(ex, "{\"code\":201," + LIMITS + "}");
                return;
            }
            lines.append("{\"uid\":\"").append(uid.replace("\"", "")).append("\",\"pkg\":\"")
                    .append(pkg.replace("\"", "")).append("\",\"event\":").append(event).append("}\n");
        }
        synchronized (LogServer.class) {
            Files.writeString(events, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        System.out.print(lines);
        answer(ex, "{\"code\":1," + LIMITS + "}");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
