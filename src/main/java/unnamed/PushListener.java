/*
 * Implemented by screens that open a pushed thread from its id and title.
 */
package unnamed;

/**
 * 收到推送帖时打开该帖
 */
public interface PushListener {
    void showPushedThread(String threadId, String title);
}
