package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity854.R;

import unnamed.PageUtil;
import unnamed.PersonCenterLoader;
import unnamed.SignUtil;

/**
 * 每日签到：成功(或服务器说今天已签)后把日期存在用户名下，返回RESULT_OK
 */
public class SignActivity extends Activity implements View.OnClickListener {
    /** 服务器：今天已签到 */
    static final int ALREADY_SIGNED = 4101;
    private Button signButton;
    private final Handler signHandler = new SignHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_layout);
        findViewById(R.id.btn_left).setOnClickListener(this);
        signButton = (Button) findViewById(R.id.sign_submit);
        signButton.setOnClickListener(this);
        // The last sign date is stored under the login user's name, so each account keeps its own
        // date.
        if (SignUtil.isSignedToday(PageUtil.getValue(this, PageUtil.getLoginUser(this)))) {
            ((TextView) findViewById(R.id.sign_state)).setText("今天已签到");
            signButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
        } else {
            PersonCenterLoader.sign(signHandler, PageUtil.getToken(this));
        }
    }

    class SignHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The button is disabled while the request runs so it cannot be sent twice, and it
                // is re-enabled for every outcome.
                signButton.setEnabled(false);
                return;
            }
            signButton.setEnabled(true);
            // ALREADY_SIGNED is treated like success: both record today's date and close with
            // RESULT_OK.
            if (msg.what == 4 || msg.what == ALREADY_SIGNED) {
                PageUtil.saveValue(SignActivity.this, PageUtil.getLoginUser(SignActivity.this), SignUtil.today());
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 16) {
                Toast.makeText(SignActivity.this, R.string.login_tip, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Toast.makeText(SignActivity.this, R.string.no_net_and_check, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SignActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
