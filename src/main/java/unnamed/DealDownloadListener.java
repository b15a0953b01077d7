/*
 * Passes any file download started from the deal page's web content to another app, by opening its
 * URL with ACTION_VIEW.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 优惠内容里的下载交给浏览器
 */
class DealDownloadListener implements DownloadListener {
    final DealDetailPage page;

    DealDownloadListener(DealDetailPage page) {
        this.page = page;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // The download is not done in the WebView; only the URL is handed on, and the other
        // arguments are ignored.
        page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
