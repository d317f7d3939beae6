/*
 * Stand-in plumbing shared by the stand-in servers in stubs/ (not part of the app): a small HTTP server on
 * 127.0.0.1 that hands each request's parameters (query string, form body, multipart text parts) to a route
 * and writes the route's answer as JSON. Each stand-in server registers its own routes.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class StubServer {

    /** One request as a route sees it. */
    public static class Req {
        public final String path;
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Names of the multipart parts that carried a file, with their sizes. */
        public final Map<String, Integer> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public String body = "";

        Req(String path, String method) {
            this.path = path;
            this.method = method;
        }

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** A route's answer: an HTTP status and an object written as JSON (a String is written as it is). */
    public static class Reply {
        final int code;
        final Object body;

        public Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final String prefix;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    /** Every request served, oldest first (the tests read what the app sent). */
    public final List<Req> log = new CopyOnWriteArrayList<>();

    public StubServer(String prefix) {
        this.prefix = prefix;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL under which the routes answer, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + prefix;
    }

    public void route(String path, Function<Req, Object> route) {
        routes.put(path, route);
    }

    public void stop() {
        server.stop(0);
    }

    /** The last request to this path, or null. */
    public Req last(String path) {
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).path.equals(path)) return log.get(i);
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String full = ex.getRequestURI().getRawPath();
        String path = full.startsWith(prefix) ? full.substring(prefix.length()) : full;
        Req req = new Req(path, ex.getRequestMethod());
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        byte[] raw = readAll(ex.getRequestBody());
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            req.body = new String(raw, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) parseQuery(req.body, req.params);
        }
        log.add(req);
        Function<Req, Object> route = routes.get(path);
        Reply reply;
        try {
            Object out = route == null ? new Reply(404, map("status", 0, "msg", "Not found")) : route.apply(req);
            reply = out instanceof Reply ? (Reply) out : new Reply(200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, map("status", 0, "msg", "Server error"));
        }
        byte[] bytes = (reply.body instanceof String ? (String) reply.body : GSON.toJson(reply.body))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", reply.body instanceof String && !((String) reply.body).startsWith("{")
                && !((String) reply.body).startsWith("[") ? "text/plain" : "application/json");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** A JSON object from alternating keys and values, in order. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] raw, String boundary, Req req) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            if (head.contains("filename=")) req.files.put(name, value.length());
            else req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
