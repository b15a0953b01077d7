/*
 * Receives the results of the appending page loads that HomeFocusPageListener starts, which set
 * loadingMore before each request. Codes 2, 4, 5, 7 and 8 all clear that flag again, either
 * directly or through finishLoadMore, so the next scroll to the end can fire another request. A
 * successful page is appended to focusData's forum list and redrawn through updateList.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostsDataBean;

class HomeFocusLoadMoreHandler extends Handler {
    final HomeFocusPage owner;

    HomeFocusLoadMoreHandler(HomeFocusPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4:
                owner.listView.onLoadMoreComplete();
                // If this flag were not cleared, HomeFocusPageListener would ignore every later
                // load-more request.
                owner.loadingMore = false;

                owner.clickToRefreshView.setVisibility(View.GONE);
                owner.clickToRefreshText.setVisibility(View.GONE);

                PostsDataBean forumDataBean = (PostsDataBean) msg.obj;

                // 追加数据
                owner.focusData.getForumlist().addAll(forumDataBean.getForumlist());

                // updateList reuses the current adapter unless needNewAdapter is set, so the
                // appended rows appear without the list being rebuilt.
                owner.updateList();

                break;
            case 2:
                owner.finishLoadMore();

                break;
            // Here the toast is shown only when focusData is non-null, after the load-more state
            // has been reset.
            case 5:
                owner.finishLoadMore();

                // 如果没有更多数据
                if (null != owner.focusData) {
                    owner.showToast(R.string.load_empty_data);
                }
                break;
            case 8:
            case 7:
                owner.finishLoadMore();

                break;
        }
    }
}
