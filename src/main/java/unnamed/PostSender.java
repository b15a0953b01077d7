/*
 * Posts a new thread for the stored token on a ServerApi background task and reports to the given
 * Handler. init must run first, because send reads the token from the context it stores. Images
 * are uploaded one at a time, in list order, through ImagePicker. Their ids are joined with commas
 * and sent with the thread fields. A failed upload ends the send before the thread request is
 * made. No start message is sent.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.bean.PostThreadBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发新帖：先逐张上传图片(失败发3)，再提交帖子；成功发4(obj为提示)，
 * 服务器回9时obj为新帖tid，网络错误发2，其他失败发5带服务器提示
 */
public class PostSender {
    /**
     * A single shared instance, so the context set by init serves every send.
     */
    private static final PostSender instance = new PostSender();
    private Context context;

    public static PostSender getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void send(final Handler handler, final PostThreadBean bean, PostDetailDataInfo info,
                     final ImagePicker picker, final List<AddPicItemBean> images, CharSequence loc) {
        final String token = PageUtil.getToken(context);
        // A null location is sent as an empty string.
        final String location = loc == null ? "" : loc.toString();
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                List<String> aids = new ArrayList<String>();
                // images is read on the background thread, so the caller's list should stay
                // unchanged until a result message arrives.
                for (AddPicItemBean img : images) {
                    String aid = picker.upload(img);
                    if (aid == null) {
                        // Sending 3 ends the send without posting the thread. Images already
                        // uploaded stay uploaded.
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    aids.add(aid);
                }
                try {
                    // With three uploads returning a, b and c, aids is sent as "a,b,c". With no
                    // images it is empty.
                    JsonObject reply = ServerApi.post("thread/new", "token", token, "fid", bean.getFid(),
                            "typeid", bean.getTypeid(), "subject", bean.getSubject(), "message", bean.getMessage(),
                            "location", location, "aids", TextUtils.join(",", aids));
                    int code = ServerApi.code(reply);
                    if (code == 4) {
                        Message.obtain(handler, 4, ServerApi.msg(reply)).sendToTarget();
                    } else if (code == 9) {
                        Message.obtain(handler, 9, reply.getAsJsonObject("data").get("tid").getAsString()).sendToTarget();
                    } else {
                        // Every other server code is reported as 5, carrying the server's message.
                        Message.obtain(handler, 5, ServerApi.msg(reply)).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
