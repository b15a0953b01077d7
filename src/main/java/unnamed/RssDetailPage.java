/*
 * Drives a detail view for one RSS item. The constructor binds the title bar from the activity and
 * the content views from the passed root view. load and reload ask a new RssLoader for the item,
 * with the reply going to the RssDetailHandler held in dataHandler. showDetail renders the
 * detail's HTML in the WebView and cacheDetail stores a "read_rss" cache entry. clearDetail resets
 * the views and ids so the page can show another item. onClick retries loads, opens the source
 * link and starts sharing with a built web URL.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.RSSDetailBean;

public class RssDetailPage extends BaseActivityHelper {

	/**
	 * Title-bar views are found in the activity, while content and loading views come from view,
	 * so view must hold the detail layout. The content and source link start hidden.
	 */
	public RssDetailPage(Context context, View view) {
		this.init(context);
		rootView = view;
		this.contentView = activity.findViewById(R.id.titlebar);
		// 返回
		imageLeft = (ImageView) activity.findViewById(R.id.btn_left);
		imageLeft.setVisibility(View.VISIBLE);
		imageLeft.setOnClickListener(this);
		titleText = (TextView) activity.findViewById(R.id.title_text);
		titleText.setVisibility(View.VISIBLE);
		shareButton = (TextView) activity.findViewById(R.id.send);
		shareButton.setText(R.string.share);
		shareButton.setTextColor(this.context.getResources().getColor(
				R.color.child_new_word));
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
		contentLayout.setVisibility(View.GONE);
		sourceLink = (TextView) rootView.findViewById(R.id.source);
		sourceLink.setVisibility(View.GONE);
		sourceLink.setOnClickListener(this);
		webView = (WebView) rootView.findViewById(R.id.web_view);
		refreshHint = (TextView) rootView.findViewById(R.id.click_to_refresh);
		refreshText = (TextView) rootView
				.findViewById(R.id.click_to_refresh_text);
		loadingLayout = ((LinearLayout) rootView.findViewById(R.id.top_view));
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.load_pb);
		statusText = ((TextView) rootView.findViewById(R.id.load_tv));
		emptyLayout.setOnClickListener(this);
		onRelease();
	}

	/**
	 * Replaces this page as click listener on the share, back, empty-layout and retry views, so
	 * onClick no longer handles those. sourceLink keeps this page as its listener.
	 */
	public void setClickListener(View.OnClickListener listener) {
		shareButton.setOnClickListener(listener);
		imageLeft.setOnClickListener(listener);
		emptyLayout.setOnClickListener(listener);
		refreshHint.setOnClickListener(listener);
	}

	/**
	 * Keeps id, title and categoryId for reload, share and cacheDetail. Hides the content views,
	 * then starts a new loader.
	 */
	public void load(String id, String title, String categoryId) {
		rssId = id;
		this.title = title;
		this.categoryId = categoryId;
		this.titleText.setText(title);
		contentLayout.setVisibility(View.GONE);
		sourceLink.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		loader = new RssLoader(context);
		loader.load(dataHandler, id, categoryId);
	}

	public void reload() {
		loader = new RssLoader(context);
		loader.load(dataHandler, rssId, categoryId);
	}

	/**
	 * Stops and blanks the WebView and shows the loading view. It also sets rssId to "-1" and
	 * detail to null, so share shows the get-data toast until a new detail is set.
	 */
	public void clearDetail() {
		webView.stopLoading();
		webView.clearHistory();
		webView.loadUrl("");
		contentLayout.setVisibility(View.GONE);
		sourceLink.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		this.showLoadingView();
		rssId = "-1";
		this.detail = null;
		refreshHint.setVisibility(View.GONE);
		refreshText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.click_to_refresh:
			// A retry reloads only while the WebView is hidden; otherwise the tap just hides the
			// hint.
			if (this.webView.getVisibility() == View.GONE) {
				this.showLoadingView();
				this.reload();
			}
			refreshHint.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			break;
		case R.id.load_layout:
			if (this.webView.getVisibility() == View.GONE) {
				this.showLoadingView();
				this.reload();
			}
			break;
		case R.id.source:
			try {
				// The URL is the tag set by showDetail. Failures in parsing or starting the viewer
				// are caught and printed, so the click does nothing further.
				String url = (String) sourceLink.getTag();
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.send:
			if (detail == null) {
				showToast(R.string.get_data_before);
			} else {
				Intent share = new Intent(context, WXEntryActivity.class);
				share.putExtra("shareTitle", title);
				// Built from the server URL, categoryId, platform id and detail id. For example,
				// category 3 and detail 42 give a path ending in index/3/<platform id>/42.html.
				String url = AppConfig.getServerUrl() + "Mobile" + "/Wap/"
						+ "index" + "/" + categoryId + "/" + AppConfig.getPlatformId() + "/" + detail.getId()
						+ ".html";
				share.putExtra("shareUrl", url);
				activity.startActivity(share);
			}

			break;
		}
	}

	/**
	 * Stores an entry with empty JSON data and the current time, so only the key and the
	 * "read_rss" type identify the item.
	 */
	final void cacheDetail() {
		CacheBean cb = new CacheBean();
		// The cache key is categoryId and rssId joined by "_", e.g. "3" and "42" give "3_42".
		cb.setCid(categoryId + "_" + rssId);
		cb.setJsonData("");
		cb.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cb.setType("read_rss");
		CacheManager.save(context, cb);
	}

	/**
	 * Does nothing while detail is null. The content is wrapped in a page whose style limits
	 * images to the view width and keeps the body background transparent. Link and download
	 * handling go to RssWebViewClient and RssDownloadListener.
	 */
	final void showDetail() {
		if (detail != null) {
			sourceLink.setTag(detail.getSourceurl());
			String tempcontent = "<html><head><style>img {max-width:100%;}</style></head><body style=\"background:transparent;\">"
					+ detail.getContent() + "</body></html>";
			System.out.println("html content = " + tempcontent);
			webView.loadDataWithBaseURL("", tempcontent, "text/html", "UTF-8",
					"");
			webView.setWebViewClient(new RssWebViewClient(this));
			webView.setDownloadListener(new RssDownloadListener(this));
		}
	}

	private String categoryId = null;
	TextView refreshHint;
	TextView refreshText;
	private TextView shareButton;
	private RssLoader loader = null;
	private Handler dataHandler = new RssDetailHandler(this);
	LinearLayout contentLayout = null;
	RSSDetailBean detail = null;
	private String title = null;
	private View rootView = null;
	String rssId = null;
	TextView sourceLink = null;
	WebView webView = null;
}
