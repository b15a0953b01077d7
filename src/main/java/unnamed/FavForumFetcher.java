/*
 * Loads one page of the current user's favourite forums on ServerApi's worker and reports the
 * outcome to a Handler as a code.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.FavDataBean;

import java.io.IOException;

/**
 * 取当前用户的收藏版块：4成功(obj为FavDataBean)，7没有收藏，16未登录，8其他错误(obj为提示)，2网络错误
 */
class FavForumFetcher {
    private final Context context;

    FavForumFetcher(Context context) {
        this.context = context;
    }

    void fetch(final Handler handler, final String page, final String path) {
        // The token is read on the calling thread before the task is queued.
        final String token = PageUtil.getToken(context);
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get(path, "token", token, "page", page);
                    int code = ServerApi.code(reply);
                    if (code == 4) {
                        Message.obtain(handler, 4, JsonParser.parse(reply.toString(), FavDataBean.class)).sendToTarget();
                    } else if (code == 7 || code == 16) {
                        handler.sendEmptyMessage(code);
                    } else {
                        // Any other server code is reported as 8 with the server message.
                        Message.obtain(handler, 8, ServerApi.msg(reply)).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
