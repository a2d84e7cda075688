// Replacement of the app's backend server (the real service can't be had): a small HTTP server over
// the seed data in /backend/seed.json that answers every path the app's Api calls, plus the WeChat,
// Weibo and captcha paths the app calls with absolute addresses. Plain Java: com.sun.net.httpserver + Gson.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers requests on a four-thread daemon pool bound to the loopback address. handle merges the
 * query and then the form or JSON body into one Req, where a later name overwrites an earlier one,
 * and reads the sessionid cookie. It then dispatches while holding the lock of the Endpoints it
 * read, so reset only affects later requests. Raw replies go out as given, Status replies as JSON
 * with their code, and anything else as JSON with 200. A RuntimeException becomes a 500 JSON error
 * with code 0.
 */
public final class BackendServer {

    /** A reply that is not JSON (HTML page, image, PDF, APK). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A JSON reply with an HTTP status other than 200 (third-party error answers). */
    static final class Status {
        final int status;
        final Object body;

        Status(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request: merged parameters (query, form body, JSON body), the session and the server's own address. */
    static final class Req {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String base;
        String session;
        String newSession;

        Req(String path, String base) {
            this.path = path;
            this.base = base;
        }

        /** First non-empty value among the given names, or "". */
        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return "";
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        int i(String... names) {
            String v = p(names);
            try {
                return v.isEmpty() ? 0 : (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Page numbers start at 1. */
        int page() {
            return Math.max(1, i("page"));
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private volatile Endpoints endpoints;

    private BackendServer(HttpServer server, ExecutorService pool, Endpoints endpoints) {
        this.server = server;
        this.pool = pool;
        this.endpoints = endpoints;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            });
            BackendServer backend = new BackendServer(server, pool, new Endpoints(Seed.load()));
            server.createContext("/", backend::handle);
            server.setExecutor(pool);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Forgets everything the requests made (users, sessions, orders, ...): the seed data alone again. */
    public void reset() {
        endpoints = new Endpoints(Seed.load());
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("Replacement backend server running at http://127.0.0.1:" + backend.port()
                + "  (start the app with -Dveryevent.server=http://127.0.0.1:" + backend.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(ex.getRequestURI().getRawPath(), "http://" + (host != null ? host : "127.0.0.1:" + port()));
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req.params);
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("sessionid")) req.session = kv[1];
                }
            }
            Object reply;
            Endpoints current = endpoints;
            synchronized (current) {
                reply = current.dispatch(req);
            }
            if (req.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + req.newSession + "; Path=/; HttpOnly");
            }
            if (reply instanceof Raw) {
                Raw raw = (Raw) reply;
                send(ex, raw.status, raw.type, raw.body);
            } else if (reply instanceof Status) {
                Status s = (Status) reply;
                send(ex, s.status, "application/json; charset=utf-8", GSON.toJson(s.body).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("code", 0);
            err.put("msg", "server error: " + e);
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> into) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        if (buf.size() == 0) return;
        String body = buf.toString(StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ((type != null && type.contains("json")) || body.trim().startsWith("{")) {
            try {
                JsonElement el = new JsonParser().parse(body);
                if (el.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) el).entrySet()) {
                        JsonElement v = e.getValue();
                        into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
                return;
            } catch (RuntimeException ignored) {
                // not JSON after all: read it as a form body
            }
        }
        parseQuery(body, into);
    }
}
