/*
 * Fetches one subscription resource or the list of them and reports to a Handler. Both calls go
 * through request. It first sends code 1 from the caller's thread, then runs the GET in a
 * ServerApi task. The task posts the server's code with either the parsed data (code 4) or the
 * server's message.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.RSSDetailBean;

import java.io.IOException;

/**
 * 订阅资源：load取一条(obj为RSSDetailBean)，loadList取列表(obj为List&lt;RSSDetailBean&gt;)；
 * 1开始，4成功，2网络错误，其他code带提示
 */
class RssLoader {
    RssLoader(Context context) {
    }

    void load(Handler handler, String id, String categoryId) {
        request(handler, false, "rss/detail", "id", id, "categoryId", categoryId);
    }

    void loadList(Handler handler) {
        request(handler, true, "rss/list");
    }

    private void request(final Handler handler, final boolean list, final String path, final String... params) {
        handler.sendEmptyMessage(1);
        ServerApi.execute(() -> {
            try {
                JsonObject reply = ServerApi.get(path, params);
                int code = ServerApi.code(reply);
                // For code 4, rss/list yields a parsed list and rss/detail a single bean. Any
                // other code yields the msg string, which is empty when the reply has none.
                Object obj = code != 4 ? ServerApi.msg(reply) : list
                        ? JsonParser.parseList(reply.get("data").toString(), RSSDetailBean.class)
                        : JsonParser.parse(reply.get("data").toString(), RSSDetailBean.class);
                Message.obtain(handler, code, obj).sendToTarget();
            } catch (IOException e) {
                // Network failures, and replies ServerApi.request could not parse, both arrive as
                // code 2 with no obj.
                handler.sendEmptyMessage(2);
            }
        });
    }
}
