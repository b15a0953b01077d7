/*
 * Applies the results of a post-list load to PostListPage. Code 1 shows the loading view. Code 4
 * installs the PostsDataBean, copies its page number, thread types and sub-forums onto the page,
 * and fills the list. The remaining codes hide the loading view and report the failure. The
 * full-page retry hint appears only while no data has ever been loaded, and state is set so that a
 * tap on the hint reloads, goes back or opens login.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostsDataBean;

class PostListHandler extends Handler {

	final PostListPage page;

	PostListHandler(PostListPage page) {
		super();
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			page.showLoadingView();
			break;
		case 4:
			page.hideLoadingView();
			page.postsData = (PostsDataBean) msg.obj;
			page.page = page.postsData.getPageinfo().getNowPage();
			page.threadTypes = page.postsData.getThreadtypes();
			page.notLoaded = false;
			page.subForums = page.postsData.getSubforumlist();
			// Only the first successful load is kept as cachedRootData, with the current title
			// saved as plateName. showRootForum and the 204 result later replay this data without
			// a network call.
			if (page.firstLoad) {
				page.cachedRootData = page.postsData;
				page.plateName = page.title;
				page.firstLoad = false;
			}
			// An empty forum list leaves the adapter contents and list visibility as they were and
			// only shows a toast.
			if (page.postsData.getForumlist().size() > 0) {
				if (page.adapter == null) {
					page.adapter = new PostListAdapter(page.context,
							page.postsData.getForumlist());
					page.listView.setAdapter(page.adapter);
				} else {
					page.adapter.setData(page.postsData.getForumlist());
				}
				// Jumps to the top so the newly loaded list starts at its first row.
				page.listView.setSelection(0);
				page.listView.setVisibility(View.VISIBLE);
			} else {
				page.showToast(R.string.no_threads_yet);
			}
			break;
		case 2:
			page.hideLoadingView();
			if (page.postsData == null) {
				page.refreshHint.setVisibility(View.VISIBLE);
				page.refreshHint.setText(R.string.no_data_and_click);
				page.refreshText.setVisibility(View.VISIBLE);
				page.refreshText.setText(R.string.load_error_tv);
				// state 0 makes a tap on the hint call loadPosts again when nothing has been
				// loaded.
				page.state = 0;
			} else {
				page.showToast(R.string.no_net_and_check);
			}
			break;
		case 7:
			page.hideLoadingView();
			String message = (String) msg.obj;
			if (page.postsData == null) {
				page.refreshHint.setVisibility(View.VISIBLE);
				page.refreshHint.setText(R.string.back_to_the_previous_level);
				page.refreshText.setVisibility(View.VISIBLE);
				page.refreshText.setText(message);
				page.state = 1;
			} else {
				page.showToast(message);
			}
			break;
		case 5:
			page.hideLoadingView();
			if (page.postsData == null) {
				page.refreshHint.setVisibility(View.VISIBLE);
				page.refreshHint.setText(R.string.no_data_and_click);
				page.refreshText.setVisibility(View.VISIBLE);
				page.refreshText.setText(R.string.load_error_tv);
				page.state = 0;
			} else {
				page.showToast(R.string.no_net_and_check);
			}
			break;
		case 6:
			page.hideLoadingView();
			if (page.postsData == null) {
				page.refreshHint.setVisibility(View.VISIBLE);
				page.refreshHint.setText(R.string.login);
				page.refreshText.setVisibility(View.VISIBLE);
				page.refreshText.setText(R.string.load_error_tv);
				page.state = 2;
			} else {
				page.showToast(R.string.load_error_tv);
			}
			break;
		case 16:
			page.hideLoadingView();
			if (page.postsData == null) {
				page.refreshHint.setVisibility(View.VISIBLE);
				page.refreshHint.setText(R.string.login);
				page.refreshText.setVisibility(View.VISIBLE);
				page.refreshText.setText(R.string.login_tip);
				page.state = 2;
			} else {
				page.showToast(R.string.login_tip);
			}
			break;
		default:
			break;
		}
	}
}
