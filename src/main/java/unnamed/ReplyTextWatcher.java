/*
 * Keeps the thread page's reply button enabled and dimmed in step with the reply input's text.
 */
package unnamed;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * The reply button is enabled only while the reply input holds text.
 */
class ReplyTextWatcher implements TextWatcher {
	final ThreadDetailPage page;

	ReplyTextWatcher(ThreadDetailPage page) {
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so input made only of spaces or newlines counts as empty.
		boolean hasText = s.toString().trim().length() > 0;
		page.replyButton.setEnabled(hasText);
		// setAlpha exists only from API 11 on, so older devices get just the disabled state. On
		// newer ones, 0.5 dims the button while the input is empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			page.replyButton.setAlpha(hasText ? 1f : 0.5f);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
