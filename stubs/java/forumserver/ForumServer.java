package forumserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in forum server (stubs/). The app's real backend can't be had, so this small HTTP+JSON
 * server on loopback plays its part for tests and StartApp. Its state starts from the seed file
 * forum-seed.json (stubs/data) and every reply is computed from that state, which writes change.
 * Replies are {"code":N,"msg":"...","data":...}: 4 is success, 16 is "not logged in".
 * Each part of the app registers its endpoints from its own *Routes class.
 */
public class ForumServer {
    public static final int OK = 4;
    public static final int NOT_LOGGED_IN = 16;

    /** One endpoint: gets the request, returns the whole reply. */
    public interface Route {
        JsonObject handle(Request request) throws IOException;
    }

    /** A parsed request: query and form parameters, the raw body and its content type. */
    public static class Request {
        public final Map<String, String> params = new HashMap<String, String>();
        public byte[] body;
        public String contentType;

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    final HttpServer http;
    /** The whole server state, loaded from the seed file. */
    public final JsonObject db;
    /** token -> uid */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** Uploaded or served files by name. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private int counter = 0;

    public ForumServer(int port) throws IOException {
        InputStream in = ForumServer.class.getResourceAsStream("/forum-seed.json");
        db = com.google.gson.JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        in.close();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        // Each part of the app registers its own endpoints.
        BaseRoutes.register(this);
        ThreadRoutes.register(this);
        PostRoutes.register(this);
        ListRoutes.register(this);
        ForumRoutes.register(this);
        HomeRoutes.register(this);
        DealsRoutes.register(this);
        RssRoutes.register(this);
        JokesRoutes.register(this);
        CommunityRoutes.register(this);
        MeRoutes.register(this);
    }

    public static ForumServer start(int port) throws IOException {
        ForumServer server = new ForumServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A fresh id, unique for this server's life. */
    public synchronized int nextId() {
        return ++counter;
    }

    /** The uid of the request's token, or null. */
    public String uid(Request request) {
        return sessions.get(request.get("token"));
    }

    /** The user record for a uid, or null. */
    public JsonObject user(String uid) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The record with field key equal to value in the state's array name, or null. */
    public JsonObject find(String name, String key, String value) {
        for (JsonElement e : array(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A thread as a list row: tid, subject, author, replies, dateline. */
    public static JsonObject threadRow(JsonObject thread) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"tid", "subject", "author", "dateline"}) {
            row.add(k, thread.get(k));
        }
        row.addProperty("replies", String.valueOf(thread.getAsJsonArray("posts").size() - 1));
        return row;
    }

    /**
     * One page of rows as {"pageinfo":{"nowPage","totalPage"},"forumlist":[...]}; totalPage is
     * at least 1 and a page of 0 or less is page 1.
     */
    public static JsonObject page(List<JsonObject> rows, String page, int perPage) {
        int total = Math.max(1, (rows.size() + perPage - 1) / perPage);
        int now = Math.max(1, parseInt(page));
        JsonArray list = new JsonArray();
        for (int i = (now - 1) * perPage; i < Math.min(rows.size(), now * perPage); i++) {
            list.add(rows.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("nowPage", String.valueOf(now));
        info.addProperty("totalPage", String.valueOf(total));
        JsonObject data = new JsonObject();
        data.add("pageinfo", info);
        data.add("forumlist", list);
        return data;
    }

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    public static JsonObject ok(JsonElement data) {
        return reply(OK, "", data);
    }

    public static JsonObject fail(int code, String msg) {
        return reply(code, msg, null);
    }

    public static JsonElement toJson(Object o) {
        return new Gson().toJsonTree(o);
    }

    /** The array under key in the state, created empty when missing. */
    public JsonArray array(String key) {
        if (!db.has(key)) {
            db.add(key, new JsonArray());
        }
        return db.getAsJsonArray(key);
    }

    private synchronized void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Request req = new Request();
            parse(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (req.contentType != null && req.contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(req.body, "UTF-8"), req.params);
            }
            if (path.startsWith("img/")) {
                byte[] data = files.get(path);
                if (data == null) {
                    InputStream in = ForumServer.class.getResourceAsStream("/" + path);
                    data = in == null ? null : readAll(in);
                }
                send(ex, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json", fail(404, "no such endpoint").toString().getBytes("UTF-8"));
                return;
            }
            send(ex, 200, "application/json; charset=UTF-8", route.handle(req).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", fail(500, String.valueOf(e)).toString().getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
