/*
 * Fetches plaza deal content in the background. load gets one item and tags each message with the
 * id given to setHandler; loadList gets the list and sends it to a handler passed in the call.
 * setHandler must run before load, because load sends to the stored handler and uses the stored
 * dealId.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.PlazaContentBean;

import java.io.IOException;

/**
 * 生活优惠：load取一条(1开始，261成功obj为PlazaContentBean，2网络错误或服务器拒绝，
 * arg1都是setHandler给的id)；loadList取列表(1，4成功obj为List&lt;PlazaContentBean&gt;，2)
 */
class PlazaLoader {
    private Handler handler;
    /**
     * The numeric form of setHandler's id, sent as arg1 so the handler can tell which item a
     * message belongs to.
     */
    private int dealId;

    PlazaLoader(Context context) {
    }

    void setHandler(Handler handler, String id) {
        this.handler = handler;
        // parseInt throws NumberFormatException if the id is not a number.
        dealId = Integer.parseInt(id);
    }

    void load(final String id) {
        Message.obtain(handler, 1, dealId, 0).sendToTarget();
        ServerApi.execute(() -> {
            try {
                // The request uses the id string passed to load, while arg1 still carries the id
                // from setHandler.
                JsonObject reply = ServerApi.get("plaza/content", "id", id);
                int code = ServerApi.code(reply);
                Object obj = code == 4 ? JsonParser.parse(reply.get("data").toString(), PlazaContentBean.class)
                        : ServerApi.msg(reply);
                // A success is sent as 261. Any other server code becomes 2, with the server's
                // message as obj.
                Message.obtain(handler, code == 4 ? 261 : 2, dealId, 0, obj).sendToTarget();
            } catch (IOException e) {
                Message.obtain(handler, 2, dealId, 0).sendToTarget();
            }
        });
    }

    void loadList(final Handler h) {
        // Unlike load, these messages carry no arg1.
        h.sendEmptyMessage(1);
        ServerApi.execute(() -> {
            try {
                JsonObject reply = ServerApi.get("plaza/list");
                int code = ServerApi.code(reply);
                Object obj = code == 4 ? JsonParser.parseList(reply.get("data").toString(), PlazaContentBean.class)
                        : ServerApi.msg(reply);
                Message.obtain(h, code, obj).sendToTarget();
            } catch (IOException e) {
                h.sendEmptyMessage(2);
            }
        });
    }
}
