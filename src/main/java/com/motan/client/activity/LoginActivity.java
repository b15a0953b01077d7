package com.motan.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.motan.client.activity854.R;
import com.motan.client.bean.UserInfoBean;

import unnamed.LoginLoader;
import unnamed.PageUtil;

/**
 * 登录页：成功后保存登录信息并返回RESULT_OK
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText usernameInput;
    private EditText passwordInput;
    private ProgressDialog progressDialog;
    /**
     * The handler is created with the activity on the main thread, so LoginLoader's messages are
     * handled on the UI thread.
     */
    private final Handler loginHandler = new LoginHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            return;
        }
        String username = usernameInput.getText().toString().trim();
        // The password is not trimmed, unlike the username, so leading and trailing spaces count.
        String password = passwordInput.getText().toString();
        // Blank fields never reach LoginLoader.
        if (username.length() == 0 || password.length() == 0) {
            Toast.makeText(this, R.string.input_user_and_password, Toast.LENGTH_SHORT).show();
            return;
        }
        LoginLoader.login(loginHandler, username, password);
    }

    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 opens the progress dialog. Every other message dismisses it first, so a 1
            // must arrive before any of them.
            if (msg.what == 1) {
                progressDialog = ProgressDialog.show(LoginActivity.this, null, getString(R.string.dialog_tv));
                return;
            }
            progressDialog.dismiss();
            // Message 4 carries the UserInfoBean, 2 means no network, and anything else carries
            // the server's message text.
            if (msg.what == 4) {
                PageUtil.saveLoginInfo(LoginActivity.this, (UserInfoBean) msg.obj);
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 2) {
                Toast.makeText(LoginActivity.this, R.string.no_net_and_check, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
