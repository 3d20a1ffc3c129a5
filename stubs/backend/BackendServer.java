// Stands in for the app's ordering backend: a small HTTP server (JDK httpserver + Gson) over an in-memory store seeded from seed.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * POST {baseUrl}{action} with a JSON object of the call's parameters; the answer is always HTTP 200 with a
 * JSON object shaped like the app's AccountData plus "status" ("OK", "ERROR" with "message"/"reason", or
 * "INVALID_TOKEN"). GET /pages/... and /images/... serve the few web pages and uploaded photos the app shows.
 */
public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private static final class Route {
        final boolean signedIn;
        final Function<Req, JsonObject> call;

        Route(boolean signedIn, Function<Req, JsonObject> call) {
            this.signedIn = signedIn;
            this.call = call;
        }
    }

    /** One request: its parameters, and the signed-in user when the token is known. */
    static final class Req {
        final Store store;
        final JsonObject body;
        final String token;
        final JsonObject user;

        Req(Store store, JsonObject body, String token, JsonObject user) {
            this.store = store;
            this.body = body;
            this.token = token;
            this.user = user;
        }

        String s(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return "";
            String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return v.equals("null") ? "" : v.trim();
        }

        long l(String key) {
            try {
                return (long) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) l(key);
        }

        /** The campus the call is about: the signed-in user's, else the one named in the request. */
        int campusid() {
            return user != null ? user.get("campusid").getAsInt() : i("campusid");
        }
    }

    /** A refusal the app shows: status ERROR with message and reason. */
    static final class Fail extends RuntimeException {
        final String reason;

        Fail(String message, String reason) {
            super(message);
            this.reason = reason;
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        return o;
    }

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        Accounts.register(this);
        Orders.register(this);
        Extras.register(this);
    }

    void route(String action, boolean signedIn, Function<Req, JsonObject> call) {
        routes.put(action, new Route(signedIn, call));
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer server = new BackendServer(http, new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/"));
            http.createContext("/", server::handle);
            http.setExecutor(server.executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** e.g. "http://127.0.0.1:PORT/api/" */
    public String baseUrl() {
        return store.root + "api/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The live store, for checks that read what a call changed. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        System.out.flush();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equalsIgnoreCase("POST") && path.startsWith("/api/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject answer = call(path.substring(5).toLowerCase(Locale.ROOT), parse(body));
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equalsIgnoreCase("GET") && path.startsWith("/images/")) {
                byte[] image;
                synchronized (store) {
                    image = store.images.get(path.substring(8));
                }
                if (image == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/jpeg", image);
            } else if (ex.getRequestMethod().equalsIgnoreCase("GET") && (path.startsWith("/pages/") || path.startsWith("/api/") || path.startsWith("/api_user/"))) {
                String query = ex.getRequestURI().getRawQuery();
                String page;
                synchronized (store) {
                    page = Extras.page(store, path.substring(path.indexOf('/', 1) + 1), form(query == null ? "" : query));
                }
                if (page == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (page.startsWith("redirect:")) {
                    ex.getResponseHeaders().set("Location", page.substring(9));
                    send(ex, 302, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object body; a form-encoded one is read as string fields. */
    private static JsonObject parse(String body) {
        String b = body.trim();
        if (b.isEmpty()) return new JsonObject();
        if (b.startsWith("{")) return JsonParser.parseString(b).getAsJsonObject();
        return form(b);
    }

    static JsonObject form(String query) {
        JsonObject o = new JsonObject();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            o.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    private JsonObject call(String action, JsonObject body) {
        Route route = routes.get(action);
        JsonObject answer;
        synchronized (store) {
            if (route == null) {
                answer = error("Unknown request: " + action, "unknown_action");
            } else {
                String token = body.has("login_token") && !body.get("login_token").isJsonNull() ? body.get("login_token").getAsString().trim() : "";
                JsonObject user = token.isEmpty() ? null : store.tokens.get(token);
                if (route.signedIn && user == null) {
                    answer = new JsonObject();
                    answer.addProperty("status", "INVALID_TOKEN");
                    answer.addProperty("message", "Your session has expired. Please log in again.");
                } else if (route.signedIn && user.get("is_disabled").getAsInt() == 1) {
                    answer = error("Account Disabled. Please contact support.", "account_disabled");
                } else {
                    try {
                        answer = route.call.apply(new Req(store, body, token, user));
                    } catch (Fail f) {
                        answer = error(f.getMessage(), f.reason);
                        if ("INVALID_TOKEN".equals(f.reason)) answer.addProperty("status", "INVALID_TOKEN");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        answer = error("Something went wrong. Please try again.", "server_error");
                    }
                }
            }
            if (!answer.has("current_datetime")) answer.addProperty("current_datetime", store.nowUtc());
        }
        return answer;
    }

    private static JsonObject error(String message, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ERROR");
        o.addProperty("message", message);
        if (reason != null) o.addProperty("reason", reason);
        return o;
    }
}
