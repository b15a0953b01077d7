/*
 * Loads one page of a forum's threads and posts the outcome to a handler. setup stores the context
 * and forum id on the shared instance, so it must run before load, which reads both. load sends
 * the start message, then runs the request through ServerApi.execute. The reply's data object is
 * parsed into a PostsDataBean, with the subforum list handled apart, and the handler receives
 * either the bean or an error code.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.bean.PostsDataBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载版块的一页帖子：1开始，4成功(obj为PostsDataBean)，2网络错误，5数据无法解析，
 * 其他为服务器的code与提示(6无权限，7版块不存在，16需登录)
 */
class ForumLoader {
    private static final ForumLoader instance = new ForumLoader();
    private Context context;
    private String fid;

    static ForumLoader getInstance() {
        return instance;
    }

    void setup(Context context, String fid) {
        this.context = context;
        this.fid = fid;
    }

    void load(final Handler handler, final String page, String typeId) {
        // fid and the token are read at call time, so a later setup call does not change a request
        // already started.
        final String forum = fid;
        // A null type is sent as an empty type id.
        final String type = typeId == null ? "" : typeId;
        final String token = PageUtil.getToken(context);
        // Code 1 is sent on the caller's thread before execute is called.
        handler.sendEmptyMessage(1);
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get("forum/threads", "fid", forum, "page", page,
                            "typeid", type, "token", token);
                    int code = ServerApi.code(reply);
                    // Any code other than 4 becomes the message code, with the server message as
                    // obj.
                    if (code != 4) {
                        Message.obtain(handler, code, ServerApi.msg(reply)).sendToTarget();
                        return;
                    }
                    JsonObject data = reply.getAsJsonObject("data");
                    // 子版块每个以JSON文本保存
                    JsonElement subs = data.remove("subforumlist");
                    // The list is removed before parsing, so Gson maps the bean without it and the
                    // list is set separately below.
                    PostsDataBean bean = (PostsDataBean) JsonParser.parse(data.toString(), PostsDataBean.class);
                    if (bean == null) {
                        handler.sendEmptyMessage(5);
                        return;
                    }
                    List<String> subForums = new ArrayList<String>();
                    // Each element keeps its own JSON text; for example, an object element becomes
                    // its compact JSON string.
                    for (JsonElement e : subs.getAsJsonArray()) {
                        subForums.add(e.toString());
                    }
                    bean.setSubforumlist(subForums);
                    Message.obtain(handler, 4, bean).sendToTarget();
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
