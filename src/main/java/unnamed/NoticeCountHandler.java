/*
 * Forwards the unread-notice reply to PersonCenterView.updateNotice.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.NoticeNumBean;

/**
 * 未读提醒数返回后更新个人中心的消息提示点；失败时传null，只刷新用户显示
 */
public class NoticeCountHandler extends Handler {
    private final PersonCenterView owner;

    public NoticeCountHandler(PersonCenterView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The start message 1 changes nothing.
        if (msg.what == 1) {
            return;
        }
        // Only code 4 carries a NoticeNumBean. Code 2 and every server error code pass null.
        owner.updateNotice(msg.what == 4 ? (NoticeNumBean) msg.obj : null);
    }
}
