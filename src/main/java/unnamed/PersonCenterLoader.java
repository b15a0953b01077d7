/*
 * Sends the personal-centre requests on a ServerApi background task and reports to the caller's
 * Handler using the codes in the class comment. Each request method goes through send. send queues
 * message 1, then queues the network call, then sends one message whose what is the server's code.
 * The type argument decides how a success is parsed. sign passes null, so even a successful
 * sign-in carries the server's text rather than parsed data.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.NoticeBean;
import com.motan.client.bean.NoticeNumBean;
import com.motan.client.bean.PostsDataBean;

import java.io.IOException;

/**
 * 个人中心的请求：1开始，4成功(obj为解析后的data)，2网络错误，其他code带服务器提示(16为未登录)
 */
public class PersonCenterLoader {
    /**
     * 我的帖子(kind为mypost)或收藏的帖子(fav)，obj为PostsDataBean
     */
    static void loadThreads(Handler handler, String token, String kind) {
        send(handler, false, "my/threads", PostsDataBean.class, "token", token, "kind", kind);
    }

    /**
     * 未读提醒数，obj为NoticeNumBean
     */
    public static void loadNoticeCount(Handler handler, String token) {
        send(handler, false, "notice/count", NoticeNumBean.class, "token", token);
    }

    /**
     * 我的消息，obj为NoticeBean[]；服务器随即把它们记为已读
     */
    static void loadNotices(Handler handler, String token) {
        send(handler, false, "notice/list", NoticeBean[].class, "token", token);
    }

    /**
     * 每日签到，obj为服务器提示
     */
    public static void sign(Handler handler, String token) {
        send(handler, true, "sign", null, "token", token);
    }

    private static void send(final Handler handler, final boolean post, final String path,
                             final Class<?> type, final String... params) {
        // Queued before the task starts, so 1 reaches the handler ahead of the result.
        handler.sendEmptyMessage(1);
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // params are name and value pairs, for example "token", token, "kind", "fav".
                    JsonObject reply = post ? ServerApi.post(path, params) : ServerApi.get(path, params);
                    int code = ServerApi.code(reply);
                    // data is parsed only for code 4 with a type. Every other case carries the
                    // server's message; for example, code 16 arrives with the not-logged-in text.
                    Object obj = code == 4 && type != null ? JsonParser.parse(reply.get("data").toString(), type)
                            : ServerApi.msg(reply);
                    Message.obtain(handler, code, obj).sendToTarget();
                } catch (IOException e) {
                    // Only IOException is turned into code 2.
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
