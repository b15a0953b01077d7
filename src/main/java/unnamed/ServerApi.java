/*
 * HTTP client for the forum server and the background runner the loaders use. get and post build a
 * URL-encoded request. request opens an HttpURLConnection with 10 second connect and read
 * timeouts, reads the whole body and parses it as a JSON object; code and msg read fields from
 * that reply. execute counts each task in pending until it ends, and send combines execute with
 * post to report a code and message to a Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 访问论坛服务器：地址由AppConfig拼成，回复为{"code","msg","data"}，code 4为成功。
 * 请求都在后台线程里执行。
 */
public class ServerApi {
    /**
     * Cached pool: each task takes an idle thread or a new one, so requests run side by side with
     * no fixed limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** 已交出但还没做完的请求数 */
    static final AtomicInteger pending = new AtomicInteger();

    public static void execute(final Runnable task) {
        // Incremented before the task is submitted, so the count includes a task still waiting to
        // start.
        pending.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Decremented in finally, so a task that throws is still removed from the
                    // count.
                    pending.decrementAndGet();
                }
            }
        });
    }

    /**
     * GET请求，params为键值交替
     */
    public static JsonObject get(String path, String... params) throws IOException {
        String query = encode(params);
        // With no params no '?' is added; get("rss/detail", "id", "7") requests the server URL +
        // "rss/detail?id=7".
        return request(url(path) + (query.length() > 0 ? "?" + query : ""), null);
    }

    /**
     * 表单POST请求，params为键值交替
     */
    public static JsonObject post(String path, String... params) throws IOException {
        // The body uses the same encoding as a GET query, sent as UTF-8 bytes; no params posts an
        // empty body.
        return request(url(path), encode(params).getBytes("UTF-8"));
    }

    /**
     * 后台POST，回复的code与提示(obj)发给handler，网络错误发2
     */
    public static void send(final Handler handler, final String path, final String... params) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = post(path, params);
                    // The handler gets what = the reply's code and obj = its message string.
                    Message.obtain(handler, code(reply), msg(reply)).sendToTarget();
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    public static int code(JsonObject reply) {
        // Gson's get returns null for a missing member, so the reply must contain a code field.
        return reply.get("code").getAsInt();
    }

    public static String msg(JsonObject reply) {
        // A missing or JSON-null msg gives "" rather than null, so callers can show it directly.
        return reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
    }

    /**
     * 下载文件内容，相对地址按服务器地址补全
     */
    public static byte[] download(String url) throws IOException {
        // Relative paths get the server prefix through url(); absolute http(s) URLs are used
        // unchanged.
        HttpURLConnection conn = (HttpURLConnection) new URL(url(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    static String url(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : AppConfig.getServerUrl() + path;
    }

    private static JsonObject request(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // A null body means GET. Any body, even an empty one, switches to POST with a form
            // content type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            String text = new String(read(conn.getInputStream()), "UTF-8");
            // The body must be a JSON object; an array or a primitive makes getAsJsonObject throw.
            return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            // Parse and other runtime errors are rethrown as IOException, so callers treat a bad
            // reply the same as a network failure.
            throw new IOException("bad reply from " + url, e);
        } finally {
            // The connection is released on every path, including failures.
            conn.disconnect();
        }
    }

    private static String encode(String... params) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Walks key/value pairs, and a trailing key with no value is skipped: ("a", "1", "b")
        // encodes as "a=1". A null value is sent empty, as "key=".
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies 4 KB at a time until the stream reports its end.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
