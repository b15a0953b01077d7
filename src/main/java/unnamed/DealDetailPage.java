/*
 * Shows the detail screen for one deal: title, subtitle, HTML body in a WebView, date range,
 * address, author and up to three phone numbers. The constructor binds the views. loadDeal stores
 * the id in currentId and starts a PlazaLoader, whose messages DealDetailHandler turns into the
 * loading view, bindData plus saveCache, or a retry prompt. reset restores every row's default
 * visibility so the page can show another deal, and onClick handles the map, dial, retry and share
 * actions using dealContent and phoneNumbers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PlazaContentBean;

public class DealDetailPage extends BaseActivityHelper {

	View rootView = null;
	
	View headerView = null;
	
	ImageView photoView = null;
	TextView headerText = null;
	
	TextView promptText = null;
	TextView ncDeadlineText = null;
	TextView dateText = null;
	View deadlineLayout = null;
	TextView deadlineText = null;
	
	View addressLayout = null;
	TextView addressText = null;
	
	View authorLayout = null;
	TextView authorText = null;
	
	View phoneLayout = null;
	TextView phoneText1 = null;
	TextView phoneText2 = null;
	TextView phoneText3 = null;
	View phoneDivider1 = null;
	View phoneDivider2 = null;
	View phoneDivider3 = null;
	
	/**
	 * 内容容器
	 */
	View contentLayout = null;
	
	/**
	 * 内容响应框
	 */
	View webViewLayout = null;
	
	/**
	 * 内容控件
	 */
	WebView webView = null;
	
	/**
	 * Set by DealDetailHandler on a successful load. It is null before that and after reset, which
	 * the share action checks.
	 */
	PlazaContentBean dealContent = null;
	
	/**
	 * While true, DealDetailHandler ignores every message.
	 */
	boolean destroyed = false;
	
	/**
	 * Id of the deal being loaded, with -1 meaning none. DealDetailHandler compares it with each
	 * message's arg1.
	 */
	String currentId = "-1";
	
	/**
	 * 加载数据Handler
	 */
	Handler handler = new DealDetailHandler(this);
	
	/**
	 * Up to three numbers that bindData splits from the deal's phone string; the dial clicks read
	 * them by index.
	 */
	String[] phoneNumbers = null;
	String phoneSeparator = "|";
	
	private TextView shareText;
	
	TextView refreshText;
	TextView refreshHint;
	
	/**
	 * Saves an entry keyed by the plazaListPath setting followed by the deal id, with empty JSON,
	 * the current time in milliseconds and type read_deals.
	 */
	final void saveCache(){
		CacheBean cb = new CacheBean();
		cb.setCid(AppConfig.get("plazaListPath") + currentId);
		cb.setJsonData("");
		cb.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cb.setType("read_deals");
		CacheManager.save(context, cb);
	}
	
	final void bindData(){
		// Does nothing while no deal is loaded. Rows whose field is null or empty are hidden here,
		// and reset shows them again for the next deal.
		if(dealContent != null){
			promptText.setText(dealContent.getTitle());
			dateText.setText(dealContent.getDateline());
			if(dealContent.getDeputytitle() != null 
					&& dealContent.getDeputytitle().length() > 0){
				ncDeadlineText.setVisibility(View.VISIBLE);
				ncDeadlineText.setText(dealContent.getDeputytitle());
				ncDeadlineText.setTextColor(Color.RED);
			}
			
			if(dealContent.getContent() == null 
					|| dealContent.getContent().length() == 0){
				webViewLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
			}else{
				// Wraps the body in a minimal page: images are capped at the view's width, and the
				// background stays transparent so the layout behind shows through.
				StringBuilder template = new StringBuilder();
	        	template.append("<html><head>");
	        	template.append("<style>img {max-width:100%;}</style>");
	        	template.append("</head><body style=\"background:transparent;\">");
	        	template.append(dealContent.getContent());
	        	template.append("</body></html>");
	        	
	        	String html = template.toString();
	        	
	        	webView.loadDataWithBaseURL("",html, "text/html", "UTF-8","");
	        	webView.setWebViewClient(new DealWebViewClient(this));
	        	webView.setDownloadListener(new DealDownloadListener(this));
			}
			if(dealContent.getStarttime() == null
					|| dealContent.getStarttime().length() == 0){
				deadlineText.setVisibility(View.GONE);
				deadlineLayout.setVisibility(View.GONE);
			}else{
				// Shown as start 至 end. Only the start time decides whether the row appears.
				deadlineText.setText(dealContent.getStarttime() + " 至 " + dealContent.getEndtime());
			}
			
			if(dealContent.getAddr() == null 
					|| dealContent.getAddr().length() == 0){
				addressText.setVisibility(View.GONE);
				addressLayout.setVisibility(View.GONE);
			}else{
				addressText.setText(dealContent.getAddr());
			}
			
			if(dealContent.getAuthor() == null 
					|| dealContent.getAuthor().length() == 0){
				authorLayout.setVisibility(View.GONE);
				authorText.setVisibility(View.GONE);
			}else{
				authorText.setText(dealContent.getAuthor());
			}
			
			if(dealContent.getPhone() == null 
					|| dealContent.getPhone().length() == 0){
				phoneLayout.setVisibility(View.GONE);
				phoneText1.setVisibility(View.GONE);
				return;
			}else{
				// 以分隔符拆分，最多取三个号码
				String tempPhoneStr = dealContent.getPhone();
				phoneNumbers = new String[3];
				int i = 0;
				int separatorIndex;
				// Splits at each '|' until three numbers are taken or no separator is left, and i
				// ends as the count. Example: "111|222" gives "111" and "222" with i 2, while
				// "111|222|333|444" stops at i 3 and drops "444". A separator at index 0 is not a
				// split point, so "|111" stays one number.
				do{
					separatorIndex = tempPhoneStr.indexOf(phoneSeparator);
					String currentPhoneNum = tempPhoneStr;
					if(separatorIndex > 0){
						currentPhoneNum = tempPhoneStr.substring(0, separatorIndex);
						tempPhoneStr = tempPhoneStr.substring(separatorIndex + 1);
					}
					
					phoneNumbers[i] = currentPhoneNum;
					
					i++;
				}while(separatorIndex > 0 && i < 3);
				
				phoneText1.setVisibility(View.VISIBLE);
				phoneText1.setText(phoneNumbers[0]);
				
				// Dividers go between the shown numbers: two numbers show one divider and three
				// show two. With one number only phoneText1 appears.
				if(i == 2){
					phoneText2.setVisibility(View.VISIBLE);
					phoneText2.setText(phoneNumbers[1]);
					
					phoneDivider1.setVisibility(View.VISIBLE);
				}else if(i == 3){
					phoneText2.setVisibility(View.VISIBLE);
					phoneText2.setText(phoneNumbers[1]);
					phoneText3.setVisibility(View.VISIBLE);
					phoneText3.setText(phoneNumbers[2]);
					
					phoneDivider1.setVisibility(View.VISIBLE);
					phoneDivider2.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
	
	/**
	 * ACTION_VIEW with a tel: URI opens the dialer with the number filled in, leaving the call
	 * itself to the user.
	 */
	private void dial(String phoneNumber){
		Intent intent = new Intent();  
		intent.setAction(Intent.ACTION_VIEW);  
		intent.setData(Uri.parse("tel:" + phoneNumber));  
		activity.startActivity(intent);
	}
	
	public DealDetailPage(Context c,View vc){
		super.init(c);
		bindViews(vc);
	}
	
	/**
	 * Points the share, back, empty-state and retry views at the given listener, replacing this
	 * page where bindViews set it as listener. bindViews sets no listener on refreshText.
	 */
	public void setClickListener(View.OnClickListener onClickListener) {
		shareText.setOnClickListener(onClickListener);
		imageLeft.setOnClickListener(onClickListener);
		emptyLayout.setOnClickListener(onClickListener);
		refreshText.setOnClickListener(onClickListener);
	}


	public void bindViews(View v) {
		this.rootView = v;
		
		// Title-bar views are looked up in the activity's whole window and the deal views in
		// rootView. contentView, imageLeft, titleText, emptyLayout, loadingBar and statusText are
		// inherited fields.
		contentView = activity.findViewById(R.id.titlebar);
		imageLeft = (ImageView) activity.findViewById(R.id.btn_left);
		imageLeft.setOnClickListener(this);
		imageLeft.setVisibility(View.VISIBLE);
		titleText = (TextView) activity.findViewById(R.id.title_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.detail);
		
		shareText = (TextView) activity.findViewById(R.id.send);
		shareText.setTextColor(context.getResources().getColor(R.color.child_new_word));
		shareText.setText(R.string.share);
		shareText.setVisibility(View.VISIBLE);
		shareText.setOnClickListener(this);
		
		contentLayout = rootView.findViewById(R.id.deals_content_linearLayout);
		// Stays hidden until the first successful load. DealDetailHandler checks this on failure
		// to choose between the retry prompt and a toast.
		contentLayout.setVisibility(View.GONE);
		
		refreshText = (TextView)rootView.findViewById(R.id.click_to_refresh);
		refreshHint = (TextView)rootView.findViewById(R.id.click_to_refresh_text);

		promptText = (TextView)rootView.findViewById(R.id.deals_content_prompt);
		ncDeadlineText = (TextView)rootView.findViewById(R.id.deals_content_nc_deadline);
		ncDeadlineText.setVisibility(View.GONE);
		dateText = (TextView)rootView.findViewById(R.id.deals_content_date);
		webViewLayout = rootView.findViewById(R.id.deals_content_webview_layout);
		webView = (WebView)rootView.findViewById(R.id.deals_content_webView);
		
		deadlineLayout = rootView.findViewById(R.id.deals_content_deadline);
		deadlineText = (TextView)rootView.findViewById(R.id.deals_content_deadline_content);
		
		addressLayout = rootView.findViewById(R.id.deals_content_address);
		addressText = (TextView)rootView.findViewById(R.id.deals_content_address_content);
		addressLayout.setOnClickListener(this);
		
		authorLayout = rootView.findViewById(R.id.deals_content_author);
		authorLayout.setOnClickListener(this);
		authorText = (TextView)rootView.findViewById(R.id.deals_content_author_content);
		
		phoneLayout = rootView.findViewById(R.id.deals_content_phone);
		phoneText1 = (TextView)rootView.findViewById(R.id.deals_content_phone_content_1);
		phoneText1.setOnClickListener(this);
		// Phone rows and dividers start hidden, and bindData shows only as many as there are
		// numbers.
		phoneText1.setVisibility(View.GONE);
		phoneText2 = (TextView)rootView.findViewById(R.id.deals_content_phone_content_2);
		phoneText2.setOnClickListener(this);
		phoneText2.setVisibility(View.GONE);
		phoneText3 = (TextView)rootView.findViewById(R.id.deals_content_phone_content_3);
		phoneText3.setOnClickListener(this);
		phoneText3.setVisibility(View.GONE);
		phoneDivider1 = rootView.findViewById(R.id.deals_content_phone_divi1);
		phoneDivider1.setVisibility(View.GONE);
		phoneDivider2 = rootView.findViewById(R.id.deals_content_phone_divi2);
		phoneDivider2.setVisibility(View.GONE);
		phoneDivider3 = rootView.findViewById(R.id.deals_content_phone_divi3);
		phoneDivider3.setVisibility(View.GONE);

		emptyLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.load_pb);
		statusText = (TextView) rootView.findViewById(R.id.load_tv);
		
		emptyLayout.setOnClickListener(this);
		
		//初始化主题数据
		EventManager.getInstance().register(this);
		onRelease();
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
	}

	/**
	 * Prepares the page for another deal. Setting currentId to -1 makes a late reply for the
	 * previous deal fail DealDetailHandler's id check, so it is ignored.
	 */
	public void reset(){
		webView.stopLoading();
		webView.clearHistory();
		webView.loadUrl("");

		phoneText1.setVisibility(View.GONE);
		phoneText2.setVisibility(View.GONE);
		phoneText3.setVisibility(View.GONE);
		phoneDivider1.setVisibility(View.GONE);
		phoneDivider2.setVisibility(View.GONE);
		phoneDivider3.setVisibility(View.GONE);
		// Rows that bindData hid for the last deal come back; the subtitle goes.
		ncDeadlineText.setVisibility(View.GONE);
		webViewLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.VISIBLE);
		deadlineLayout.setVisibility(View.VISIBLE);
		deadlineText.setVisibility(View.VISIBLE);
		addressLayout.setVisibility(View.VISIBLE);
		addressText.setVisibility(View.VISIBLE);
		authorLayout.setVisibility(View.VISIBLE);
		authorText.setVisibility(View.VISIBLE);
		phoneLayout.setVisibility(View.VISIBLE);
		
		contentLayout.setVisibility(View.GONE);
		currentId = "-1";
		dealContent = null;
		
		refreshText.setVisibility(View.GONE);
		refreshHint.setVisibility(View.GONE);
		
		showLoadingView();
	}
	
	public void loadDeal(String id){
		currentId = id;
		
		// currentId is set before loading starts, because DealDetailHandler drops any message
		// whose arg1 differs from it.
		PlazaLoader dealLoader = new PlazaLoader(context);
		dealLoader.setHandler(handler, id);
		dealLoader.load(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deals_content_address:
			// Latitude and longitude are parsed only to check that they are numbers. A missing or
			// non-numeric value, or no loaded deal, lands in the catch, which shows a toast and
			// finishes the activity.
			try{				
				Double.parseDouble(dealContent.getLat());
				Double.parseDouble(dealContent.getLng());
				LocationHelper.showLocation(activity, dealContent.getLat(), dealContent.getLng());
			}catch(Exception e){
				Toast.makeText(context, R.string.sj_location_error, Toast.LENGTH_SHORT).show();
				activity.finish();
			}
			break;
		case R.id.deals_content_phone_content_1:
			dial(phoneNumbers[0]);
			break;
		case R.id.deals_content_phone_content_2:
			dial(phoneNumbers[1]);
			break;
		case R.id.deals_content_phone_content_3:
			dial(phoneNumbers[2]);
			break;
		case R.id.click_to_refresh:
			// Reloads only when no content is on screen; the retry views are hidden either way.
			if(contentLayout.getVisibility() == View.GONE){
				showLoadingView();
				loadDeal(currentId);
			}

			refreshText.setVisibility(View.GONE);
			refreshHint.setVisibility(View.GONE);
			break;
		case R.id.send:
			if (dealContent == null) {
				showToast(R.string.get_data_before);
				break;
			}

			// Share link example: app id 12 and deal id 345 give the server URL followed by
			// Mobile/Wap/index/life/12/345.html.
			Intent shareIntent = new Intent(context, WXEntryActivity.class);

			shareIntent.putExtra("shareTitle",dealContent.getTitle());

			StringBuilder shareUrl = new StringBuilder();
			shareUrl.append(AppConfig.getServerUrl());
			shareUrl.append("Mobile/Wap/index/life/");

			shareUrl.append(AppConfig.getAppId());

			shareUrl.append("/");
			shareUrl.append(dealContent.getId());
			shareUrl.append(".html");

			shareIntent.putExtra("shareUrl", shareUrl.toString());
			activity.startActivity(shareIntent);
			break;
		}
		// Runs after every click, including clicks with no case above.
		super.onClick(v);
	}
	
	
}
