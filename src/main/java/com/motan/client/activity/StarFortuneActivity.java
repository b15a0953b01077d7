package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.motan.client.activity854.R;

import java.io.IOException;

import unnamed.ServerApi;

/**
 * 星座运势：按"startId"(0白羊座…11双鱼座)向服务器取这个星座的运势
 */
public class StarFortuneActivity extends Activity implements View.OnClickListener {
    private TextView statusText;
    private final Handler fortuneHandler = new FortuneHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_fortune);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.star_fortune_title);
        findViewById(R.id.btn_left).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.load_tv);
        // The extra key is "startId", and it defaults to 0 when absent. For example, 11 is sent as
        // "11".
        final String starId = String.valueOf(getIntent().getIntExtra("startId", 0));
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get("star/fortune", "id", starId);
                    int code = ServerApi.code(reply);
                    // Code 4 passes the data object; other codes pass the server message.
                    Object obj = code == 4 ? reply.getAsJsonObject("data") : ServerApi.msg(reply);
                    Message.obtain(fortuneHandler, code, obj).sendToTarget();
                } catch (IOException e) {
                    fortuneHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /** 4显示运势，2网络错误，其他显示服务器的提示 */
    class FortuneHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                JsonObject star = (JsonObject) msg.obj;
                // The status text is hidden only on success; otherwise it stays and shows the
                // reason.
                statusText.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.star_name)).setText(
                        star.get("name").getAsString() + "  " + star.get("date").getAsString());
                ((TextView) findViewById(R.id.star_fortune)).setText(star.get("fortune").getAsString());
            } else if (msg.what == 2) {
                statusText.setText(R.string.no_net_and_check);
            } else {
                statusText.setText((String) msg.obj);
            }
        }
    }
}
