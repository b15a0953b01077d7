/*
 * Hands any download started inside the resource's web content to an outside app through an
 * ACTION_VIEW intent built from the download URL.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 资源内容里的下载交给浏览器
 */
class RssDownloadListener implements DownloadListener {
    final RssDetailPage page;

    RssDownloadListener(RssDetailPage page) {
        this.page = page;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Only the URL is used; user agent, disposition, MIME type and length are ignored.
        page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
