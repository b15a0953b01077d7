/*
 * Updates ThreadDetailPage as a reply send progresses. Code 1 shows the sending layout. Any later
 * code first clears the replying flag and frees the reply state, then reacts by code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;

/**
 * Results of ReplySender. Once the page is left (replyState DESTROY) every result is ignored.
 */
class SendHandler extends Handler {
	final ThreadDetailPage page;

	SendHandler(ThreadDetailPage page) {
		super();
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (page.replyState == BaseActivityHelper.State.DESTROY) {
			return;
		}
		if (msg.what == 1) {
			page.replyLoadingLayout.setVisibility(View.VISIBLE);
			page.showToast(R.string.replying_and_wait);
			return;
		}
		// Every final result, failures included, frees the reply state so another reply can be
		// sent.
		page.replying = false;
		page.replyState = BaseActivityHelper.State.FREE;
		page.replyLoadingLayout.setVisibility(View.GONE);
		switch (msg.what) {
		case 4:
			page.showToast(R.string.send_success);
			page.replyInput.setText("");
			page.replyInput.setHint("快速回复");
			page.replyTarget = null;
			page.imagePicker.clear();
			page.hideInputPanel();
			// After success, the input, reply target and picked images are reset and the thread is
			// reloaded so the new post appears.
			page.reloadAll();
			break;
		case 2:
			page.showToast(R.string.send_fail);
			break;
		case 3:
			// 图片上传失败，ImagePicker已提示
			break;
		case 16:
			page.gotoLoginForResult(315);
			break;
		default:
			// Other codes carry the server's message string in obj.
			page.showToast((String) msg.obj);
			break;
		}
	}
}
