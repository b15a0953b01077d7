package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.CoverPage;
import unnamed.GuidePage;
import unnamed.PageUtil;

/**
 * 启动页：第一次运行显示引导页，以后显示封面
 */
public class SplashActivity extends Activity {
    private GuidePage guide;
    private CoverPage cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is saved before the guide shows, so the guide appears only on the first run
        // even if that run is cut short.
        if ("".equals(PageUtil.getValue(this, "guide_shown"))) {
            PageUtil.saveValue(this, "guide_shown", "yes");
            guide = new GuidePage(this);
            guide.showGuide();
        } else {
            cover = new CoverPage();
            cover.init(this);
            cover.loadCover();
        }
    }

    @Override
    protected void onDestroy() {
        // Only one of guide or cover is ever created; the other stays null.
        if (guide != null) {
            guide.unregisterListener();
        }
        if (cover != null) {
            cover.releaseCover();
        }
        super.onDestroy();
    }
}
