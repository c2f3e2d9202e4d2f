/*
 * Stand-in for the app's content server, used by runs and tests in place of the addresses in
 * Global/GlobalApp. It serves the intro settings, the concert list, each concert's picker info,
 * the seat lookup (get_pv_s3_new), each seat's file and the images from the files in data/, and it
 * keeps the statistics reports and attendance posts it receives. JDK only.
 *
 * Run:  java stubs/contentserver/ContentServer.java [port]     (from the project root, port 8089)
 * Data: stubs/contentserver/data, or -Dcontentserver.data=<dir>. "{base}" in the data is replaced
 *       by this server's own base URL (http://127.0.0.1:<port>).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {

    public static final String INTRO_PATH = "/app/appinfo/app_intro_ver.json";
    public static final String CONCERT_LIST_PATH = "/app/appinfo/concertlist/app_concert_list.json";
    public static final String PICTURE_DATA_PATH = "/api/get_pv_s3_new/";
    public static final String STATISTICS_PATH = "/statistics";
    public static final String ATTENDANCE_PATH = "/attendance";

    // Test overrides of the intro: top-level intro values, and an HTTP status other than 200.
    private static final Map<String, String> introOverrides = new ConcurrentHashMap<>();
    private static volatile int introStatus = 200;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path data;
    private final String base;
    private final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> attendances = Collections.synchronizedList(new ArrayList<>());

    private ContentServer(int port) throws IOException {
        data = Paths.get(System.getProperty("contentserver.data", "stubs/contentserver/data"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ContentServer"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ContentServer: " + s.baseUrl());
        System.out.println("  url_app_intro_version = " + s.introUrl());
        System.out.println("  url_app_concert_list  = " + s.concertListUrl());
        System.out.println("  url_app_picture_data  = " + s.pictureDataUrl());
        System.out.println("  url_statistics        = " + s.statisticsUrl());
        System.out.println("  attendance            = " + s.attendanceUrl());
    }

    public String baseUrl() { return base; }
    public String introUrl() { return base + INTRO_PATH; }
    public String concertListUrl() { return base + CONCERT_LIST_PATH; }
    public String pictureDataUrl() { return base + PICTURE_DATA_PATH + "?db=pv4&"; }
    public String statisticsUrl() { return base + STATISTICS_PATH + "?"; }
    public String attendanceUrl() { return base + ATTENDANCE_PATH; }

    /** The statistics reports received, one map of query parameters each, in order. */
    public List<Map<String, String>> statistics() { synchronized (statistics) { return new ArrayList<>(statistics); } }
    /** The attendance posts received, one map of form fields each, in order. */
    public List<Map<String, String>> attendances() { synchronized (attendances) { return new ArrayList<>(attendances); } }

    /** Stops the server and drops the intro overrides. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        introOverrides.clear();
        introStatus = 200;
    }

    /** Replaces one value of the intro object (e.g. "app_android_version") until stop(). */
    public static void setIntroField(String name, String value) { introOverrides.put(name, value); }
    /** Makes the intro answer with this HTTP status (200 = normal) until stop(). */
    public static void setIntroStatus(int status) { introStatus = status; }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.equals(INTRO_PATH)) {
                if (introStatus != 200) { send(ex, introStatus, "text/plain", "error".getBytes(StandardCharsets.UTF_8)); return; }
                Map<String, Object> root = obj(read("intro.json"));
                obj(root.get("intro")).putAll(introOverrides);
                sendJson(ex, root);
            } else if (path.equals(CONCERT_LIST_PATH)) {
                sendJson(ex, read("concerts.json"));
            } else if (path.startsWith("/picker/")) {
                sendJson(ex, pickerInfo(path.substring(8).replace(".json", "")));
            } else if (path.startsWith(PICTURE_DATA_PATH)) {
                sendJson(ex, lookup(query));
            } else if (path.startsWith("/seat/")) {
                Map<String, Object> seat = seatFile(path.substring(6).replace(".json", ""));
                if (seat == null) send(ex, 404, "text/plain", new byte[0]); else sendJson(ex, seat);
            } else if (path.startsWith("/images/") && Files.isRegularFile(data.resolve(path.substring(1)))) {
                send(ex, 200, "image/png", Files.readAllBytes(data.resolve(path.substring(1))));
            } else if (path.equals(STATISTICS_PATH)) {
                statistics.add(query);
                sendJson(ex, reply(true, "ok"));
            } else if (path.equals(ATTENDANCE_PATH) && ex.getRequestMethod().equals("POST")) {
                attendances.add(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                sendJson(ex, reply(true, "ok"));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"PickerInfo":[...]}: element 0 holds the first picker (info1 values); element k holds the
     *  pickers 2..n (info2..infoN values) for the k-th info1 value, as InputManualActivity reads. */
    private Map<String, Object> pickerInfo(String concert) throws IOException {
        Map<String, Object> seats = obj(read("seats.json"));
        List<Object> labels = list(obj(seats.get("picker_labels")).get(concert));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Object o : list(seats.get("seatdata"))) if (concert.equals(obj(o).get("concert_no"))) mine.add(obj(o));
        List<Object> first = distinct(mine, "info1", null);
        List<Object> info = new ArrayList<>();
        Map<String, Object> e0 = new LinkedHashMap<>();
        e0.put("PickerLabel1", labels.get(0));
        e0.put("PickerArray1", first);
        info.add(e0);
        for (Object v : first) {
            Map<String, Object> e = new LinkedHashMap<>();
            for (int n = 2; n <= labels.size(); n++) {
                e.put("PickerLabel" + n, labels.get(n - 1));
                e.put("PickerArray" + n, distinct(mine, "info" + n, v));
            }
            info.add(e);
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("PickerInfo", info);
        return root;
    }

    private static List<Object> distinct(List<Map<String, Object>> seats, String key, Object info1) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> s : seats) {
            Object v = s.get(key);
            if (v != null && !values.contains(v) && (info1 == null || info1.equals(s.get("info1")))) values.add(v);
        }
        return values;
    }

    /** The seat of concert_no whose barcodeid, or whose info1..info10, equal the query's. */
    private Map<String, Object> lookup(Map<String, String> q) throws IOException {
        String concert = q.getOrDefault("concert_no", "");
        for (Object o : list(obj(read("seats.json")).get("seatdata"))) {
            Map<String, Object> s = obj(o);
            if (!concert.equals(s.get("concert_no"))) continue;
            boolean match;
            if (q.containsKey("barcodeid")) {
                match = q.get("barcodeid").equals(s.get("barcodeid"));
            } else {
                match = true;
                for (int n = 1; n <= 10; n++) match &= q.getOrDefault("info" + n, "").equals(s.getOrDefault("info" + n, ""));
            }
            if (match) {
                Map<String, Object> r = reply(true, "ok");
                r.put("data", base + "/seat/" + s.get("pv4_id") + ".json");
                return r;
            }
        }
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("concert_no", concert);
        query.put("artist_name", q.getOrDefault("artist_name", ""));
        query.put("application_name", q.getOrDefault("application_name", ""));
        query.put("barcode_id", q.getOrDefault("barcodeid", ""));
        for (int n = 1; n <= 10; n++) if (q.containsKey("info" + n)) query.put("info" + n, q.get("info" + n));
        Map<String, Object> r = reply(false, "no seat data");
        r.put("query", query);
        return r;
    }

    /** {"seatdata":[seat]} with every key GetPv39DataTask reads; absent ones are "". */
    private Map<String, Object> seatFile(String id) throws IOException {
        for (Object o : list(obj(read("seats.json")).get("seatdata"))) {
            Map<String, Object> s = obj(o);
            if (!id.equals(s.get("pv4_id"))) continue;
            Map<String, Object> seat = new LinkedHashMap<>();
            for (String k : new String[]{"pv4_id", "concert_no", "barcodeid", "desc", "basicdata"}) seat.put(k, s.getOrDefault(k, ""));
            for (int n = 1; n <= 32; n++) seat.put("picture" + n, s.getOrDefault("picture" + n, ""));
            for (int n = 1; n <= 10; n++) seat.put("info" + n, s.getOrDefault("info" + n, ""));
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("seatdata", new ArrayList<>(List.of(seat)));
            return root;
        }
        return null;
    }

    private static Map<String, Object> reply(boolean success, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", success);
        r.put("msg", msg);
        return r;
    }

    private Object read(String name) throws IOException {
        return new Json(Files.readString(data.resolve(name))).value();
    }

    private void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(json).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** name=value&... (query or form body), URL-decoded, in order. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }
    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) { return (List<Object>) o; }

    // ---------------------------------------------------------------- JSON

    /** Minimal JSON: objects are LinkedHashMaps, arrays ArrayLists, numbers BigDecimals. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = string();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); skip(); } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            return new BigDecimal(s.substring(start, i));
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(i++);
                switch (c) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(c);
                }
            }
            return b.toString();
        }

        private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        static String write(Object o) {
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (o instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object v : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(write(v));
                return b.append(']').toString();
            }
            if (o instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                return b.append('"').toString();
            }
            return String.valueOf(o);
        }
    }
}
