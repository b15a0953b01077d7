/*
 * Turns load-progress messages into updates on a DealDetailPage. On start it shows the loading
 * view, on success it binds and caches the deal, and on failure it shows a retry prompt or a
 * toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.PlazaContentBean;

/**
 * 加载真实数据的Handler
 *
 */
class DealDetailHandler extends Handler {
    final DealDetailPage owner;

    DealDetailHandler(DealDetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        if(owner.destroyed){
        	return;
        }

        // Only messages tagged with the page's current deal id are handled. Replies for an earlier
        // id, or any arriving after reset sets the id to -1, are dropped. currentId must parse as
        // an int.
        if (msg.arg1 == Integer.valueOf(owner.currentId)) {
            switch (msg.what) {
                case 1:
                	// 开始加载
                	owner.showLoadingView();
                    break;
                case 261:
                	// 数据加载成功
                	owner.hideLoadingView();
                	
            		owner.contentLayout.setVisibility(View.VISIBLE);
                	
                    owner.dealContent = (PlazaContentBean) msg.obj;

                    owner.bindData();
                    
                    owner.saveCache();
                    
                    break;
                case 2:
                	// 加载失败
                	owner.hideLoadingView();
                	// The retry prompt appears only when nothing was shown yet; over visible
                	// content, a toast is used instead.
                	if(owner.contentLayout.getVisibility() == View.GONE){
	                	owner.refreshText.setVisibility(View.VISIBLE);
	            		owner.refreshHint.setVisibility(View.VISIBLE);
	                	owner.refreshHint.setText(R.string.load_error_tv);
                	}else{
                		owner.showToast(R.string.no_net_and_check);
					}
                    break;
            }
        }
    }
}
