/*
 * Handles next-page results for the post list on the owner's looper, using the same codes as
 * ForumLoader: it appends on success and shows a toast on failure.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostsDataBean;

/**
 * 加载下一页的结果：成功时追加到列表，最后结束列表的加载状态
 */
class LoadHandler extends Handler {
    final PostListPage page;

    LoadHandler(PostListPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 列表底部已显示加载中
                return;
            case 4:
                PostsDataBean data = (PostsDataBean) msg.obj;
                // Appends the new rows and stores the server's reported current page as the page
                // field.
                page.adapter.addData(data.getForumlist());
                page.page = data.getPageinfo().getNowPage();
                break;
            case 2:
                page.showToast(R.string.no_net_and_check);
                break;
            case 5:
            case 6:
                page.showToast(R.string.load_error_tv);
                break;
            case 7:
                page.showToast((String) msg.obj);
                break;
            case 16:
                page.showToast(R.string.login_tip);
                break;
            // Codes with no case here end without a toast.
            default:
                break;
        }
        // Every code except 1 ends the list's load-more state, on success and failure alike.
        page.listView.onLoadMoreComplete();
    }
}
