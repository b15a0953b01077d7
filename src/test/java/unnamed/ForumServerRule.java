package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import forumserver.ForumServer;

/**
 * Test helper: starts the stand-in forum server on a free loopback port for each test, points the
 * app at it, and waits for the app's background loaders.
 */
public class ForumServerRule extends ExternalResource {
    public ForumServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        server = ForumServer.start(0);
        // Every request the app makes in this test goes to this server; tests that append "down/"
        // or "gone/" to this URL make those requests fail.
        AppConfig.setServerUrl(server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until every loader has finished and its messages are handled
     * (bounded to ten seconds).
     */
    public void await() {
        // The looper is drained until `pending` reads zero on three passes in a row, 10 ms apart.
        // A single zero can fall between one loader ending and a message it posted starting the
        // next one. The loop gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = ServerApi.pending.get() == 0;
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, without checking that the loaders have
                // finished.
                return;
            }
        }
    }

    /** Logs the seeded user in through the server, as LoginActivity does. */
    public void login(android.content.Context context, String username, String password) {
        LoginLoader.login(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 4) {
                    // The login is saved only when the message has `what == 4`. That message's
                    // `obj` is cast to `UserInfoBean`.
                    PageUtil.saveLoginInfo(context, (com.motan.client.bean.UserInfoBean) msg.obj);
                }
            }
        }, username, password);
        // Returns only after the login loader and its reply have been handled.
        await();
    }
}
