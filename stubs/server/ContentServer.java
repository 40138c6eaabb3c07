/*
 * Stand-in for the app's content API server (not to be had): serves the JSON stored under the data folder
 * beside it and records what the screens post, so later reads show it. Run: java stubs/server/ContentServer.java
 * [port] [data folder]  (defaults 8700 and stubs/server/data). See stubs/server/README.md.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ContentServer {

    private final Path data;
    /** Files changed by posts (path -> JSON text), read before the data folder. */
    private final Map<String, String> changed = new ConcurrentHashMap<>();
    private HttpServer server;

    public ContentServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8700;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        new ContentServer(dir).start(port);
        System.out.println("content server on port " + port + ", data " + dir.toAbsolutePath());
    }

    public ContentServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(ex.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                params.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String body;
            if ("POST".equals(ex.getRequestMethod()) || "1".equals(params.get("_post"))) {
                body = post(path, params);
            } else {
                body = get(path, params);
            }
            if (body == null) {
                send(ex, 404, "application/json", "{\"ErrorCode\":\"404\",\"ErrorText\":\"no data\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", body.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * GET path: data/path/{id}.json when the request names an id and that file exists; else data/path.json.
     * An array is filtered by the request's params that its items have as keys and by a search "key" (words that
     * the title holds), then paged by offset/count.
     */
    String get(String path, Map<String, String> params) throws IOException {
        Object list = route(path).get("one");
        if (list != null) return first((String) list, params);
        String id = params.get("id");
        if (id != null && !id.isEmpty()) {
            String one = read(path + "/" + id);
            if (one != null) return one;
        }
        String text = read(path);
        if (text == null || !text.trim().startsWith("[")) {
            return text;
        }
        List<Object> items = Json.array(text);
        List<Object> out = new ArrayList<>();
        String key = params.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
        for (Object o : items) {
            if (matches(o, params) && holds(o, key)) out.add(o);
        }
        int offset = num(params.get("offset"), 0);
        int count = num(params.get("count"), out.size());
        int from = Math.min(Math.max(offset, 0), out.size());
        int to = Math.min(from + Math.max(count, 0), out.size());
        return Json.write(out.subList(from, to));
    }

    /**
     * POST path: by data/_routes.json's entry for path, {"append": "list"} adds the posted fields as a new
     * item at the top of that list (with an id and create_time), {"increment": "list", "field": "f"} adds 1
     * to field f (or the posted value named by "by") of the list's item with the posted id, {"set": "list"} copies the posted fields onto that
     * item, {"remove": "list"} takes out the list's items that match the posted fields (answering them). Without an
     * entry the post is appended to path itself. Answers the changed or added item.
     */
    synchronized String post(String path, Map<String, String> params) throws IOException {
        params.remove("_post");
        Map<String, Object> route = route(path);
        if (route.containsKey("one")) return first((String) route.get("one"), params);
        String target = (String) (route.containsKey("increment") ? route.get("increment")
                : route.containsKey("set") ? route.get("set") : route.containsKey("remove") ? route.get("remove")
                : route.getOrDefault("append", path));
        String text = read(target);
        List<Object> items = text == null ? new ArrayList<>() : Json.array(text);
        Object result;
        if (route.containsKey("remove")) {
            List<Object> removed = new ArrayList<>();
            for (Object o : items) {
                if (matches(o, params)) removed.add(o);
            }
            items.removeAll(removed);
            result = removed;
        } else if (route.containsKey("increment") || route.containsKey("set")) {
            Map<String, Object> item = null;
            for (Object o : items) {
                if (o instanceof Map && String.valueOf(((Map<?, ?>) o).get("id")).equals(params.get("id"))) {
                    item = (Map<String, Object>) o;
                }
            }
            if (item == null) return null;
            if (route.containsKey("increment")) {
                String f = (String) route.get("field");
                int by = route.containsKey("by") ? num(params.get((String) route.get("by")), 1) : 1;
                item.put(f, String.valueOf(num(String.valueOf(item.get(f)), 0) + by));
            } else {
                for (Map.Entry<String, String> e : params.entrySet()) if (!e.getKey().equals("id")) item.put(e.getKey(), e.getValue());
            }
            result = item;
        } else {
            Map<String, Object> item = new LinkedHashMap<>(params);
            item.put("id", String.valueOf(nextId(items)));
            item.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            items.add(0, item);
            result = item;
        }
        changed.put(target, Json.write(items));
        return Json.write(result);
    }

    /** data/_routes.json's entry for path (empty when none). */
    private Map<String, Object> route(String path) throws IOException {
        Map<String, Object> route = new LinkedHashMap<>();
        String routes = read("_routes");
        if (routes != null) {
            Object r = Json.object(routes).get(path);
            if (r instanceof Map) route.putAll((Map<String, Object>) r);
        }
        return route;
    }

    /** {"one": "list"}: the first item of list that matches the request's params, else []. */
    private String first(String list, Map<String, String> params) throws IOException {
        String text = read(list);
        if (text == null) return null;
        for (Object o : Json.array(text)) {
            if (matches(o, params)) return Json.write(o);
        }
        return "[]";
    }

    private static boolean matches(Object o, Map<String, String> params) {
        if (!(o instanceof Map)) return true;
        Map<?, ?> m = (Map<?, ?>) o;
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            if (k.equals("offset") || k.equals("count") || !m.containsKey(k)) continue;
            if (!String.valueOf(m.get(k)).equals(e.getValue())) return false;
        }
        return true;
    }

    /** A search: true when the item's title holds each word of key (case-insensitive); a blank key holds for all. */
    private static boolean holds(Object o, String key) {
        if (key.isEmpty()) return true;
        String title = o instanceof Map ? String.valueOf(((Map<?, ?>) o).get("title")).toLowerCase(Locale.ROOT) : "";
        for (String word : key.split("\\s+")) {
            if (!title.contains(word)) return false;
        }
        return true;
    }

    private static long nextId(List<Object> items) {
        long max = 0;
        for (Object o : items) {
            if (o instanceof Map) max = Math.max(max, num(String.valueOf(((Map<?, ?>) o).get("id")), 0));
        }
        return max + 1;
    }

    private String read(String name) throws IOException {
        if (name.contains("..")) return null;
        if (changed.containsKey(name)) return changed.get(name);
        Path f = data.resolve(name + ".json");
        return Files.isRegularFile(f) ? Files.readString(f, StandardCharsets.UTF_8) : null;
    }

    /** A PNG of one colour chosen by the path (placeholder art for the image URLs of the data). */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String q) {
        Map<String, String> map = new LinkedHashMap<>();
        if (q == null) return map;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int num(String s, int def) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small JSON reader and writer (objects as LinkedHashMap, arrays as ArrayList, scalars as String/Number/Boolean). */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static List<Object> array(String text) {
            Object o = new Json(text).value();
            return o instanceof List ? (List<Object>) o : new ArrayList<>(List.of(o));
        }

        static Map<String, Object> object(String text) {
            Object o = new Json(text).value();
            return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            if (w.equals("null")) return null;
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            return w.contains(".") ? (Object) Double.valueOf(w) : (Object) Long.valueOf(w);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++;
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o == null) {
                b.append("null");
            } else if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) o).size(); k++) {
                    if (k > 0) b.append(',');
                    write(((List<?>) o).get(k), b);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
