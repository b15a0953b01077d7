/*
 * Drives the forum home screen: an expandable list of forum groups, a pull-down refresh header
 * above it, a search bar and a dropdown that switches between all forums and favorite forums.
 * Loads are started through ForumListLoader, and their results come back as messages to
 * ForumListHandler or FavoriteListHandler. Those handlers write forumData, groupList, childList
 * and forumAdapter back into this page and call finishRefresh. Touches on the list drive a pull
 * state machine held in pullState, which updateHeaderState renders; releasing past the threshold
 * calls requestReload. initViews must run before the other methods because it binds every view and
 * measures the header.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.CatAndForumList;
import com.motan.client.config.MotanApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ForumHomePage extends BaseActivityHelper implements View.OnTouchListener, AbsListView.OnScrollListener{
	View rootView;
	TextView clickToRefreshView;
	TextView clickToRefreshText;
	private LinearLayout pullDownLayout;
	private ProgressBar headProgressBar;
	private ImageView headArrowView;
	private TextView headTipsView;
	private TextView headLastUpdatedView;
	/**
	 * Measured header height in pixels; a top padding of minus this value keeps the header out of
	 * sight.
	 */
	private int headHeight;
	private RotateAnimation flipUpAnimation, flipDownAnimation;
	/**
	 * Set when the pull crosses the release threshold, so that pulling back below it plays the
	 * flip-down arrow animation once.
	 */
	private boolean releaseReady;
	/**
	 * Y position where the current drag began; the pull distance is the current Y minus this
	 * value.
	 */
	private int pullStartY;
	private boolean dragging;
	/** 0 means the list is at its top. */
	private int firstVisibleItem;
	boolean refreshPending = false; //标志是否已经发出刷新查询
	CatAndForumList forumData = null;
	private String forumTypeCache = null;
	//用于显示版块或者版块类别的ExpandableList相关
	ExpandableListView forumListView = null;
	ForumExpandableListAdapter forumAdapter = null;
	List<Map<String, String>> groupList = null;
	List<List<Map<String,String>>> childList = null;

	/**
	 * Last tapped forum row, kept so ChildClickListener can reset its background when another row
	 * is tapped.
	 */
	RelativeLayout selectedChildView;
	//搜索栏相关
	View searchBarLayout = null;//默认搜索栏
	TextView typeText = null; //版块分类选择文本
	ImageView searchButton = null; //搜索按钮
	EditText searchInput = null; //关键字输入框
	ImageView searchBackButton = null; //搜索后退按钮
	ImageView voiceSearchButton = null; //语音搜索按钮
	TextView searchWindowText = null; //搜索窗口
	private boolean searchMode =false; //是否处于搜索状态
	
	/**
	 * Index into tabTitles: loadForumList sets it to 0 and showFavorites sets it to 1; the
	 * dropdown shows this entry as checked.
	 */
	int selectedTabIndex = 0;  //选中的版块分类选卡
	List<String> tabTitles = new ArrayList<String>(); //版块分类选卡名称
	
	VoiceInputHelper voiceInput = null;
	
	TranslateAnimation slideInAnimation = null;
	TranslateAnimation slideOutAnimation = null;
	
	
	private long lastLoadTime = 0; //版块列表上一次加载时间
	/**
	 * Handler for forum list loading.
	 */
	private Handler loadHandler = new ForumListHandler(this);
    /**
     * Handler for collection data.
     */
    public Handler dataHandler = new FavoriteListHandler(this);
	
	//定义栏选择事件处理
	DropdownPopup.OnMenuSelectListener forumTypeListener = new ForumTypeListener(this);
	
	private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);
	
	/**
	 * Measures the header before any layout pass so its natural height can be read from
	 * getMeasuredHeight.
	 */
	private void measureHeader(View view){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view inflated without a parent can lack layout params, so a match-parent width and
        // wrap-content height are assumed.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        
        int lpHeight = layoutParams.height;
        int childHeightSpec;
        // Only a positive fixed height is measured exactly; wrap or match values get UNSPECIFIED
        // so the view reports the height it wants.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
	}

	  private void startSearchActivity(){
		  Intent intent = new Intent();
		  intent.putExtra("keywords", searchInput.getText().toString());
		  intent.setClass(context, SearchActivity.class);
		  // Request code 601 is handled in handleActivityResult, which closes the search bar when
		  // the search returns a successful result.
		  activity.startActivityForResult(intent, 601); //搜索结果
		  animateEnter();
	  }

	  private void showSearchBar(){
		  // Once searchMode is true, the next tap on the search button starts the search activity
		  // instead of opening the bar again.
		  searchMode = true;
		  searchBarLayout.startAnimation(slideInAnimation);
		  searchWindowText.startAnimation(slideInAnimation);
		  searchBarLayout.setVisibility(View.VISIBLE);
		  typeText.setVisibility(View.GONE);
		  searchWindowText.setVisibility(View.VISIBLE);
	  }

	  /**
	   * Both animations slide horizontally by the view's own width over 200 ms, in from the right
	   * edge (1.0 to 0) and back out to it (0 to 1.0).
	   */
	  private void initSlideAnimations() {
		    slideInAnimation = new TranslateAnimation(
					        Animation.RELATIVE_TO_SELF, 1.0f,
					                Animation.RELATIVE_TO_SELF, 0.0f,
					                Animation.RELATIVE_TO_SELF, 0.0f,
					                Animation.RELATIVE_TO_SELF, 0.0f);
		    slideInAnimation.setDuration(200);
		    
		    slideOutAnimation = new TranslateAnimation(
						        Animation.RELATIVE_TO_SELF, 0.0f,
						                Animation.RELATIVE_TO_SELF, 1.0f,
						                Animation.RELATIVE_TO_SELF, 0.0f,
						                Animation.RELATIVE_TO_SELF, 0.0f);
		    slideOutAnimation.setDuration(200);
		  }  
	  
	  /**
	   * 更新头部刷新状态
	   * 0: 松开刷新, 1: 下拉刷新, 2: 刷新中, 3: 完成, 4: 不响应下拉
	   */
	  private void updateHeaderState(){
			// Each state sets the visibility of every header part it depends on, because a state
			// can be entered from any other state.
			switch (pullState) {
			case 0:
				headArrowView.setVisibility(View.VISIBLE);
				headProgressBar.setVisibility(View.GONE);
				headTipsView.setVisibility(View.VISIBLE);
				headLastUpdatedView.setVisibility(View.VISIBLE);
				
				headArrowView.clearAnimation();
				headArrowView.startAnimation(flipUpAnimation);
				
				headTipsView.setText(context.getResources().getString(R.string.release_to_refresh));
				break;
			case 1:
				headProgressBar.setVisibility(View.GONE);
				headTipsView.setVisibility(View.VISIBLE);
				headLastUpdatedView.setVisibility(View.VISIBLE);
				headArrowView.clearAnimation();
				headArrowView.setVisibility(View.VISIBLE);
				// Only when coming back from the release state is the arrow turned back down; a
				// fresh pull just shows the tip text.
				if (releaseReady) {
					releaseReady = false;
					headArrowView.clearAnimation();
					headArrowView.startAnimation(flipDownAnimation);
					headTipsView.setText(context.getResources().getString(R.string.pull_down_refresh));
				}else{
					headTipsView.setText(context.getResources().getString(R.string.pull_down_refresh));
				}
				break;
			case 2:
				// Zero top padding shows the whole header while the reload runs.
				pullDownLayout.setPadding(0, 0, 0, 0);
				headProgressBar.setVisibility(View.VISIBLE);
				headArrowView.clearAnimation();
				headArrowView.setVisibility(View.GONE);
				headTipsView.setText(context.getResources().getString(R.string.refresh_ing));
				headLastUpdatedView.setVisibility(View.VISIBLE);
				break;
			case 3:
				// A padding equal to minus headHeight hides the header again, and the arrow image
				// is reset for the next pull.
				pullDownLayout.setPadding(0, headHeight * -1, 0, 0);
				headProgressBar.setVisibility(View.GONE);
				headArrowView.clearAnimation();
				headArrowView.setImageResource(R.drawable.arrow);
				headTipsView.setText(context.getResources().getString(R.string.pull_down_refresh));
				headLastUpdatedView.setVisibility(View.VISIBLE);
				break;
			default: break;
			}
		}
	
	/**
	 * Starts at 3, the hidden state, so the first downward drag moves to state 1.
	 */
	private int pullState = 3;

	/**
	 * Request codes: 316 is login from the hint text, 601 is a search, and 203 is login before
	 * viewing favorites; results other than RESULT_OK are ignored.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data){

		if(resultCode == Activity.RESULT_OK && requestCode == 316){ //登录
			// After a successful login the hint is hidden and the full forum list is loaded again.
			rightText.setVisibility(View.GONE);
			loadForumList();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 601){ //搜索结果
			closeSearch();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 203){ //登录后查看收藏版块
			showFavorites();
		}
	}

	public void initViews(Context context, View view) {
		super.init(context);
		rootView = view;
		
		
		clickToRefreshView = (TextView)view.findViewById(R.id.click_to_refresh);
		clickToRefreshText = (TextView)view.findViewById(R.id.click_to_refresh_text);
		clickToRefreshView.setOnClickListener(this);
		
		//下拉刷新设置
		pullDownLayout = (LinearLayout) rootView.findViewById(R.id.pull_down_refresh);
		headArrowView = (ImageView) rootView.findViewById(R.id.head_arrowImageView);
		headArrowView.setMinimumWidth(70);
		headArrowView.setMinimumHeight(50);
		headProgressBar = (ProgressBar) rootView.findViewById(R.id.head_progressBar);
		headTipsView = (TextView) rootView.findViewById(R.id.head_tipsTextView);
		headLastUpdatedView = (TextView) rootView.findViewById(R.id.head_lastUpdatedTextView);
		// Measure first, then hide by negative padding; for example, a header measured at 80 px
		// gets a top padding of -80.
		this.measureHeader(this.pullDownLayout);
		headHeight = this.pullDownLayout.getMeasuredHeight();

		pullDownLayout.setPadding(0, headHeight * -1, 0, 0);
		pullDownLayout.invalidate();

		// Turns the arrow from 0 to -180 degrees around its centre in 250 ms, and fillAfter keeps
		// it turned once the animation ends.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		// The reverse turn, from -180 back to 0 degrees, in 200 ms.
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		//下拉刷新设置结束
		
		loadingLayout = (LinearLayout)this.rootView.findViewById(R.id.top_view);
		emptyLayout = (LinearLayout)this.rootView.findViewById(R.id.load_layout);
		loadingBar = (ProgressBar)this.rootView.findViewById(R.id.load_pb);
		statusText = (TextView)this.rootView.findViewById(R.id.load_tv);
		emptyLayout.setOnClickListener(this);
		
		//获取控件
		rightText = (TextView)rootView.findViewById(R.id.login_hint);
		rightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rightText.setOnClickListener(this);

		rightText.setVisibility(View.GONE);
		
		forumListView = (ExpandableListView)rootView.findViewById(R.id.home_expandableListView);
		forumListView.setOnChildClickListener(childClickListener);
		// Registering this page as both touch and scroll listener lets onTouch know whether the
		// list is at its top.
		forumListView.setFocusable(false);
		forumListView.setOnTouchListener(this);
		forumListView.setOnScrollListener(this);
		
		//搜索栏控件绑定
		contentView = this.rootView.findViewById(R.id.main_forum_bar_layout);
		searchBarLayout = this.rootView.findViewById(R.id.main_forum_bar_search_layout);
		searchButton = (ImageView)this.rootView.findViewById(R.id.main_forum_bar_search_btn);
		searchButton.setOnClickListener(this);
		typeText = (TextView)this.rootView.findViewById(R.id.main_forum_bar_type_text);
		typeText.setOnClickListener(this);
		searchInput = (EditText)this.rootView.findViewById(R.id.main_forum_bar_search_input_text);
		searchBackButton = (ImageView)this.rootView.findViewById(R.id.main_forum_bar_search_back);
		searchBackButton.setOnClickListener(this);
		voiceSearchButton = (ImageView)this.rootView.findViewById(R.id.main_forum_bar_search_voice);
		voiceSearchButton.setOnClickListener(this);
		searchWindowText = (TextView)this.rootView.findViewById(R.id.main_forum_search_window);
		searchWindowText.setVisibility(View.GONE);
		searchWindowText.setOnClickListener(this);
		this.rootView.setOnKeyListener(new SearchKeyListener(this));

		// The order matters: index 0 and 1 must match the selectedTabIndex values used by
		// loadForumList and showFavorites.
		tabTitles.add("全部版块");
		tabTitles.add("收藏版块");
		
		//载入事件处理
		EventManager.getInstance().register(this);
		
		// The current type is cached so onRelease can tell when it has changed.
		forumTypeCache = EventManager.getInstance().getCurrentType();
		onRelease();
		
		
		// voiceInput is created only when the voice button stays visible, so the voice case in
		// onClick can be reached only when voiceInput exists.
		if (MotanApplication.hideVoiceSearch){
			voiceSearchButton.setVisibility(View.GONE);
		}else{
			voiceInput = new VoiceInputHelper(context,this.searchInput);
		}
		
		// Built last; showSearchBar and closeSearch need both animations to exist.
		this.initSlideAnimations();
	}
	
	/**
	 * 打开某个版块中的帖子列表
	 */
	public void openPostsList(String fid, String forumTitle){
		Intent i = new Intent(context, PostsListActivity.class);
		i.putExtra("fid", fid);
		i.putExtra("title", forumTitle);
		activity.startActivity(i);
		animateEnter();
	}

	@Override
	public void onRelease() {
		super.onRelease();
		// Calls equals on the value returned by getCurrentType, so a null return from it would
		// throw a NullPointerException here.
		if (!EventManager.getInstance().getCurrentType().equals(forumTypeCache)){
			forumTypeCache = EventManager.getInstance().getCurrentType();
		}
	} 

	/**
	 * 加载论坛列表
	 */
	public void loadForumList(){
		// The list stays hidden until ForumListHandler receives a code 4 message; the tab resets
		// to all forums and the load start time is recorded.
		this.forumListView.setVisibility(View.GONE);
		selectedTabIndex = 0;
		typeText.setText(this.tabTitles.get(selectedTabIndex));
		this.lastLoadTime = System.currentTimeMillis();
		new ForumListLoader(context).load(loadHandler);
		// Stores "forum" under "forum_type"; showFavorites stores "fav" under the same key.
		PageUtil.saveValue(context, "forum_type", "forum");
	}
	
	

	/**
	 * 请求重新加载论坛列表
	 */
	public void requestReload(){
			// Unlike loadForumList, this keeps the list visible and the tab unchanged;
			// refreshPending tells ForumListHandler to close the header when the load succeeds.
			new ForumListLoader(context).load(loadHandler);
			refreshPending = true;
	}
	
	/**
	 * Time of the last load start in milliseconds since the epoch, or 0 if no load has started.
	 */
	public long getLastLoadTime(){
		return this.lastLoadTime;
	}
	
	/**
	 * 加载收藏版块列表
	 */
	public void showFavorites(){
		PageUtil.saveValue(context, "forum_type", "fav");
		selectedTabIndex = 1;
		typeText.setText(this.tabTitles.get(selectedTabIndex));
		forumListView.setVisibility(View.GONE);
		//如果是未登录用户
		if ("".equals(PageUtil.getUserId(context))){
			// An empty user id counts as logged out, and request 203 brings the user back to
			// showFavorites after login.
			this.gotoLoginForResult(203);
		}else{
			this.lastLoadTime = System.currentTimeMillis();
			new ForumListLoader(context).loadFavorites(dataHandler,"1");
		}
	}
	
	/**
	 * 关闭搜索
	 */
	public void closeSearch(){
		searchInput.setText("");
		searchMode = false;
		searchBarLayout.setVisibility(View.GONE);
		typeText.setVisibility(View.VISIBLE);
		searchWindowText.setVisibility(View.GONE);
		searchBarLayout.startAnimation(slideOutAnimation);
		searchWindowText.startAnimation(slideOutAnimation);
		KeyboardHelper.hideKeyboard(context,searchInput);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The retry views are hidden before reloading; a handler shows them again if the load
		// fails while nothing has been loaded yet.
		case R.id.click_to_refresh:
			clickToRefreshView.setVisibility(View.GONE);
			clickToRefreshText.setVisibility(View.GONE);
			this.loadForumList();
			break;
		case R.id.load_layout:
			this.loadForumList();
			break;
		case R.id.login_hint:
			gotoLoginForResult(316);
			break;
		//以下是搜索栏的选择部分
		case R.id.main_forum_bar_search_btn:
			// The first tap opens the search bar, and the second starts a search with the typed
			// keywords.
			if (searchMode){
				this.startSearchActivity();
			}else{
				this.showSearchBar();
			}
			break;
		case R.id.main_forum_bar_type_text:
			// Shows both tab titles with the current one checked, and forumTypeListener handles
			// the choice.
			DropdownPopup.showCheckMenu(context, contentView, tabTitles, forumTypeListener, selectedTabIndex);
			break;
		case R.id.main_forum_bar_search_back:
			this.closeSearch();
			break;
		case R.id.main_forum_bar_search_voice:
			voiceInput.show(this.rootView);
			KeyboardHelper.hideKeyboard(this.context, view);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recorded so onTouch starts a pull only when the first list item is visible.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the list is at its top; ACTION_MOVE can also start one,
			// because the list may reach the top after the finger went down.
			if(firstVisibleItem == 0 && !dragging){
				dragging = true;
				pullStartY = (int)event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing has no effect while refreshing (state 2). A release in state 1 hides the
			// header again, and a release in state 0 starts the refresh.
			if (pullState != 2
					&& pullState != 4) {
				if (pullState == 1) {
					pullState = 3;
					updateHeaderState();
				}
				if (pullState == 0) {
					pullState = 2;
					updateHeaderState();
					requestReload();
				}
			}
			this.dragging = false;
			releaseReady = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The header moves by a third of the finger's travel, so with headHeight 80 the user
			// must drag 240 px to reach the release state.
			int currentY = (int)event.getY();
			if (!dragging && firstVisibleItem == 0) {
				dragging = true;
				pullStartY = currentY;
			}
			if(pullState != 2
					&& dragging 
					&& pullState != 4){
				
				if (pullState == 0){
					// In the release state, dragging back under the threshold returns to state 1,
					// and dragging to or above the start point hides the header.
					if ((currentY - pullStartY)/3 < headHeight
							&& (currentY - pullStartY) > 0){
						pullState = 1;
						updateHeaderState();
					} else if ((currentY - pullStartY) <= 0){
						pullState = 3;
						updateHeaderState();
					}
				}
				
				if (pullState == 1){
					if ((currentY - pullStartY)/3 >= headHeight){
						pullState = 0;
						releaseReady = true;
						updateHeaderState();
					} else if ((currentY - pullStartY) <= 0){
						pullState = 3;
						updateHeaderState();
					}
				}
				
				// From the hidden state, any downward movement enters state 1, and the padding
				// block below then runs in the same event.
				if (pullState == 3
						&& (currentY - pullStartY) > 0){
					pullState = 1;
					updateHeaderState();
				}
				
				if (pullState == 1){
					// Padding is -headHeight plus travel/3; for example, headHeight 80 and travel
					// 120 give -40, which shows half the header.
					pullDownLayout.setPadding(0, headHeight * -1 + (currentY - pullStartY)/3, 0, 0);
				}
				
				if (pullState == 0){
					// Past the threshold the padding becomes positive, so the header is pushed
					// further down than its own height.
					pullDownLayout.setPadding(0, (currentY - pullStartY)/3 - headHeight, 0, 0);
				}
			}

			break;
		default:
			break;
		}
		// Returning false leaves the event to the list, so scrolling keeps working during a pull.
		return false;
	}
	
	public boolean isSearchMode(){
		return searchMode;
	}

	public void finishRefresh(){
		// Called by both load handlers, this returns to the hidden state and stamps the
		// last-updated line with the current local date and time.
		this.pullState = 3;
        headLastUpdatedView.setText(
        		new StringBuilder(context.getResources().getString(R.string.lately_refresh))
        		.append(new Date().toLocaleString()).toString());
        updateHeaderState();
	}
}
