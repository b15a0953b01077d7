/*
 * Reacts on the UI thread to the result of a first-page post load that HomeFocusPage.loadPosts
 * starts, and reads and writes the page's package-private fields directly. Code 1 shows the
 * loading view. Code 4 stores the PostsDataBean from msg.obj in focusData and puts its forum list
 * into either the list adapter or the grid adapter. The other codes report an empty or failed
 * load. Where that report appears depends on focusData: with no earlier data the inline
 * click-to-refresh views show it, and otherwise a toast does, so the old list stays on screen.
 * Every message ends by hiding focusLoadLayout.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostsDataBean;

/**
 * Handler that holds only a reference to its HomeFocusPage. All of its state lives in that page.
 */
class HomeFocusHandler extends Handler {
    final HomeFocusPage owner;

    HomeFocusHandler(HomeFocusPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        // initView disables pulling, and only messages other than code 1 enable it again.
        // Pull-to-refresh therefore becomes possible once a load has ended, whether it succeeded
        // or failed.
        if (msg.what != 1) {
            owner.listView.setPullEnabled(true);
        }

        switch (msg.what) {
            case 1:
                owner.showLoadingView();
                break;
            case 8:
                owner.hideLoadingView();
                owner.listView.resetState();
                // A null focusData means no posts have been shown yet, so the tap-to-retry views
                // carry the message. When focusData is set, the list stays and only a toast
                // appears.
                if (null == owner.focusData) {
                    owner.clickToRefreshView.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setText(R.string.load_empty_data);
                } else {
                    owner.showToast(R.string.load_empty_data);
                }
                break;
            case 4:
                owner.hideLoadingView();

                owner.clickToRefreshView.setVisibility(View.GONE);
                owner.clickToRefreshText.setVisibility(View.GONE);

                // Replaces the earlier data outright. Later load-more results are appended to this
                // same forum list.
                owner.focusData = (PostsDataBean) msg.obj;

                // 如果载到数据
                if (owner.focusData.getForumlist().size() > 0) {
                    // Tab index 4 uses ForumGridAdapter and every other tab uses ForumListAdapter.
                    // In each branch, an existing adapter is reused through setDataList unless
                    // needNewAdapter is set. If no adapter exists yet, a new one is built and
                    // attached.
                    if (owner.currentTab != 4) {
                        if (null != owner.normalAdapter) {
                            // needNewAdapter forces a new adapter and a setAdapter call even when
                            // one already exists. The flag is cleared right afterwards, so the
                            // next load goes back to setDataList.
                            if (owner.needNewAdapter) {
                                owner.normalAdapter = new ForumListAdapter(
                                        owner.context,
                                        owner.focusData.getForumlist());

                                owner.listView.setAdapter(owner.normalAdapter);

                                owner.listView.resetState();
                                // Every adapter change in this handler, and in updateList, is
                                // followed by the same resetState and notifyDataLoaded pair.
                                owner.listView.notifyDataLoaded();

                                owner.needNewAdapter = false;
                            } else {
                                owner.normalAdapter.setDataList(owner.focusData
                                        .getForumlist());
                                owner.listView.resetState();
                                owner.listView.notifyDataLoaded();
                            }
                        } else {
                            owner.normalAdapter = new ForumListAdapter(
                                    owner.context, owner.focusData.getForumlist());
                            owner.listView.setAdapter(owner.normalAdapter);
                            owner.listView.resetState();
                            owner.listView.notifyDataLoaded();

                            owner.needNewAdapter = false;
                        }

                    } else {
                        if (null != owner.gridAdapter) {
                            if (owner.needNewAdapter) {
                                owner.gridAdapter = new ForumGridAdapter(
                                        owner.context, owner.listView,
                                        owner.focusData.getForumlist());

                                owner.listView.setAdapter(owner.gridAdapter);

                                owner.listView.resetState();
                                owner.listView.notifyDataLoaded();

                                owner.needNewAdapter = false;
                            } else {
                                owner.gridAdapter.setDataList(owner.focusData
                                        .getForumlist());
                                owner.listView.resetState();
                                owner.listView.notifyDataLoaded();
                            }
                        } else {
                            owner.gridAdapter = new ForumGridAdapter(
                                    owner.context, owner.listView,
                                    owner.focusData.getForumlist());
                            owner.listView.setAdapter(owner.gridAdapter);
                            owner.listView.resetState();
                            owner.listView.notifyDataLoaded();

                            owner.needNewAdapter = false;
                        }

                    }

                } else {
                    // An empty forum list has already been stored in focusData above. A later code
                    // 2, 5, 7 or 8 message will therefore use the toast path instead of the retry
                    // view.
                    owner.showLongToast(R.string.load_empty_data);
                }

                break;
            // Codes 2 and 7 are handled the same way: the load_error_tv text appears when nothing
            // is loaded, and a toast appears otherwise. Code 7 differs only in calling
            // hideLoadingView before resetState.
            case 2:
                owner.listView.resetState();
                owner.hideLoadingView();
                // 如果网络请求错误
                if (null == owner.focusData) {
                    owner.clickToRefreshView.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setText(R.string.load_error_tv);
                } else {
                    owner.showToast(R.string.not_net_and_refresh_failure);
                }
                break;
            // Handled exactly like code 8, with the empty-data text or toast.
            case 5:
                owner.hideLoadingView();
                owner.listView.resetState();

                // 如果没有数据
                if (null == owner.focusData) {
                    owner.clickToRefreshView.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setText(R.string.load_empty_data);
                } else {
                    owner.showToast(R.string.load_empty_data);
                }
                break;
            case 7:
                owner.hideLoadingView();
                owner.listView.resetState();

                // 如果网络请求错误
                if (null == owner.focusData) {
                    owner.clickToRefreshView.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setText(R.string.load_error_tv);
                } else {
                    owner.showToast(R.string.not_net_and_refresh_failure);
                }
                break;
        }
		/*
		 * 网络请求结束标记位
		 */
        owner.focusLoadLayout.setVisibility(View.GONE);
    }
}
