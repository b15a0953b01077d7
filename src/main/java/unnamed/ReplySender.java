/*
 * Sends a quick reply on a ServerApi background task and reports to the given Handler. init must
 * run before send, which reads the token from the stored context. The images are copied and
 * uploaded in order through ImagePicker. Their comma-joined ids are sent along with the text, the
 * target floor's pid and the location.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.ThreadDetailBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 快速回复：1开始；先逐张上传图片(失败发3并停止)，再提交回复：4成功(obj为提示)，2网络错误，
 * 其他为服务器的code与提示
 */
class ReplySender {
	private static final ReplySender instance = new ReplySender();
	private Context context;

	static ReplySender getInstance() {
		return instance;
	}

	void init(Context context) {
		this.context = context;
	}

	/**
	 * target为回复的楼层(可为null)，loc为位置(可为null)
	 */
	void send(final Handler handler, final ThreadDetailBean target, final String tid, final String text,
			final ImagePicker picker, List<AddPicItemBean> images, final String loc) {
		final String token = PageUtil.getToken(context);
		// Copied so the caller may change its own list while uploads run on the background thread.
		final List<AddPicItemBean> pics = new ArrayList<AddPicItemBean>(images);
		handler.sendEmptyMessage(1);
		ServerApi.execute(new Runnable() {
			@Override
			public void run() {
				List<String> aids = new ArrayList<String>();
				for (AddPicItemBean pic : pics) {
					String aid = picker.upload(pic);
					if (aid == null) {
						handler.sendEmptyMessage(3);
						// Stops before the reply is posted. Images already uploaded stay uploaded.
						return;
					}
					aids.add(aid);
				}
				try {
					JsonObject reply = ServerApi.post("thread/reply", "token", token, "tid", tid, "message", text,
							"replyPid", target == null ? "" : target.getPid(), "location", loc,
							"aids", TextUtils.join(",", aids));
					// The server's code is passed through as what, for example 4 on success, with
					// its message as obj.
					Message.obtain(handler, ServerApi.code(reply), ServerApi.msg(reply)).sendToTarget();
				} catch (IOException e) {
					handler.sendEmptyMessage(2);
				}
			}
		});
	}
}
