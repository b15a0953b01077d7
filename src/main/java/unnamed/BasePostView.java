/*
 * Shared base for the post-editing screens: it holds the title and content fields, the thread bean
 * filled on send, and a sending flag that subclasses set while a post is in flight. Back
 * navigation goes through handleBackPressed, which refuses while sending, asks for confirmation in
 * a full-screen popup when either field has text, and otherwise leaves at once. The popup's
 * background and buttons route their clicks to onClick here, so a subclass that overrides onClick
 * must call super to keep the dialog working.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostThreadBean;

public abstract class BasePostView extends BaseActivityHelper {
	protected EditText titleEdit = null;
	protected EditText contentEdit = null;

	protected PostThreadBean threadBean = new PostThreadBean();
	protected boolean sending = false;
	protected PopupWindow giveUpPopup = null;
	

	private void showGiveUpDialog() {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.btn2_dialog_layout, null);
		LinearLayout dialogLayout = (LinearLayout) dialogView
				.findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		TextView okBtn = (TextView) dialogView.findViewById(R.id.dialog_button_ok);
		okBtn.setText(R.string.confirm);
		TextView cancleBtn = (TextView) dialogView
				.findViewById(R.id.dialog_button_cancle);
		cancleBtn.setText(R.string.cancle);
		TextView content = (TextView) dialogView
				.findViewById(R.id.dialog_content);
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
		title.setText(R.string.hint_dialog_title);
		content.setText(R.string.give_up_edit);
		giveUpPopup = new PopupWindow(dialogView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		giveUpPopup.setBackgroundDrawable(new BitmapDrawable());
		giveUpPopup.showAtLocation((View) activity.findViewById(R.id.post_title_bar),
				Gravity.CENTER_HORIZONTAL, 0, 0);
		giveUpPopup.update();
		okBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}

	public boolean handleBackPressed() {
		if (sending) {
			showToast(R.string.send_ing);
		} else {
			// Only an empty string counts as blank, so a field holding just spaces still brings up
			// the confirmation, and a null field counts as empty.
			if ((titleEdit != null && !"".equals(titleEdit.getText().toString()))
					|| (contentEdit != null && !"".equals(contentEdit.getText()
							.toString()))) {
				showGiveUpDialog();
			} else {
				onBack();
			}
		}
		// The result is the sending flag, so it is true only when the press was refused with the
		// toast.
		return sending;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// popupwindow
		case R.id.dialog_layout:
			// Tapping the dimmed background closes the dialog and stays on the screen; only the
			// confirm button leaves.
			giveUpPopup.dismiss();
			break;
		case R.id.dialog_button_ok:
			giveUpPopup.dismiss();
			onBack();
			break;
		case R.id.dialog_button_cancle:
			giveUpPopup.dismiss();
			break;
		default:
			break;
		}
	}
}
