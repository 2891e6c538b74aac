/*
 * Stand-in for the community app's backend servers (not available): one small program on the JDK's HttpServer,
 * data in memory. Port 7531 serves /IntelligentCommunity/api/ (every path the app calls, added area by area),
 * 6000 the update info and 6050 the usage log server. Replies are computed from what was stored.
 * Tests start it in-process with Backend.start(); `main` runs it alone.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    public static final int API_PORT = 7531;
    public static final int UPDATE_PORT = 6000;
    public static final int LOG_PORT = 6050;
    public static final String API = "/IntelligentCommunity/api/";

    /** An api path's work: the request's parameters in, the reply out. */
    public interface Api {
        Object handle(Map<String, String> p) throws Exception;
    }

    /** A refusal, sent as {"code": code, "msg": msg}. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Backend instance;

    /** The stored data: a table is a list of records. */
    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** What the update server (port 6000) serves: path to content. */
    public final Map<String, byte[]> updateFiles = new HashMap<>();
    /** While set, the log server is down: it refuses every log (503). */
    public volatile boolean logDown;
    /** Files port 7531 serves outside the api (the uploads): path to content. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    private final Gson gson = new Gson();

    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            Backend backend = new Backend();
            backend.listen(API_PORT, backend::serveApi);
            backend.listen(UPDATE_PORT, backend::serveUpdate);
            backend.listen(LOG_PORT, backend::serveLog);
            instance = backend;
        }
        instance.reset();
        return instance;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend on ports " + API_PORT + ", " + UPDATE_PORT + " and " + LOG_PORT);
    }

    /** Forgets everything stored and puts back the seed data. */
    public synchronized void reset() {
        tables.clear();
        apis.clear();
        updateFiles.clear();
        logDown = false;
        files.clear();
        Location.install(this);
        Accounts.install(this);
        Common.install(this);
        Shop.install(this);
        Merchant.install(this);
        Uploads.install(this);
        Topics.install(this);
        Property.install(this);
        Points.install(this);
        Updates.install(this);
        Friends.install(this);
    }

    public void api(String path, Api api) {
        apis.put(path, api);
    }

    public List<Map<String, Object>> table(String name) {
        synchronized (tables) {
            return tables.computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    /** Records of a table whose field equals the value. */
    public List<Map<String, Object>> select(String table, String field, Object value) {
        return filter(table(table), field, value);
    }

    /** The first record of a table whose field equals the value; none is refused (code 2) with the message. */
    public Map<String, Object> one(String table, String field, Object value, String missing) throws Fail {
        List<Map<String, Object>> found = select(table, field, value);
        if (found.isEmpty()) {
            throw new Fail(2, missing);
        }
        return found.get(0);
    }

    /** The field of the first record of a table whose idField is id, or null without one. */
    public Object value(String table, String idField, Object id, String field) {
        List<Map<String, Object>> found = select(table, idField, id);
        return found.isEmpty() ? null : found.get(0).get(field);
    }

    public static List<Map<String, Object>> filter(List<Map<String, Object>> records, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (String.valueOf(record.get(field)).equals(String.valueOf(value))) {
                found.add(record);
            }
        }
        return found;
    }

    public static Map<String, Object> record(Object... fieldsAndValues) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return record;
    }

    /** A new record of the record's fields, in the order given. */
    public static Map<String, Object> pick(Map<String, Object> from, String... fields) {
        Map<String, Object> picked = record();
        for (String field : fields) {
            picked.put(field, from.get(field));
        }
        return picked;
    }

    /**
     * Up to len records (all when len is null) from the one whose field idField is startId, or after it with skip 1;
     * from the first when there is no such record.
     */
    public static List<Map<String, Object>> page(List<Map<String, Object>> records, String idField, Object startId,
                                                 int skip, String len) {
        int from = 0;
        for (int i = 0; i < records.size(); i++) {
            if (String.valueOf(records.get(i).get(idField)).equals(String.valueOf(startId))) {
                from = i + skip;
            }
        }
        from = Math.min(from, records.size());
        int to = len == null || len.isEmpty() ? records.size() : Math.min(records.size(), from + Integer.parseInt(len));
        return new ArrayList<>(records.subList(from, to));
    }

    /** The page after the request's start_id, of the request's len records. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> records, String idField,
                                                 Map<String, String> p) {
        return page(records, idField, p.get("start_id"), 1, p.get("len"));
    }

    /** A record's list field (empty when absent). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Map<String, Object>>) value;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static Map<String, Object> ok(Object data) {
        return ok(data, "成功");
    }

    /** A success with the message, and the data unless it is null. */
    public static Map<String, Object> ok(Object data, String msg) {
        Map<String, Object> reply = record("code", 0, "msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** The parameter's value; a missing one is refused. */
    public static String need(Map<String, String> p, String name) throws Fail {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail(2, "参数错误：缺少" + name);
        }
        return value;
    }

    private void listen(int port, com.sun.net.httpserver.HttpHandler handler) throws IOException {
        // the address stubs/hosts gives the app's server names (127.0.0.1)
        InetAddress address = InetAddress.getByName("www.community-api.example");
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(API)) {
            serveFile(exchange, files);
            return;
        }
        Api api = apis.get(path.substring(API.length()));
        if (api == null) {
            serveFile(exchange, files);
            return;
        }
        Object reply;
        try {
            Map<String, String> params = params(exchange);
            synchronized (this) {
                reply = api.handle(params);
            }
        } catch (Fail fail) {
            reply = record("code", fail.code, "msg", fail.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
            return;
        }
        send(exchange, 200, gson.toJson(reply));
    }

    private void serveUpdate(HttpExchange exchange) throws IOException {
        serveFile(exchange, updateFiles);
    }

    private void serveFile(HttpExchange exchange, Map<String, byte[]> served) throws IOException {
        byte[] content;
        synchronized (this) {
            content = served.get(exchange.getRequestURI().getPath());
        }
        if (content == null) {
            send(exchange, 404, "not found");
            return;
        }
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    /** The log server keeps each log it receives (the form's jsonString) and answers OK. */
    private void serveLog(HttpExchange exchange) throws IOException {
        if (logDown) {
            send(exchange, 503, "log server down");
            return;
        }
        Map<String, String> params = params(exchange);
        synchronized (this) {
            table("applog").add(record("path", exchange.getRequestURI().getPath(), "log", params.get("jsonString")));
        }
        send(exchange, 200, "OK");
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        }
        return params;
    }

    /** A multipart form's parts by name: text parts as UTF-8, a file part's bytes as ISO-8859-1 chars (lossless). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headersEnd + 4, part.length() - 2);
            boolean file = part.substring(0, headersEnd).contains("filename=");
            params.put(name, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
