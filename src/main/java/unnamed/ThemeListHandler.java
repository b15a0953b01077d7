/*
 * Receives ThemeListLoader results for PostMsgView. Code 4 stores the forum tree and marks themes
 * loaded, code 2 shows a load error toast, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity854.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostDetailDataInfo;

import java.util.List;

class ThemeListHandler extends Handler {
	final PostMsgView view;

	ThemeListHandler(PostMsgView view) {
		// Creating this handler also replaces view.postData with a fresh PostDetailDataInfo.
		super();
		this.view = view;
		// 没有单独的发帖信息接口：给一个无主题分类的，页面重建时随状态保存与恢复
		view.postData = new PostDetailDataInfo();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			view.forumChildren = (List<HomeChildren>) msg.obj;
			view.themesLoaded = true;
			break;
		case 2:
			view.showToast(R.string.load_error_tv);
			break;
		}
	}
}
