/*
 * Loads the forum and theme tree from forum/tree in a ServerApi task. It posts code 4 with the
 * parsed List<HomeChildren> on success and 2 otherwise. Unlike the other loaders, it sends no
 * start message.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.HomeChildren;

import java.io.IOException;

/**
 * 发帖用的版块与主题分类树：4带List<HomeChildren>，失败发2
 */
public class ThemeListLoader {
    public ThemeListLoader(Context context) {
    }

    public void load(final Handler handler) {
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get("forum/tree");
                    if (ServerApi.code(reply) == 4) {
                        Message.obtain(handler, 4, JsonParser.parseList(reply.get("data").toString(),
                                HomeChildren.class)).sendToTarget();
                        // Returns so the failure message below is not sent as well.
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached both for a non-4 server code and after a network failure; the server's
                // own message is not passed on.
                handler.sendEmptyMessage(2);
            }
        });
    }
}
