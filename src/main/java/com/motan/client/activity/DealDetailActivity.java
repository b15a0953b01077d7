package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.motan.client.activity854.R;

import unnamed.DealDetailPage;

/**
 * 优惠详情，extra "dealId"为优惠id
 */
public class DealDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_detail_activity);
        DealDetailPage page = new DealDetailPage(this, findViewById(R.id.deal_detail_root));
        // The page acts as its own click listener, and the listener is set before the deal is
        // loaded.
        page.setClickListener(page);
        page.loadDeal(getIntent().getStringExtra("dealId"));
    }
}
