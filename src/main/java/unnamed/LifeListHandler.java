/*
 * Turns the deal list result into a plain list of titles on the owning life page.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.motan.client.bean.PlazaContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠列表的结果：4列出标题，失败显示重试
 */
class LifeListHandler extends Handler {
    final LifePage owner;

    LifeListHandler(LifePage owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 4) {
            // The deals are kept on the page so a clicked row position maps to its deal; titles
            // are added in the same order.
            owner.deals = (List<PlazaContentBean>) msg.obj;
            List<String> titles = new ArrayList<String>();
            for (PlazaContentBean deal : owner.deals) {
                titles.add(deal.getTitle());
            }
            owner.dealList.setAdapter(new ArrayAdapter<String>(owner.context,
                    android.R.layout.simple_list_item_1, titles));
            if (titles.isEmpty()) {
                owner.showEmptyView();
            } else {
                owner.hideLoadingView();
            }
        } else if (msg.what != 1) {
            owner.showErrorView();
        }
    }
}
