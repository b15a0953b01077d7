package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.motan.client.activity854.R;

/**
 * 编辑位置：确定返回输入的地址("adress")，删除返回"delete"=true
 */
public class LocationActivity extends Activity implements View.OnClickListener {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_layout);
        input = (EditText) findViewById(R.id.location_input);
        findViewById(R.id.location_ok).setOnClickListener(this);
        findViewById(R.id.location_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than delete counts as confirm.
        boolean delete = v.getId() == R.id.location_delete;
        Intent data = new Intent();
        // Delete returns an empty address, but a trimmed input can also be empty, so callers must
        // check "delete" to tell the two apart.
        data.putExtra("adress", delete ? "" : input.getText().toString().trim());
        data.putExtra("delete", delete);
        // Both buttons return RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }
}
