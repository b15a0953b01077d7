/*
 * A singleton that sends favourite add and delete requests to the server with the user's token.
 * init must be called first, because the token is read through the stored Context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

/**
 * 收藏版块或帖子：1开始，4成功(obj为提示)，2网络错误，其他为服务器的code与提示
 */
public class FavoriteManager {
    private static final FavoriteManager instance = new FavoriteManager();
    private Context context;

    public static FavoriteManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * 收藏一个版块(fid)或帖子(tid)
     */
    public void addFavorite(Handler handler, String id) {
        send(handler, "favorite/add", "id", id);
    }

    public void deleteFavorite(Handler handler, List<String> favids) {
        // The ids are sent joined by commas: ["3","8"] becomes "3,8".
        send(handler, "favorite/delete", "favids", TextUtils.join(",", favids));
    }

    private void send(Handler handler, String path, String key, String value) {
        // The start message is sent on the caller's thread before the request, so the handler sees
        // code 1 before any result.
        handler.sendEmptyMessage(1);
        ServerApi.send(handler, path, "token", PageUtil.getToken(context), key, value);
    }
}
