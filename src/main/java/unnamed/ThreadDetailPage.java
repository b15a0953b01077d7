/*
 * Runs a forum thread reading screen: it binds the header bar, post list and quick-reply footer in
 * init, then loads pages of one thread through ThreadDataLoader. Each load cancels the previous
 * loader, takes a fresh requestId and picks ascending or descending order from floorAscending,
 * with results posted to one of the handler fields. The shared state is threadId, the string page
 * number, postDetailList (the loaded page, set to null while nothing usable is loaded) and the
 * reply flags replying and replyState. Every click arrives in one onClick switch keyed by view id,
 * which opens the text-size, page-jump and path popups, sends replies through ReplySender, or
 * starts the login (202, 315) and location (600) activities whose results come back through
 * handleActivityResult. init must run before any other method, because it assigns every view
 * field; the constructor calls it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.ThreadDetailListView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives touches on the root view and list, list item clicks, and pushed-thread callbacks
 * through showPushedThread.
 */
public class ThreadDetailPage extends BaseActivityHelper implements View.OnTouchListener ,AdapterView.OnItemClickListener,PushListener{
	/**
	 * These three rows belong to the text-size popup and are re-assigned each time
	 * showTextSizePopup inflates it, so applyTextSizeState only works after that popup has been
	 * built.
	 */
	private LinearLayout textSizeSmallLayout,textSizeMidLayout,textSizeBigLayout;
	ThreadDetailAdapter adapter=null;
	ThreadDetailListView listView=null;
	ProgressBar loadingProgress;
	private LayoutInflater inflater=null;
	LinearLayout headerLayout=null;
    /**
     * Second list header; updatePageTip hides it on page "1" and shows it on any other page, and
     * resetState hides it.
     */
    private LinearLayout pageTipLayout=null; //翻页提示
	
	private PopupWindow pageJumpPopup,trackPopup;
	private EditText pageNumInput;
	/**
	 * Data of the page on screen; null means none is loaded yet or a new load has just begun, and
	 * several click cases then answer with get_data_before.
	 */
	PostDetialListBean postDetailList;
	String threadId,shareTitle;
	private ThreadDataLoader dataLoader=null;
	
	/**
	 * true loads floors ascending and false descending; the floor button flips it, and resetState
	 * sets it back to true.
	 */
	boolean floorAscending=true;  //楼层正序
	private PopupWindow textSizePopup=null;
	
	/**
	 * Set to true by reloadAll before it reloads.
	 */
	boolean forceReload=false;
	/**
	 * Chooses what the refresh hint does: 0 reloads when nothing is loaded, 1 finishes the
	 * activity, and any other value starts login with request code 315.
	 */
	int entryMode=0;
	
	/**
	 * Kept as a string because it is passed straight to the loader and compared with the page
	 * strings in the loaded page info.
	 */
	String page="1";//要浏览的页码
	private String source;

	View rootView=null;
	
	/**
	 * Renewed from the clock on every load and in resetState, and passed to the loader with each
	 * request.
	 */
	int requestId = 0;
	/**
	 * true once a send has started; while it stays true, sendReply posts message 1 to sendHandler
	 * instead of sending again, until resetState clears it.
	 */
	boolean replying=false;
	/**
	 * BUSY blocks the floor-order toggle, DESTROY is set when the back button leaves, and
	 * resetState returns it to FREE.
	 */
	State replyState=State.FREE;
	
	// 回复对象
	ThreadDetailBean replyTarget=null;
	/**
	 * Its text is what sendReply submits, and getReplyText reads it.
	 */
	EditText replyInput=null; // 快速回复输入框
	private ImageView moreActionButton=null;
	TextView replyButton=null;
	private TextView headerTitle;
	TextView refreshHint;
	TextView refreshText;
	private ImageView menuButton=null;//自定义标题栏的菜单按钮
	private ImageView voiceButton=null;//语音识别图标
	private ImageView floorButton=null;//楼层切换按钮
	View moreActionLayout=null;
	private TextView locationText=null;
	private GridView  imageGrid = null;
	private View footerBar=null;//快速回复窗口底层的Bar
	View inputLayout=null;
	/**
	 * Created only outside lite mode; in lite mode the voice button that uses it is hidden.
	 */
	VoiceInputHelper voiceInput=null;
	
	//------------------------------------
	// 地理位置相关
	String location=null;
	private LocationHelper locationHelper=null; //定位帮手
	private LocationReceiver locationListener=new LocationReceiver(); //定位监听器
	/**
	 * true when the stored "location" setting is not "yes", or when the location screen returns
	 * its delete flag.
	 */
	private boolean locationOff=false; //定位功能开关
	
	//------------------------------------
	ImagePicker imagePicker=null;
	View replyLoadingLayout=null;
	
	boolean tipEnabled=true;
	
