/*
 * Requests one page of home-page posts of a given type in the background and sends the result to a
 * handler. The single shared instance keeps no state between requests.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.PostsDataBean;

import java.io.IOException;

/**
 * 首页帖子加载(focus/posts，按类型分页)：1开始(追加时不发)，4成功(obj为PostsDataBean)，
 * 2网络错误，其他code(5无数据，7类型错误)带服务器提示。追加由调用者完成
 */
class PostsLoader {
    private static final PostsLoader instance = new PostsLoader();

    static PostsLoader getInstance() {
        return instance;
    }

    void setContext(Context context) {
        // 地址取自AppConfig，请求不需要上下文
    }

    void loadPosts(final Handler handler, final String type, final String page, boolean append) {
        // Append loads skip message 1, so the loading view does not cover the rows already shown.
        if (!append) {
            handler.sendEmptyMessage(1);
        }
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get("focus/posts", "type", type, "page", page);
                    int code = ServerApi.code(reply);
                    Object obj = code == 4 ? JsonParser.parse(reply.get("data").toString(), PostsDataBean.class)
                            : ServerApi.msg(reply);
                    // A null obj is reported as 2 in place of the server's code.
                    Message.obtain(handler, obj == null ? 2 : code, obj).sendToTarget();
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
