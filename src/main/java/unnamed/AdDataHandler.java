/*
 * When the plaza ads arrive, stores them on the fragment and then loads the plaza itself.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.AdListBean;

/**
 * 广场广告的Handler：广告有无都接着加载广场数据(图集区要先有adList)
 */
class AdDataHandler extends Handler {
    final PlazaFragment owner;

    AdDataHandler(PlazaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other code stores an empty AdListBean, so adList is never null when loadPlaza runs.
        owner.adList = msg.what == 4 ? (AdListBean) msg.obj : new AdListBean();
        owner.loadPlaza();
    }
}
