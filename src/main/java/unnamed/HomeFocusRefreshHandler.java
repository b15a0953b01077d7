/*
 * Handles the result of a pull-to-refresh reload. A code 4 message with a non-empty forum list
 * replaces focusData and is redrawn through updateList. An empty list keeps the current data and
 * only ends the refresh gesture. Every handled code ends the refresh. Code 2 also shows a failure
 * toast, and code 5 shows an empty-data toast only when nothing was loaded before.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostsDataBean;

class HomeFocusRefreshHandler extends Handler {
    final HomeFocusPage owner;

    HomeFocusRefreshHandler(HomeFocusPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                owner.showLongToast(R.string.refresh_failure);
                owner.finishRefresh();

                break;
            case 4:
                owner.hideLoadingView();
                owner.clickToRefreshView.setVisibility(View.GONE);
                owner.clickToRefreshText.setVisibility(View.GONE);

                PostsDataBean forumDataBean = (PostsDataBean) msg.obj;

                // 如果没有载到数据
                if (forumDataBean.getForumlist().size() < 1) {
                    // 释放刷新
                    owner.listView.onRefreshComplete();
                    // Breaking here keeps the old focusData, unlike HomeFocusHandler, which stores
                    // even an empty result.
                    break;
                }

                // 接收完成
                owner.focusData = forumDataBean;

                // 刷新列表
                owner.updateList();
                // onRefreshComplete runs after updateList, so the list is released only once the
                // new rows are in place.
                owner.listView.onRefreshComplete();

                break;
            case 5:
                owner.clickToRefreshView.setVisibility(View.GONE);
                owner.clickToRefreshText.setVisibility(View.GONE);
                owner.listView.onRefreshComplete();

                if (null == owner.focusData) {
                    owner.showToast(R.string.load_empty_data);
                }
                break;
            case 7:
            case 8:
                owner.finishRefresh();
                break;
        }
    }
}
