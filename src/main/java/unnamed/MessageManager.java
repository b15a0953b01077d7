/*
 * Keeps chat state in one place: the connection state is read from the Rong context on each call,
 * while the unread count lives in a static field that others set.
 */
package unnamed;

import android.content.Context;

import io.rong.app.RongBaseContext;

/**
 * 聊天消息状态：会话是否已连接，未读消息数(IMInfoService填入)
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    /**
     * Volatile, so a count set on one thread is visible to readers on other threads.
     */
    private static volatile int unreadCount = 0;

    public static MessageManager getInstance() {
        return instance;
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void setUnreadCount(int count) {
        unreadCount = count;
    }

    public boolean isConnected() {
        return RongBaseContext.getInstance().isConnected();
    }

    /** 断开聊天会话，未读清零 */
    public void reset(Context context) {
        RongBaseContext.getInstance().disconnect();
        // Zeroed after the disconnect; a later setUnreadCount call can set it again.
        unreadCount = 0;
    }
}
