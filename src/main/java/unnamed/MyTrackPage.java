/*
 * Lists threads the user has read, built from the local read cache rather than the server, and
 * reuses MyPostPage's list and thread opening.
 */
package unnamed;

import android.view.View;

import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 个人中心"浏览历史"页：本地阅读缓存里看过的帖子，最近的在前，不访问服务器
 */
class MyTrackPage extends MyPostPage {
    @Override
    String plateName() {
        return "浏览历史";
    }

    @Override
    void load() {
        // 首页和帖子列表存同一帖子时cid不同，按tid去重
        List<PostsBean> threads = new ArrayList<PostsBean>();
        Set<String> tids = new HashSet<String>();
        // Each cache entry holds one thread's JSON. Only the first entry for each tid is kept, so
        // the order of readCacheList decides which copy stays.
        for (CacheBean cb : CacheManager.readCacheList(context, "read")) {
            PostsBean pb = (PostsBean) JsonParser.parse(cb.getJsonData(), PostsBean.class);
            if (tids.add(pb.getTid())) {
                threads.add(pb);
            }
        }
        showThreads(threads);
        // With no rows, showThreads has already shown the empty view; this replaces its text with
        // a no-history message.
        if (threads.isEmpty()) {
            statusText.setText("暂无浏览记录");
        }
    }

    /**
     * 点击提示重新读取，无需登录
     */
    @Override
    public void onClick(View v) {
        // Does not call MyPostPage.onClick, so the login check is skipped and any click sent here
        // reloads.
        load();
    }
}