	/**
	 * Each listener and handler from here down is built with this page, so it can read and change
	 * the fields above.
	 */
	DropdownPopup.OnMenuSelectListener menuListener=new ThreadMenuListener(this);
	
	private TextWatcher replyTextWatcher= new ReplyTextWatcher(this);
	private Handler dataHandler= new DataHandler(this);
	private Handler actionHandler=new ActionHandler(this);
	Handler messageHandler= new MessageHandler(this);
	Handler postHandler=new PostHandler(this);
	

	private ThreadDetailListView.OnTrackListener trackListener=new TrackListener(this);
	Handler pageJumpHandler= new PageJumpHandler(this);
	private ThreadDetailListView.OnListScrollListener listScrollListener=new ListScrollListener(this);
	
	/**
	 * Set when a touch hides the keyboard; the next touch-down then resets the reply hint and
	 * target.
	 */
	boolean hintShown=false;
	private AbsListView.OnScrollListener scrollListener=new ScrollListener(this);
	
	DataCallback dataCallback=new ReplyCallback(this);
	
	protected Handler sendHandler=new SendHandler(this);
	
	
	/**
	 * Everything happens in init, so a page is usable as soon as it is constructed.
	 */
	public ThreadDetailPage(Context context,View rootView) {
		init(context,rootView);
		
	}
	
	// 供外部类打开路径弹窗
	static void openTrackPopup(ThreadDetailPage page, List<String> nav){
		// Gives other classes in the package access to the private showTrackPopup.
		page.showTrackPopup(nav);
	}
	
