/*
 * Fetches the plaza data in the background and sends it to a handler as JSON text, unparsed, which
 * PlazaDataHandler passes to PlazaFragment.parseJson.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * 加载广场数据：1开始，4成功(obj为各区的JSON数组文本，交给parseJson)，2网络错误，其他code带服务器提示
 */
class PlazaDataLoader {
    /**
     * The context is not kept, because ServerApi is called without one.
     */
    PlazaDataLoader(Context context) {
    }

    void request(final Handler handler) {
        // Queued before the request, so the loading view appears first.
        handler.sendEmptyMessage(1);
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get("plaza");
                    int code = ServerApi.code(reply);
                    // The data element is turned back into text with toString, so a JSON array
                    // arrives as its text form.
                    Object obj = code == 4 ? reply.get("data").toString() : ServerApi.msg(reply);
                    Message.obtain(handler, code, obj).sendToTarget();
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
