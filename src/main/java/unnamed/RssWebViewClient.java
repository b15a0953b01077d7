/*
 * Sends every link the resource's web view would follow to an outside app through ACTION_VIEW,
 * instead of loading it in place.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 资源内容里的链接交给浏览器打开
 */
class RssWebViewClient extends WebViewClient {
    final RssDetailPage page;

    RssWebViewClient(RssDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Returning true tells the WebView the URL was handled, so it does not navigate itself.
        return true;
    }
}
