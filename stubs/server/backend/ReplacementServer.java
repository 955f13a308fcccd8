/*
 * Working replacement of the app's backend, which is not at hand: a small HTTP server on the
 * loopback interface (free port) that answers the form posts ServerApi sends to
 * ConfigUtil.SERVER_URL + methodName with the envelope {result, content, msg, code}, computed from
 * the state it keeps in memory (Backend). It accepts signed and unsigned requests alike. It also
 * serves GET routes (update info, files) and, as the JVM's HTTP proxy target (Settings), the
 * requests the app sends to hosts that its code names.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** Answers one form post: the parameters sent, the envelope back. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> params);
    }

    /** Answers any other request: method, path with query, body; null for 404. */
    public interface Route {
        Reply answer(String method, String pathAndQuery, Map<String, String> headers, byte[] body);
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static ReplacementServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    public final Backend backend;

    /** The one server of this process, started on first use. */
    public static synchronized ReplacementServer get() {
        if (instance == null) {
            try {
                instance = new ReplacementServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private ReplacementServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        backend = new Backend(this);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void post(String methodName, Endpoint endpoint) {
        endpoints.put(methodName, endpoint);
    }

    /** The endpoint that answers methodName, for a caller that puts one around it. */
    public Endpoint endpoint(String methodName) {
        return endpoints.get(methodName);
    }

    /** The route for key, for a caller that puts one around it. */
    public Route route(String key) {
        return routes.get(key);
    }

    /** A route for requests whose host (proxied), host and first path part, or first path part is key, e.g. "api.map.baidu.com", "api.map.baidu.com/geocoder" or "/oss". */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    public static JSONObject ok(Object content) {
        JSONObject o = new JSONObject();
        o.put("result", true);
        o.put("content", content);
        o.put("msg", "ok");
        o.put("code", "0");
        return o;
    }

    public static JSONObject fail(String msg, String code) {
        JSONObject o = new JSONObject();
        o.put("result", false);
        o.put("content", "");
        o.put("msg", msg);
        o.put("code", code);
        return o;
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("CONNECT".equals(exchange.getRequestMethod())) {
                // Encrypted traffic to outside hosts (crash reporting) is refused here.
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String host = exchange.getRequestURI().getHost();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String first = "/" + path.split("/", 3)[1];
            Route route = host == null ? routes.get(first) : routes.getOrDefault(host + first, routes.get(host));
            Endpoint endpoint = endpoints.get(path);
            Reply reply;
            if (route != null && (host != null || endpoint == null)) {
                reply = route.answer(exchange.getRequestMethod(), query == null ? path : path + "?" + query, headers, body);
            } else if (endpoint != null) {
                Map<String, String> params = parseForm(query);
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                JSONObject answer;
                synchronized (backend) {
                    answer = endpoint.answer(params);
                }
                reply = new Reply(200, "application/json; charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            } else if ("/".equals(path)) {
                // ServerApi.fetchServerTime reads only the Date header of the root.
                reply = new Reply(200, "text/plain", new byte[0]);
            } else {
                reply = null;
            }
            if (reply == null) {
                reply = new Reply(404, "application/json; charset=UTF-8", JSON.toJSONString(fail("not found: " + path, "404")).getBytes(StandardCharsets.UTF_8));
            }
            String range = headers.get("range");
            if (range != null && reply.status == 200 && range.matches("bytes=\\d+-\\d*")) {
                reply = range(reply, range);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            // The app's local pages (file://) call the backend too.
            exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            reply.headers.forEach(exchange.getResponseHeaders()::set);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** A range request answered as HTTP does: 206 with the part asked for and Content-Range, or 416. */
    private static Reply range(Reply whole, String range) {
        int total = whole.body.length;
        String[] ends = range.substring("bytes=".length()).split("-", -1);
        long first = Long.parseLong(ends[0]);
        long last = ends[1].isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(ends[1]));
        if (first >= total || first > last) {
            Reply refused = new Reply(416, whole.type, new byte[0]);
            refused.headers.put("Content-Range", "bytes */" + total);
            return refused;
        }
        Reply part = new Reply(206, whole.type, Arrays.copyOfRange(whole.body, (int) first, (int) last + 1));
        part.headers.putAll(whole.headers);
        part.headers.put("Content-Range", "bytes " + first + "-" + last + "/" + total);
        return part;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
