/*
 * Loads forum lists on ServerApi's worker and reports the outcome to a Handler as coded messages.
 * load asks for all categories and loadFavorites for the user's favourite forums; both share
 * fetch, which sends code 1, makes the request and turns the reply into a CatAndForumList. The two
 * modes use different codes for a server error and for data that cannot be read, as the class
 * comment lists.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.bean.CatAndForumList;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 加载论坛首页的版块：1开始，4成功(obj为CatAndForumList)，2网络错误；
 * 全部版块另有4104没有版块、5服务器错误(obj为提示)、6数据无法解析；
 * 收藏版块另有7没有收藏、16未登录、8服务器错误(obj为提示)、5数据无法解析
 */
class ForumListLoader {
    private final Context context;

    ForumListLoader(Context context) {
        this.context = context;
    }

    void load(Handler handler) {
        // All forums report a server error as 5 and unreadable data as 6.
        fetch(handler, "forum/list", "", 5, 6);
    }

    void loadFavorites(Handler handler, String page) {
        // The favourites path comes from the bundled settings; a server error is 8 and unreadable
        // data 5.
        fetch(handler, AppConfig.get("myFavForumPath"), page, 8, 5);
    }

    private void fetch(final Handler handler, final String path, final String page, final int failCode,
                       final int badCode) {
        final String token = PageUtil.getToken(context);
        // Code 1 is sent on the caller's thread before the request is queued.
        handler.sendEmptyMessage(1);
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get(path, "token", token, "page", page);
                    int code = ServerApi.code(reply);
                    if (code == 4) {
                        Message.obtain(handler, 4, toList(reply.get("data"))).sendToTarget();
                    } else if (code == 4104 || code == 7 || code == 16) {
                        handler.sendEmptyMessage(code);
                    } else {
                        Message.obtain(handler, failCode, ServerApi.msg(reply)).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                } catch (RuntimeException e) {
                    handler.sendEmptyMessage(badCode);
                }
            }
        });
    }

    /**
     * 分类列表{"catlist":[{"name","forums"}]}按分类分组；收藏版块是一个数组，放进一个分组
     */
    private static CatAndForumList toList(JsonElement data) {
        CatAndForumList list = new CatAndForumList();
        // The favourites reply is a plain array, which becomes a single group; the full reply is
        // an object whose catlist gives one group per category.
        if (data.isJsonArray()) {
            add(list, "收藏版块", data.getAsJsonArray());
        } else {
            for (JsonElement e : data.getAsJsonObject().getAsJsonArray("catlist")) {
                JsonObject cat = e.getAsJsonObject();
                add(list, cat.get("name").getAsString(), cat.getAsJsonArray("forums"));
            }
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void add(CatAndForumList list, String name, JsonArray forums) {
        // Each group is a map with one key "g" holding its name, and its children, in the same
        // order, are the forum maps parsed from the array.
        list.getGroup().add(Collections.singletonMap("g", name));
        list.getChilds().add((List) JsonParser.parseList(forums.toString(), Map.class));
    }
}
