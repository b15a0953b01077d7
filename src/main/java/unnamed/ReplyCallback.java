package unnamed;

import com.motan.client.bean.ThreadDetailBean;

/**
 * A row's reply button: the reply goes to that floor.
 */
class ReplyCallback implements DataCallback {
	final ThreadDetailPage page;

	ReplyCallback(ThreadDetailPage page) {
		this.page = page;
	}

	@Override
	public void onData(Object data) {
		// Kept on the page until a successful send clears it in SendHandler.
		page.replyTarget = (ThreadDetailBean) data;
		page.replyInput.setHint("回复 " + page.replyTarget.getFloor() + "楼");
		page.showReplyInput();
	}
}
