/*
 * Applies send results to the posting screen it was built with, on the handler's thread. Each
 * listed code first clears the sending state. Then it reports failure (2, or 5 with an optional
 * server text in obj), finishes with success (4), or, for 9, clears the form and opens the new
 * thread when obj carries a thread id. Unlisted codes are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity854.R;

class PostMsgHandler extends Handler {
	final PostMsgView postMsgView;

	PostMsgHandler(PostMsgView postMsgView) {
		super();
		this.postMsgView = postMsgView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			postMsgView.hideSending();
			postMsgView.showLongToast(R.string.send_fail);
			postMsgView.dismissProgress();
			break;
		case 3:
			postMsgView.hideSending();
			break;
		case 4:
			postMsgView.hideSending();
			postMsgView.showLongToast(R.string.send_success);
			postMsgView.activity.setResult(Activity.RESULT_OK);
			postMsgView.activity.finish();
			postMsgView.onBack();
			break;
		case 5:
			postMsgView.hideSending();
			String error = (String) msg.obj;
			if (error != null && !"".equals(error))
				postMsgView.showLongToast(error);
			else
				postMsgView.showLongToast(R.string.send_fail);
			break;
		case 9:
			// The title is read before clearInput empties the field, so the detail screen still
			// gets the posted title.
			String title = postMsgView.titleEdit.getText().toString();
			postMsgView.hideSending();
			String tid = (String) msg.obj;
			postMsgView.showLongToast(R.string.send_success);
			postMsgView.clearInput();
			if (tid != null && tid.trim().length() > 0) {
				Intent intent = new Intent(postMsgView.context,
						ThreadDetailActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("titleName", title);
				intent.putExtra("plateName", postMsgView.selectedPlate);
				postMsgView.activity.startActivity(intent);
				postMsgView.animateEnter();
			}
			if (postMsgView.finishOnSend) {
				postMsgView.activity.finish();
			}
			break;

		}
	}
}
