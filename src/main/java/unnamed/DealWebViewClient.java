/*
 * Makes every link clicked in the deal page's web content open in another app instead of inside
 * the WebView.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 优惠内容里的链接交给浏览器打开
 */
class DealWebViewClient extends WebViewClient {
    final DealDetailPage page;

    DealWebViewClient(DealDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Returning true tells the WebView not to load the URL itself.
        return true;
    }
}
