/*
 * Handles the messages ThreadDataLoader sends for one thread page and updates the page's fields
 * and views. Code 1 shows the loading view, code 4 installs the posts, and error codes show either
 * a full-page hint, when nothing is loaded yet, or a toast or login dialog, when posts are already
 * on screen. Messages whose arg1 is not the page's current requestId are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostDetialListBean;

/**
 * Applies ThreadDataLoader's results to the thread page. Results of an older request (arg1 is not
 * the page's requestId) are dropped.
 */
class DataHandler extends Handler {
	final ThreadDetailPage page;

	DataHandler(ThreadDetailPage page) {
		super();
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		// Checked before everything else, so a reply to a request the page has since replaced
		// never changes the page.
		if (msg.arg1 != page.requestId) {
			return;
		}
		if (msg.what == 1) {
			// The loading view is shown only while the page has no posts; a reload keeps the old
			// posts on screen.
			if (page.postDetailList == null) {
				page.showLoadingView();
			}
			return;
		}
		// Every non-1 result ends the loading state, whether it succeeded or failed.
		page.hideLoadingView();
		page.loadingProgress.setVisibility(View.GONE);
		switch (msg.what) {
		case 4:
			page.postDetailList = (PostDetialListBean) msg.obj;
			// The page number from the reply becomes the page's current page, so later page moves
			// start from what the server returned.
			page.page = page.postDetailList.getPageinfo().getNowPage();
			page.refreshHint.setVisibility(View.GONE);
			page.refreshText.setVisibility(View.GONE);
			// The first result creates the adapter; later pages only replace its data, keeping the
			// same adapter on the list.
			if (page.adapter == null) {
				page.adapter = new ThreadDetailAdapter(page.context, page.postDetailList.getForummsginfo(), page);
				page.listView.setAdapter(page.adapter);
			} else {
				page.adapter.setData(page.postDetailList.getForummsginfo());
			}
			page.listView.setVisibility(View.VISIBLE);
			page.updatePageTip();
			page.showPageInfo(false);
			// 回复后重新加载：停在最后一楼
			if (page.forceReload) {
				// The flag is cleared after one use, so later page loads keep their normal
				// position.
				page.listView.setSelection(page.listView.getCount() - 1);
				page.forceReload = false;
			}
			// rightText is shown only when PageUtil.getToken returns an empty string.
			page.rightText.setVisibility("".equals(PageUtil.getToken(page.context)) ? View.VISIBLE : View.GONE);
			break;
		case 2:
		// Codes 2 and 5 are handled alike: a reload hint on an empty page, a network toast
		// otherwise.
		case 5:
			if (page.postDetailList == null) {
				showHint(R.string.no_data_and_click, page.context.getString(R.string.load_error_tv), 0);
			} else {
				page.showToast(R.string.no_net_and_check);
			}
			break;
		case 7:
			if (page.postDetailList == null) {
				// For code 7 the server text in obj becomes the message of the hint or toast.
				showHint(R.string.back_to_the_previous_level, (String) msg.obj, 1);
			} else {
				page.showToast((String) msg.obj);
			}
			break;
		case 6:
		case 16:
			if (page.postDetailList == null) {
				showHint(R.string.login, page.context.getString(R.string.login_tip), 2);
			} else {
				showLoginDialog();
			}
			break;
		default:
			break;
		}
	}

	// 整页提示，点击后按entryMode处理
	private void showHint(int hint, CharSequence text, int mode) {
		page.refreshHint.setVisibility(View.VISIBLE);
		page.refreshHint.setText(hint);
		page.refreshText.setVisibility(View.VISIBLE);
		page.refreshText.setText(text);
		page.entryMode = mode;
	}

	// 已有内容时弹出登录框，按钮由页面的onClick处理
	private void showLoginDialog() {
		View v = LayoutInflater.from(page.context).inflate(R.layout.btn2_dialog_layout, null);
		((TextView) v.findViewById(R.id.dialog_content)).setText(R.string.login_tip);
		((TextView) v.findViewById(R.id.dialog_button_ok)).setText(R.string.login);
		// The background and both buttons all send clicks to the page, which closes the popup.
		v.findViewById(R.id.dialog_layout).setOnClickListener(page);
		v.findViewById(R.id.dialog_button_ok).setOnClickListener(page);
		v.findViewById(R.id.dialog_button_cancle).setOnClickListener(page);
		// The popup fills the screen and is focusable, so it receives touches and the back key
		// until dismissed.
		page.popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		page.popup.showAtLocation(page.rootView, Gravity.CENTER, 0, 0);
	}
}
