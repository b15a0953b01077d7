package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.UserInfoBean;

import unnamed.BitmapUtil;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoadOptions;
import unnamed.NetImageLoader;
import unnamed.PageUtil;

/**
 * 个人资料：头像、用户名和uid；未登录时转到登录页
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener, ImageLoadCallback {
    private ImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty token means nobody is logged in. The screen opens login and finishes, and the
        // rest of onCreate never runs.
        if ("".equals(PageUtil.getToken(this))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.personal_info_layout);
        findViewById(R.id.btn_left).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.info_avatar);
        UserInfoBean user = PageUtil.getUserInfo(this);
        ((TextView) findViewById(R.id.info_username)).setText(user.getUsername());
        ((TextView) findViewById(R.id.info_uid)).setText("UID：" + user.getUid());
        String url = PageUtil.getValue(this, "userinfo_avtUrl");
        // With no saved avatar URL, the layout's default image stays.
        if (!"".equals(url)) {
            // The URL also serves as the image name. A bitmap returned here is shown at once;
            // otherwise it arrives later through onImageLoaded.
            Bitmap bm = NetImageLoader.getInstance().loadBitmap(url, url, ImageLoadOptions.ImageType.TYPE_0,
                    null, 0, 0, false, this);
            if (bm != null) {
                onImageLoaded(url, url, bm);
            }
        }
    }

    @Override
    public void onImageLoaded(String url, String imageName, Bitmap bitmap) {
        // Both immediate and later bitmaps are rounded at 240 before display.
        avatarView.setImageBitmap(BitmapUtil.toRoundBitmap(this, bitmap, 240));
    }

    @Override
    public void onImageLoadFailed(String url, String imageName) {
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view with this listener.
        finish();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }
}