	//设置定位文本
	private void setLocationText(CharSequence text){
		// Null and "" both clear the text and show the input hint; the underline flag is applied
		// in either case.
		if(text!=null&&!"".equals(text)){
			locationText.setText(text);
		}else{
			locationText.setText("");
			locationText.setHint(R.string.please_input_location);
		}
		locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void showTrackPopup(List<String> nav) {
		// Builds one TextView per navigation entry; a tap on the container is handled by the
		// thread_track_contain case, which closes this popup.
		View trackView = inflater.inflate(R.layout.thread_track_list, null);
		LinearLayout containView = (LinearLayout) trackView
				.findViewById(R.id.thread_track_contain);
		containView.setOnClickListener(this);
		for (int i = 0; i < nav.size(); i++) {
			TextView textView = createTrackItem();
			textView.setText(nav.get(i));
			containView.addView(textView);
		}
		trackPopup = new PopupWindow(trackView,// 内容view
				ViewGroup.LayoutParams.WRAP_CONTENT,// 宽度
				ViewGroup.LayoutParams.WRAP_CONTENT,// 高度
				true// focusable
		);
		// A background drawable is set so that touches outside the focusable popup dismiss it.
		trackPopup.setBackgroundDrawable(new BitmapDrawable());
		View parentView = activity.findViewById(R.id.thread_detail_headerbar_layout);
		// The popup hangs from the header bar's top right corner, pushed down by this dimension.
		float distance = context.getResources().getDimension(R.dimen.thread_track_margin_top);
		trackPopup.showAtLocation(parentView,
				 Gravity.RIGHT | Gravity.TOP, 0, (int)distance);
		trackPopup.update();
	}
	
	/**
	 * Codes match the onClick mapping: "l" small, "m" or "" medium, "h" big. The chosen row gets
	 * the highlight color and stops being clickable, so it can't be picked again, while the other
	 * two get the selector background. Any other code leaves all three rows unchanged.
	 */
	private void applyTextSizeState(String fs){
		Resources rs=context.getResources();
		if("".equals(fs)||"m".equals(fs)){
			textSizeMidLayout.setBackgroundColor(rs.getColor(R.color.plate_popwin_select_on));
			textSizeSmallLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			textSizeBigLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			
			textSizeMidLayout.setClickable(false);
			textSizeSmallLayout.setClickable(true);
			textSizeBigLayout.setClickable(true);
		}else if("l".equals(fs)){
			textSizeMidLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			textSizeSmallLayout.setBackgroundColor(rs.getColor(R.color.plate_popwin_select_on));
			textSizeBigLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			
			textSizeMidLayout.setClickable(true);
			textSizeSmallLayout.setClickable(false);
			textSizeBigLayout.setClickable(true);
		}else if("h".equals(fs)){
			textSizeMidLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			textSizeSmallLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			textSizeBigLayout.setBackgroundColor(rs.getColor(R.color.plate_popwin_select_on));
			
			textSizeMidLayout.setClickable(true);
			textSizeSmallLayout.setClickable(true);
			textSizeBigLayout.setClickable(false);
		}
	}
	

	//重置快速输入框
	private void resetReplyInput() {
		// Unlike hideInputPanel, this also clears the typed text and resets the hint.
		replyInput.setHint("快速回复");
		replyInput.setText("");
		KeyboardHelper.hideKeyboard(context, rootView);
		moreActionLayout.setVisibility(View.GONE);
	}
	
	final void hideInputPanel(){
		KeyboardHelper.hideKeyboard(context, rootView);
		moreActionLayout.setVisibility(View.GONE);
	}
	
	final void showReplyInput(){
		// Enables and focuses the input before asking for the keyboard, so the keyboard has a
		// focused field to attach to.
		replyInput.setEnabled(true);
		replyInput.setFocusable(true);
		replyInput.requestFocus();
		moreActionLayout.setVisibility(View.GONE);
		KeyboardHelper.showKeyboard(context, replyInput);
	}
	

	/**
	 * Sets page to the total page count, so the reload lands on the last page; when no data is
	 * loaded it does nothing.
	 */
	final void reloadAll(){
		forceReload=true;
		if(postDetailList!=null){
			page=postDetailList.getPageinfo().getTotalPage();
			loadCurrentPage();
			adapter=null;
			System.gc();
		}
	}
	

	
	final void shareThread(){
		Intent intent = new Intent(context,WXEntryActivity.class);
		intent.putExtra("shareTitle", shareTitle);
		// Shares the URL of the first post, so postDetailList must be loaded with at least one
		// entry.
		intent.putExtra("shareUrl",postDetailList.getForummsginfo().get(0).getUrls());
		activity.startActivity(intent);
	}
	
	
	final void showPageJumpPopup(){
		LayoutInflater li = LayoutInflater.from(context);
		View pageView = li.inflate(R.layout.pop_page_jump, null);
        LinearLayout pageLayout = (LinearLayout) pageView.findViewById(R.id.pop_page);
        pageNumInput = (EditText) pageLayout.findViewById(R.id.page_num);
        TextView showPage = (TextView) pageLayout.findViewById(R.id.show_page_num);
        TextView pageCancel = (TextView) pageLayout.findViewById(R.id.page_cancle);
        TextView pageOk = (TextView) pageLayout.findViewById(R.id.page_ok);
        // Shows the position as "now/total页", e.g. page 2 of 9 reads "2/9页"; without page info it
        // only shows a toast, and the popup still opens.
        if(postDetailList.getPageinfo()!=null){
        	String pageNum = postDetailList.getPageinfo().getNowPage();
        	int totalPage = Integer.parseInt(postDetailList.getPageinfo().getTotalPage());
        	int nowpage = Integer.parseInt(pageNum);
        	showPage.setText(nowpage + "/" + totalPage + "页");
        }
        else
        	showToast(R.string.page_error);
        
        // Full-screen, so taps outside the dialog land on the pop_page backdrop, which the onClick
        // handler treats as cancel.
        pageJumpPopup = new PopupWindow(pageView,// 内容view 

        		ViewGroup.LayoutParams.FILL_PARENT,// 宽度 
				ViewGroup.LayoutParams.FILL_PARENT,// 高度 

				true// focusable
        		);

        pageJumpPopup.setBackgroundDrawable(new BitmapDrawable());
        View parentView = activity.findViewById(R.id.thread_detail_headerbar_layout);
        pageJumpPopup.showAtLocation(parentView, Gravity.TOP|Gravity.LEFT, 0, 0);  
        pageJumpPopup.setAnimationStyle(R.style.PoppupAlphaAnimation);
        pageJumpPopup.update(); 
        pageLayout.setOnClickListener(this);
        pageCancel.setOnClickListener(this);
        pageOk.setOnClickListener(this);
	}

	
	final void updatePageTip(){
		// With no data loaded the tip keeps its current visibility.
		if(postDetailList != null){  //首页不显示翻页提示
			if ("1".equals(postDetailList.getPageinfo().getNowPage())) { 
				pageTipLayout.setVisibility(View.GONE);
			} else {
				pageTipLayout.setVisibility(View.VISIBLE);
			}
		}

	}
	
	
	private void showTextSizePopup() {
		View view = inflater.inflate(R.layout.thread_inside_pop_window, null);
		textSizeSmallLayout = (LinearLayout) view
				.findViewById(R.id.text_size_small);
		textSizeMidLayout = (LinearLayout) view.findViewById(R.id.text_size_mid);
		textSizeBigLayout = (LinearLayout) view.findViewById(R.id.text_size_big);

		view.findViewById(R.id.thread_page_to).setOnClickListener(this);
		view.findViewById(R.id.thread_track).setOnClickListener(this);
		// The stored font code is read first so the current size is highlighted before any
		// listener is attached.
		String fontSet = PageUtil.getFontSize(context);
		applyTextSizeState(fontSet);
		textSizeSmallLayout.setOnClickListener(this);
		textSizeMidLayout.setOnClickListener(this);
		textSizeBigLayout.setOnClickListener(this);

		textSizePopup = new PopupWindow(view,// 内容view
				ViewGroup.LayoutParams.FILL_PARENT,// 宽度
				ViewGroup.LayoutParams.WRAP_CONTENT,// 高度
				true// focusable
		);
		textSizePopup.setBackgroundDrawable(new BitmapDrawable());
		View parentView = activity.findViewById(R.id.titlebar);
		// Anchored to the title bar, full width, at the top of the screen.
		textSizePopup.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				0);
		textSizePopup.update();
	}
	private TextView createTrackItem() {
		TextView item = new TextView(context);
		item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		item.setGravity(Gravity.CENTER);
		// setPadding takes pixels, while setTextSize(14) is in scaled points.
		item.setPadding(8, 8, 8, 8);
		item.setTextSize(14);
		item.setLines(1);
		item.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		item.setTextColor(Color.WHITE);
		item.setBackgroundResource(R.drawable.thread_path_bg);
		return item;
	}


