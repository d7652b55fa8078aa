// Stand-in for the app's own server (HttpIP.IP + "v1/..."), which can't be had here: a small HTTP server on a
// loopback port, in the same process, with its data in memory. Answers {"code", "msg", "data"} as the app's beans
// read them (code 1 success, 10010 missing or stale token, 10011 frozen account); also keeps the files that the
// OSS SDK puts (any non-v1 path) and serves them back.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs a loopback HttpServer on four threads and splits requests by path. Repeated slashes are
 * collapsed first. Paths under /v1/ go to the Endpoint keyed by the rest of the path. Their query
 * and form-encoded body are merged into one parameter map, and the token comes from the token
 * header, then a Bearer Authorization header, then a token parameter. Each call runs under the
 * Store's lock and is wrapped into the code/msg/data envelope, where a Fail gives its own code and
 * message. Any other path stores PUT or POST bodies and serves them back on other methods, or
 * answers 404. url() works only after start() has bound the port.
 */
public class AppServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer http;

    public AppServer() {
        new Accounts(store).register(routes);
        new Needs(store).register(routes);
        new Groups(store).register(routes);
        new Wallet(store).register(routes);
    }

    /** Starts on 127.0.0.1 at the port (0 = any free one). */
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        s.store.baseUrl = s.url();
        Store.serverUrl = s.url();
        return s;
    }

    /** The base URL the app's HttpIP.IP takes: http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // "//v1/..." and "//oss/..." arrive with their first segment parsed as an authority
            String authority = ex.getRequestURI().getRawAuthority();
            String path = ((authority == null ? "" : "/" + authority) + ex.getRequestURI().getPath()).replaceAll("/+", "/");
            byte[] body = readAll(ex.getRequestBody());
            if (!path.startsWith("/v1/")) {
                files(ex, path, body);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            String token = ex.getRequestHeaders().getFirst("token");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (token == null && auth != null && auth.startsWith("Bearer ")) {
                token = auth.substring(7);
            }
            if (token == null && params.containsKey("token")) {
                token = params.get("token");
            }
            reply(ex, 200, "application/json;charset=utf-8", answer(path.substring(4), params, token));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one v1 call: the JSON envelope as bytes. */
    byte[] answer(String route, Map<String, String> params, String token) {
        Map<String, Object> out = new LinkedHashMap<>();
        Endpoint e = routes.get(route);
        try {
            if (e == null) {
                throw new Fail(404, "接口不存在: " + route);
            }
            Object data;
            synchronized (store) {
                data = e.handle(new Call(route, params, token, store));
            }
            out.put("code", 1);
            out.put("msg", data instanceof Msg ? ((Msg) data).msg : "操作成功");
            if (data instanceof Msg) {
                data = ((Msg) data).data;
            }
            if (data != null) {
                out.put("data", data);
            }
        } catch (Fail f) {
            out.put("code", f.code);
            out.put("msg", f.getMessage());
        }
        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    /** A success with a message of its own (the app toasts msg after some calls). */
    public static class Msg {
        final String msg;
        final Object data;

        public Msg(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    private void files(HttpExchange ex, String path, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        if ("PUT".equals(method) || "POST".equals(method)) {
            store.files.put(path, body);
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", store.newId());
            reply(ex, 200, "application/octet-stream", new byte[0]);
        } else if (store.files.containsKey(path)) {
            reply(ex, 200, guessType(path), store.files.get(path));
        } else {
            reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs the server alone: java server.AppServer [port] */
    public static void main(String[] args) throws IOException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("server at " + s.url());
    }
}
