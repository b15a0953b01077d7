/*
 * Posts the user name and password to login through ServerApi.execute and reports the result to
 * the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.UserInfoBean;

import java.io.IOException;

/**
 * 登录请求：1开始，4成功(obj为UserInfoBean)，2网络错误，其他code带服务器提示
 */
public class LoginLoader {
    public static void login(final Handler handler, final String username, final String password) {
        // The start message goes out on the caller's thread before execute is called.
        handler.sendEmptyMessage(1);
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.post("login", "username", username, "password", password);
                    int code = ServerApi.code(reply);
                    // On code 4, obj is the data object parsed as UserInfoBean, or null if it does
                    // not parse; otherwise obj is the server message. In both cases the code
                    // itself is the message code.
                    Object obj = code == 4 ? JsonParser.parse(reply.get("data").toString(), UserInfoBean.class)
                            : ServerApi.msg(reply);
                    Message.obtain(handler, code, obj).sendToTarget();
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
