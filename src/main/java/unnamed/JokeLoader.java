/*
 * Runs one joke/list request for a type and page through ServerApi.execute and reports the result
 * to the handler using the codes listed for the class.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.JokeDetailBean;

import java.io.IOException;

/**
 * 按类型分页取笑话：1开始，4成功(obj为List&lt;JokeDetailBean&gt;，arg1当前页，arg2总页数)，
 * 2网络错误，其他code带提示
 */
class JokeLoader {
    JokeLoader(Context context) {
    }

    void load(final Handler handler, final int page, final String type) {
        // The start message goes out on the caller's thread before execute is called.
        handler.sendEmptyMessage(1);
        ServerApi.execute(() -> {
            try {
                // The page number is sent as decimal text; the type is sent as given.
                JsonObject reply = ServerApi.get("joke/list", "type", type, "page", String.valueOf(page));
                int code = ServerApi.code(reply);
                // Any code other than 4 becomes the message code, with the server message as obj.
                if (code != 4) {
                    Message.obtain(handler, code, ServerApi.msg(reply)).sendToTarget();
                    return;
                }
                JsonObject data = reply.getAsJsonObject("data");
                // Page numbers travel in the int fields; for example, a reply with currentPage 2
                // and totalPages 5 arrives with arg1 2 and arg2 5.
                Message.obtain(handler, 4, data.get("currentPage").getAsInt(), data.get("totalPages").getAsInt(),
                        JsonParser.parseList(data.get("list").toString(), JokeDetailBean.class)).sendToTarget();
            } catch (IOException e) {
                handler.sendEmptyMessage(2);
            }
        });
    }
}
