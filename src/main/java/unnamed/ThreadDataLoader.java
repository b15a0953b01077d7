/*
 * Requests one page of a thread in ascending or descending order and reports through the Handler
 * given at construction. Each load sends code 1 at once from the caller's thread. It then fetches
 * thread/detail in a ServerApi task and posts the result with the caller's reqId in arg1, letting
 * the handler tell replies to different requests apart.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.PostDetialListBean;

import java.io.IOException;

/**
 * 加载帖子的一页：每条消息的arg1为请求id；1开始，4成功(obj为PostDetialListBean)，2网络错误，
 * 其他为服务器的code与提示。取消后不再发送任何消息。
 */
class ThreadDataLoader {
    private final String tid;
    private final Handler handler;
    /**
     * volatile because cancel runs on the caller's thread while the fetch task reads the flag on a
     * pool thread.
     */
    private volatile boolean cancelled = false;

    ThreadDataLoader(Context context, String tid, Handler handler) {
        this.tid = tid;
        this.handler = handler;
    }

    void loadAscending(int reqId, String page) {
        load(reqId, page, "asc");
    }

    void loadDescending(int reqId, String page) {
        load(reqId, page, "desc");
    }

    void cancel(boolean interrupt) {
        // Stays set for good. Loads started afterwards still send their start message but never a
        // result.
        cancelled = true;
    }

    private void load(final int reqId, final String page, final String order) {
        Message.obtain(handler, 1, reqId, 0).sendToTarget();
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    JsonObject reply = ServerApi.get("thread/detail", "tid", tid, "page", page, "order", order);
                    int code = ServerApi.code(reply);
                    // With code 4, obj is a PostDetialListBean parsed from data. With any other
                    // code, such as 16, obj is the server's message string.
                    msg = Message.obtain(handler, code, reqId, 0, code == 4
                            ? JsonParser.parse(reply.get("data").toString(), PostDetialListBean.class)
                            : ServerApi.msg(reply));
                } catch (IOException e) {
                    msg = Message.obtain(handler, 2, reqId, 0);
                }
                // Checked after the request finishes, so a cancel during the fetch suppresses the
                // result while the request itself still completes.
                if (!cancelled) {
                    msg.sendToTarget();
                }
            }
        });
    }
}
