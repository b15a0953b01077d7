package io.rong.app;

import android.content.Context;

/**
 * Stand-in (stubs/) for the RongCloud chat SDK's context, which can't be had: connect opens a
 * session with the user's chat token; the session stays open until disconnect.
 */
public class RongBaseContext {
    private static final RongBaseContext instance = new RongBaseContext();
    private volatile String token = "";

    public static RongBaseContext getInstance() {
        return instance;
    }

    /**
     * Only stores the token, so any non-empty token counts as connected; the real RongCloud SDK
     * connects to its server and can fail.
     */
    public void connect(Context context, String token) {
        this.token = token;
    }

    public boolean isConnected() {
        return !token.isEmpty();
    }

    public void disconnect() {
        token = "";
    }
}
