/*
 * Applies RssLoader results to RssDetailPage. Code 1 shows the loading view. Code 4 stores the
 * detail, reveals the content and source link, hides the retry hint, then displays and caches the
 * detail. Any other code shows the retry error view if no content is visible yet; if content is
 * already showing, it keeps that content and only shows a toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.RSSDetailBean;

/**
 * 资源详情的加载结果：成功显示内容并记入已读，失败时未显示内容则提示重试，否则只提示
 */
class RssDetailHandler extends Handler {
    final RssDetailPage owner;

    RssDetailHandler(RssDetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.showLoadingView();
        } else if (msg.what == 4) {
            owner.hideLoadingView();
            // Stored on the page before showDetail and cacheDetail run.
            owner.detail = (RSSDetailBean) msg.obj;
            owner.contentLayout.setVisibility(View.VISIBLE);
            owner.webView.setVisibility(View.VISIBLE);
            owner.sourceLink.setVisibility(View.VISIBLE);
            owner.refreshHint.setVisibility(View.GONE);
            owner.refreshText.setVisibility(View.GONE);
            owner.showDetail();
            owner.cacheDetail();
        } else if (owner.webView.getVisibility() == View.GONE) {
            // 加载区与重试提示都可点击重试
            owner.showErrorView();
            owner.refreshHint.setVisibility(View.VISIBLE);
            owner.refreshText.setVisibility(View.VISIBLE);
            owner.refreshText.setText(R.string.load_error_tv);
        } else {
            owner.hideLoadingView();
            // The earlier content stays visible; only the network hint is shown.
            owner.showToast(R.string.no_net_and_check);
        }
    }
}
