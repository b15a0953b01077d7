package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.motan.client.activity854.R;

import unnamed.PageUtil;

/**
 * 设置：发帖和回复时是否自动插入位置(location为yes时开启)
 */
public class SetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_layout);
        // 返回后个人中心总是刷新
        setResult(RESULT_OK);
        findViewById(R.id.btn_left).setOnClickListener(this);
        CheckBox location = (CheckBox) findViewById(R.id.set_location);
        // Only "yes" counts as on; an unset value shows unchecked.
        location.setChecked("yes".equals(PageUtil.getValue(this, "location")));
        // The listener is added after setChecked, so setting the initial state does not write it
        // back.
        location.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Each change is saved immediately; there is no separate save step.
        PageUtil.saveValue(this, "location", checked ? "yes" : "no");
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }
}
