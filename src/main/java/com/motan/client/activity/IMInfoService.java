package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonObject;

import java.io.IOException;

import unnamed.MessageManager;
import unnamed.PageUtil;
import unnamed.ServerApi;

/**
 * 聊天信息服务：用聊天令牌(ry_token)向聊天服务器取未读消息数，交给MessageManager
 */
public class IMInfoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // This service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String token = PageUtil.getValue(this, "ry_token");
        // The request runs off the main thread through ServerApi, and the service stops itself
        // whether the request succeeds or fails.
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get("chat/unread", "ry_token", token);
                    // Only code 4 updates the count. Any other reply leaves MessageManager's count
                    // unchanged.
                    if (ServerApi.code(reply) == 4) {
                        MessageManager.setUnreadCount(reply.get("data").getAsInt());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stopping by startId leaves the service running if a newer start command has
                // arrived in the meantime.
                stopSelf(startId);
            }
        });
        // The service is not restarted after being killed; the next start command fetches the
        // count again.
        return START_NOT_STICKY;
    }
}