	//实行快速回复操作
	private void sendReply() {
		// BUSY is set before anything else, so the floor-order toggle refuses to run while the
		// send is in flight.
		replyState=State.BUSY;
		ReplySender replySender=ReplySender.getInstance();
		replySender.init(context);
		// A second tap during a send does not start another request; it only posts message 1 to
		// sendHandler.
		if(replying){
			sendHandler.sendEmptyMessage(1);
		}else{
			String replyText=getReplyText();
			if(replyText==null){
				
			}else if("".equals(replyText)){
				
			}else{
					replying=true;
					replyState=State.BUSY;
					String loc=locationText.getText().toString(); // 地址
					// The placeholder "插入位置", an empty label and the text "null" all count as no
					// location and are sent as null.
					if("插入位置".equals(loc)||"".equals(loc)||"null".equals(loc)){
						loc=null;
					}
					
					replySender.send(sendHandler,replyTarget,this.threadId,replyText,imagePicker,imagePicker.getImages(),loc);
				
			}
			
		}
	}

	//快速回复获取文本
	private String getReplyText() {
		String text = replyInput.getText().toString(); 	
		// Shows the message_hint toast for empty text but still returns the empty string, so
		// callers must check for "" themselves.
		if(text==null||"".equals(text)){
			showToast(R.string.message_hint);
		} 
		return text;
	}
	
		public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录后刷新
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 202) {
			loadCurrentPage();
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 315) {
			rightText.setVisibility(View.GONE);
			loadCurrentPage();
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 318) {
			adapter.notifyDataSetChanged();
		} 
		//获取地理位置
		else if(resultCode==Activity.RESULT_OK && requestCode==600){	
			// The location screen returns the address under "adress" and a "delete" flag; the flag
			// clears the label, otherwise a non-empty address replaces it.
			String locationQuery=data.getStringExtra("adress");
			
			locationOff=data.getBooleanExtra("delete", false);
			if(locationOff){
				setLocationText("");
			}else{
			if(!"".equals(locationQuery)){
				setLocationText(locationQuery);
				}
			}
		}
		
		// Every result, whatever its code, is also handed to imagePicker so it can pick up its own
		// image requests.
		imagePicker.onActivityResult(requestCode, resultCode, data);
	
	}
	@SuppressLint("NewApi")
	public void init(Context context, View rootView) {
		// Must run first: the base class sets up context and activity, and every lookup below uses
		// them.
		super.init(context);	
		
		
		String locFlag = PageUtil.getValue(this.context,
				"location");
		// Location tracking starts only when the stored setting is exactly "yes".
		if ("yes".equals(locFlag)) {
			locationOff=false;
			locationHelper=new LocationHelper(this.context,locationListener);
			locationHelper.start();
		}else{
			locationOff=true;
		}
		// 填充布局
		this.rootView = rootView;
		this.rootView.setOnTouchListener(this);

		inflater = LayoutInflater.from(context);
		headerLayout = (LinearLayout) inflater.inflate(
				R.layout.thread_detail_list_header, null);
		LinearLayout pageTipHeader = (LinearLayout) inflater.inflate(
				R.layout.page_tip_msg, null);
		pageTipLayout = (LinearLayout) pageTipHeader.findViewById(R.id.page_tip);
		activity.findViewById(R.id.thread_detail_headerbar_layout)
				.setOnClickListener(this);
		headerTitle=(TextView) activity
				.findViewById(R.id.thread_detail_headerbar_title_textView);
		headerTitle.setOnClickListener(this);
		
		listView=(ThreadDetailListView)this.rootView.findViewById(R.id.thread_detail_list);
		listView.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnTrackListener(trackListener);
		listView.setOnListScrollListener(listScrollListener);
		listView.setOnScrollListener(scrollListener);
		// Order matters: headerLayout takes list position 0 and the page tip position 1, so the
		// first post sits at position 2, which onItemClick relies on.
		listView.addHeaderView(headerLayout);
		listView.addHeaderView(pageTipHeader);

		loadingProgress=(ProgressBar)this.rootView.findViewById(R.id.thread_center_progressBar);
		// 填充 页头
		imageLeft = (ImageView) activity
				.findViewById(R.id.thread_detail_headerbar_back);

		imageLeft.setVisibility(View.VISIBLE);
		imageLeft.setOnClickListener(this);
		

		
		menuButton = (ImageView) activity
				.findViewById(R.id.thread_detail_headerbar_menu_more);
	
		menuButton.setOnClickListener(this);
		
	
		// -- footerbar
		moreActionButton= (ImageView) activity
				.findViewById(R.id.thread_detail_footerbar_more_action);
		moreActionButton.setOnClickListener(this);
		
		
		replyInput=(EditText) activity
				.findViewById(R.id.thread_detail_footerbar_reply_input_text);
		replyInput.clearFocus();
		replyInput.setOnClickListener(this);
		replyInput.addTextChangedListener(replyTextWatcher);

		
		replyButton=(TextView)activity.findViewById(R.id.thread_detail_footerbar_reply);
		replyButton.setOnClickListener(this);
		// The reply button starts disabled and half transparent; setAlpha is called only on
		// Honeycomb and later, where View.setAlpha exists.
		replyButton.setEnabled(false);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			replyButton.setAlpha(0.5f);
		}
		
		
		voiceButton=(ImageView) activity
				.findViewById(R.id.thread_detail_footerbar_reply_voice);
		voiceButton.setOnClickListener(this);
		
		inputLayout=activity.findViewById(R.id.thread_detail_footer_bar_input_layout);
		inputLayout.setOnClickListener(this);
		
		footerBar=activity.findViewById(R.id.thread_detail_footerbar_layout);
		footerBar.setOnClickListener(this);
		
		floorButton=(ImageView)activity.findViewById(R.id.thread_detail_headerbar_floor);
		floorButton.setOnClickListener(this);
		
		
		// 页面加载中
		loadingLayout = (LinearLayout)this. rootView.findViewById(R.id.top_view);
		// 页面加载状态栏
		emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.load_layout);
		loadingBar = (ProgressBar) this.rootView.findViewById(R.id.load_pb);
		statusText = (TextView) this.rootView.findViewById(R.id.load_tv);
		emptyLayout.setOnClickListener(this);
		// 登录提示
		rightText = (TextView) this.rootView.findViewById(R.id.login_hint);
		rightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rightText.setOnClickListener(this);
		rightText.setVisibility(View.GONE);
		refreshHint = (TextView)this. rootView.findViewById(R.id.click_to_refresh);
		refreshText = (TextView) this.rootView.findViewById(R.id.click_to_refresh_text);
		refreshHint.setOnClickListener(this);

		// Registers this page with the base class's configManager so it receives its
		// notifications.
		configManager.addListener(this);
		
		onRelease();
		KeyboardHelper.hideKeyboard(this.context, replyInput);
		moreActionLayout=activity.findViewById(R.id.thread_detail_footer_bar_more_action_layout);
		moreActionLayout.setVisibility(View.GONE);
		imageGrid=(GridView)activity.findViewById(R.id.thread_detail_footer_more_addimage_gridView);
		
		imagePicker=new ImagePicker();
		imagePicker.attach(activity, imageGrid);
		
		locationText=(TextView)activity.findViewById(R.id.thread_detail_footer_more_location_tv);
		locationText.setOnClickListener(this);
		
		replyLoadingLayout=activity.findViewById(R.id.thread_detail_reply_loading_layout);
		replyLoadingLayout.setOnClickListener(this);
		replyLoadingLayout.setVisibility(View.GONE);
		// Lite mode has no voice or location input, so both controls are hidden and voiceInput
		// stays null.
		if(MotanApplication.liteMode){
			// 该模式下没有语音识别功能、位置识别功能
			voiceButton.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
		}else{
			voiceInput=new VoiceInputHelper(context,replyInput);
		}
	}


    public void loadPage(Handler handler,boolean isASC){
    	// Cancels any running load first, so only the newest loader reports back.
    	if(dataLoader!=null)
			dataLoader.cancel(true);
		// The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative;
		// it just has to differ from one request to the next.
		requestId = (int) System.currentTimeMillis();
		dataLoader = new ThreadDataLoader(context, threadId, handler);
		if(isASC)
			dataLoader.loadAscending(requestId,page);
		else
			dataLoader.loadDescending(requestId,page);
    }
	
	/**
	 * Sends the clicks of these views to another listener instead of this page, then clears the
	 * reply box and hides the image picker.
	 */
	public void setClickListener(View.OnClickListener listener){
		headerTitle.setOnClickListener(listener);
		imageLeft.setOnClickListener(listener);
		floorButton.setOnClickListener(listener);
		rightText.setOnClickListener(listener);
		emptyLayout.setOnClickListener(listener);
		refreshHint.setOnClickListener(listener);
		replyButton.setOnClickListener(listener);
		menuButton.setOnClickListener(listener);
		replyInput.setOnClickListener(listener);
		
		footerBar.setOnClickListener(listener);
		inputLayout.setOnClickListener(listener);
		
		resetReplyInput();
		imagePicker.hide();
	}
	// 显示推送帖
	@Override
	public void showPushedThread(String threadId, String title) {
		// resetState runs first, so page is "1" when loadThread uses it; postDetailList is cleared
		// once the new load has started.
		resetState();
		headerTitle.setText(title);
		loadThread(threadId, page, "", "推送帖",title);
		postDetailList=null;
	}
	// 刷新帖子内容
	public void loadThread(String threadId, String page, String source,String title,String shareTitle){
		this.threadId=threadId;
		this.source=source;
		this.shareTitle=shareTitle;
		if(page == null){
			this.page = "1";
		}
		else
			this.page = page;
		if(headerTitle != null)
			headerTitle.setText(title); 
		
		if(dataLoader!=null)
			dataLoader.cancel(true);
		requestId = (int) System.currentTimeMillis();
		dataLoader = new ThreadDataLoader(context, threadId, dataHandler);
		dataLoader.loadAscending(requestId,this.page);
	}
		
	
	// 翻页的时候提示
	public void showPageInfo(boolean isShow) {
		// Gives the list the current and total page and shows a "第 N 页" toast only when isShow is
		// true; without page info it only shows an error toast.
		if(postDetailList.getPageinfo()!=null){
		String pageNum = postDetailList.getPageinfo().getNowPage();
        if (isShow)  
        	showToast("第 " + pageNum + " 页");
        listView.setPageInfo(pageNum, postDetailList.getPageinfo().getTotalPage());
		}else
        	showToast(R.string.page_error);
	}

		@Override
		public void onRelease() {
			super.onRelease();
		}
	
	
	/**
	 * Repeats the current page and order through dataHandler, as used by retry, login results and
	 * reloadAll.
	 */
	public void loadCurrentPage(){
		if(dataLoader!=null)
			dataLoader.cancel(true);
		// Keeps the floor order that floorAscending holds.
		requestId = (int) System.currentTimeMillis();
		dataLoader = new ThreadDataLoader(context, this.threadId, dataHandler);
		if(floorAscending)
			dataLoader.loadAscending(requestId, page);
		else
			dataLoader.loadDescending(requestId, page);
	}
	
	
	/**
	 * Brings the screen back to an empty first page: the list is detached and hidden, the order is
	 * ascending, page is "1", and the reply state, text, location and picked images are cleared.
	 */
	public void resetState(){
		showLoadingView();
		
		adapter = null;
		postDetailList=null;
		listView.setAdapter(null);
		listView.restoreState();
		listView.resetPosition();
		listView.setVisibility(View.GONE);
		pageTipLayout.setVisibility(View.GONE);
		
		floorButton.setSelected(false);  //楼层切换按钮
		floorAscending=true;
		requestId = (int) System.currentTimeMillis();
		replyTarget=null;
		page="1"; //第一页
		rightText.setVisibility(View.GONE);
		refreshHint.setVisibility(View.GONE);
		refreshText.setVisibility(View.GONE);
		replying=false;
		replyState=State.FREE;
		location =null;
		replyInput.setText("");
		replyInput.setHint("快速回复");
		moreActionLayout.setVisibility(View.GONE);
		replyButton.setEnabled(false);
		imagePicker.clear();
		
	}

	public void openThreadAction(){
		// A favorite is only added once at least one post is loaded; the result goes to
		// actionHandler.
		if(postDetailList!=null&&postDetailList.getForummsginfo()!=null&&postDetailList.getForummsginfo().size()>=1){
			FavoriteManager favorite = FavoriteManager.getInstance();
			favorite.init(context);
			favorite.addFavorite(actionHandler, this.threadId);
		}else
			showToast(R.string.get_data_before);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first three cases belong to the base class's login dialog; OK opens login with code
		// 202, which handleActivityResult answers with a reload.
		case R.id.dialog_layout: // 除登陆框外关闭登陆框
			popup.dismiss();
			break;
		case R.id.dialog_button_cancle: // 取消
			popup.dismiss();
			break;
		case R.id.dialog_button_ok: // 登陆
			popup.dismiss();
			Intent loginIntent=new Intent(context,LoginActivity.class);
			activity.startActivityForResult(loginIntent,202);			
			animateEnter();
			break;
			
		case R.id.click_to_refresh: // 重新刷新
			refreshHint.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			if(entryMode==0){
				if(postDetailList==null){
					showLoadingView();
					loadCurrentPage();
				}
			}else if(entryMode==1){
				// A thread opened from a push notification goes back to MainActivity before
				// finishing, so the user is not dropped out of the app.
				if("push".equals(source)){
					Intent main=new Intent(context,MainActivity.class);
					activity.startActivity(main);
					animateExit();
				}
				activity.finish();
			}else{
				gotoLoginForResult(315);
			}
			break;
			// 加载动画层
		case R.id.load_layout:
			// 重新加载該页
			if (postDetailList==null) {
				showLoadingView();
				loadCurrentPage();
			}
			break;
		case R.id.login_hint: // 登陆框
			gotoLoginForResult(315);
			break;
		//跳页逻辑  
		case R.id.pop_page://屏蔽事件点击后除功能区外的区域  
			pageJumpPopup.dismiss();
	    	listView.restoreState();
			break;
		case R.id.page_cancle: //取消跳页
			pageJumpPopup.dismiss();
			listView.restoreState();
			break;
		case R.id.page_ok: //跳页逻辑
			String pageInput = pageNumInput.getText().toString().trim();
			pageJumpPopup.dismiss(); //隐藏页码框
			if(postDetailList.getPageinfo()!=null){
				String nowPage = postDetailList.getPageinfo().getNowPage();
				String totalPage = postDetailList.getPageinfo().getTotalPage();
				// Checks run in this order: empty or "0", then the current page, then the total.
				// The total is compared with BigInteger, so long inputs can't overflow an int:
				// with total "5", input "7" gives over_page, while input "3" sets page to "3" and
				// loads it.
				if (pageInput.equals("0") || pageInput.equals("")) 
					{
						showToast(R.string.input_greater_than_0page); //请输入大于零的页数
						listView.restoreState();
					}
				else if (pageInput.equals(nowPage))
					{
						showToast(R.string.already_current_page); //已处于当前页
						listView.restoreState();
					}
				else if (new BigInteger(pageInput).compareTo(new BigInteger(totalPage)) > 0) 
					{
						showToast(R.string.over_page); //已超过了总页数
			    		listView.restoreState();
					}
				else {
						// Clearing the data first makes data-dependent actions wait until
						// pageJumpHandler receives the new page.
						postDetailList =null;
						page = pageInput;
						listView.moveTo(0, true);
						loadingProgress.setVisibility(View.VISIBLE);
						if(floorAscending){
							loadPage(pageJumpHandler,true);
						}else{
							loadPage(pageJumpHandler,false);
						}
					 }
			}else{
				showToast(R.string.page_error);
				listView.restoreState();
			}
			break;
			
		case R.id.thread_detail_headerbar_title_textView:
		case R.id.thread_detail_headerbar_layout:
			listView.setSelection(0);
			break;
		case R.id.thread_detail_headerbar_back:
			replyState=State.DESTROY;// 废弃
			hideInputPanel();
			
			if("push".equals(source)){
				Intent main=new Intent(context,MainActivity.class);
				activity.startActivity(main);
				animateExit();
			}
			activity.finish();
			break;
			
		case R.id.thread_detail_headerbar_menu_more:
			hideInputPanel();
			List<String> items = new ArrayList<String>();
			items.add("分享");
			items.add("收藏");
			items.add("跳页");
			items.add("路径");
			items.add("举报");
			DropdownPopup.showTextMenu(context, v, items, menuListener);
			break;
		case R.id.thread_detail_headerbar_floor: //切换楼层顺序
			// Switching order is refused while a reply is being sent; otherwise it restarts at
			// page 1 in the new order, and a selected floor button means descending.
			if(replyState==State.BUSY){  //当前处于任务状态
					showToast(R.string.replying_and_wait);  //回复正在提交，请稍候
			}else{
				if(postDetailList == null){
					showToast(R.string.get_data_before);
				}else{
					page="1";
					floorAscending=!floorAscending;
					if(floorAscending)
					{
						floorButton.setSelected(false);
						loadPage(dataHandler,true);
					}
					else{
						floorButton.setSelected(true);
						loadPage(dataHandler,false);
					}
					loadingProgress.setVisibility(View.VISIBLE);
				}
			}
			break;
		
	
		case R.id.thread_detail_footerbar_layout:
		case R.id.thread_detail_footer_bar_input_layout:
			moreActionLayout.setVisibility(View.GONE);
			showReplyInput();
			break;
		case R.id.thread_detail_footerbar_reply_input_text:  //在输入框上点击
			moreActionLayout.setVisibility(View.GONE);
			showReplyInput();
			break;
		case R.id.thread_detail_footerbar_more_action:  //插入按钮
			// The extra-actions panel and the keyboard take turns: showing one hides the other.
			if(moreActionLayout.getVisibility()==View.VISIBLE){ //已经显示
				moreActionLayout.setVisibility(View.GONE);
				KeyboardHelper.showKeyboard(activity,replyInput);
			}else{
				KeyboardHelper.hideKeyboard(context,v);
				moreActionLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.thread_detail_footerbar_reply_voice:  //语音识别按钮
			// 激活语音识别
			voiceInput.show(rootView);
			hideInputPanel();
			break;
		case R.id.thread_detail_footerbar_reply:  //确认回复
			String replyText=getReplyText();
			if(replyText==null){
				
			}else if("".equals(replyText)){
				
			}else{
				// 隐藏输入框
				hideInputPanel();
				// With more than one picked image the extra-actions panel stays open after the
				// keyboard is hidden.
				if(imagePicker.getImages().size()>1){
					moreActionLayout.setVisibility(View.VISIBLE);
				}
				String token=PageUtil.getToken(context);
				// An empty stored token means the user is not logged in, so login opens with code
				// 315 instead of sending.
				if ("".equals(token)) { 
					// 需要先登录
					gotoLoginForResult(315);    //需要登陆，才能进行回复
				} else {
					sendReply();
				}
			}
			break;
		case R.id.thread_detail_footer_more_location_tv:
			Intent locationIntent=new Intent(context,LocationActivity.class);		
			activity.startActivityForResult(locationIntent,600);			
			animateEnter();
			break;
		case R.id.thread_page_to:  //跳页
			textSizePopup.dismiss();
				// No page loaded, or a page whose total count is blank, means there is nothing to
				// jump within.
				if(postDetailList == null ||("".equals(postDetailList.toString())))   //如果数据没有加载
				{
					showToast(R.string.get_data_before);
				} else if("".equals(postDetailList.getPageinfo().getTotalPage()))
				{
					showToast(R.string.current_only_1page); //仅有一页
			    	listView.restoreState();
				} else {
						showPageJumpPopup(); 
				}
			break;
		case R.id.thread_track:
			if(postDetailList != null){
				showTrackPopup(postDetailList.getNavigation());
			}
			break;
		case R.id.thread_track_contain: //屏蔽事件点击
			if(trackPopup != null && trackPopup.isShowing()){
				trackPopup.dismiss();
			}
			if (textSizePopup != null && textSizePopup.isShowing()) {
				textSizePopup.dismiss();
			}
			break;
		case R.id.text_size_small:
		case R.id.text_size_mid:
		case R.id.text_size_big: // 保存字号
			// View id to stored code: small gives "l", big gives "h", medium gives "m"; the
			// adapter is then refreshed to redraw with the new size.
			String fs=v.getId()==R.id.text_size_small?"l":v.getId()==R.id.text_size_big?"h":"m";
			PageUtil.saveValue(context,"font_size",fs);
			applyTextSizeState(fs);
			if(adapter!=null)adapter.notifyDataSetChanged();
			textSizePopup.dismiss();
			break;
		case R.id.title_image: // 打开一系列操作
			// 没有数据时不显示菜单
			if(postDetailList == null || postDetailList.getForummsginfo()==null
					||postDetailList.getForummsginfo().size()<1){
			}else{
				showTextSizePopup();
			}
			break;
		default:
			break;
		}
	}
	

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 2 is the first row after the two header views added in init.
		if(position==2){
			listView.collapseHeader();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first touch-down while the keyboard is up only hides it and sets hintShown, so the
		// reply target survives; the next touch-down clears the hint and target. Returning false
		// lets the touch carry on to normal scrolling and clicks.
		if(event.getAction()==MotionEvent.ACTION_DOWN){ // 按下时执行
			if(hintShown){
				replyInput.setHint("快速回复");
				replyTarget=null;
				hintShown=false;
				
			} 
			// 关闭更多操作
			if(moreActionLayout.getVisibility()==View.VISIBLE){
				moreActionLayout.setVisibility(View.GONE);	
			}
			
			if(KeyboardHelper.isKeyboardShown(activity)){
				KeyboardHelper.hideKeyboard(context, rootView);
				hintShown=true;
			}else{
				replyInput.setHint("快速回复");
				replyTarget=null;
			}
		}
		return false;
	}
	
	/**
	 * 页面销毁时关闭定位
	 */
	public void stopLocation(){
		// Only stops when init created a helper, i.e. when location was enabled.
		if(locationHelper!=null)
			locationHelper.stop();
	}

	/**
	 * Only handed to LocationHelper in init, so callbacks arrive only when location is enabled.
	 */
	class LocationReceiver implements BDLocationListener{

		private LocationReceiver(){}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location==null){
				Toast.makeText(context, R.string.get_location_error,
						Toast.LENGTH_SHORT).show();
			}else{
				String loc=location.getAddrStr();
				if(loc==null){
					Toast.makeText(context, R.string.get_location_error,
							Toast.LENGTH_SHORT).show();
				}else{
					// Removes every literal "null" fragment from the address, e.g. "AnullB "
					// becomes "AB", then trims it; the helper stops after the first usable
					// address.
					String finLoc=loc.contains("null")?loc.replace("null", "").trim():loc.trim();
					setLocationText(finLoc);
					//关闭定位
					locationHelper.stop();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
		
	}

	
}
