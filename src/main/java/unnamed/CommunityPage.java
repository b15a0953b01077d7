/*
 * Builds a community screen with up to three swipeable tabs (read, life, resource), each turned on
 * or off by CommunityConfig. bindView sets things up in a fixed order: updateTabs counts the
 * enabled tabs, initCursor sizes the sliding cursor from that count, setupPager inflates one page
 * per enabled tab and records its id in tabIds, and showTab opens the configured first tab. Label
 * taps and page swipes both end in selectTab, which recolors the labels, creates the tab's page
 * object on its first visit and animates the cursor. currentTab is the shared record of where the
 * cursor sits.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity854.R;

import java.util.ArrayList;

/**
 * 生活圈
 * <p>Title: CommunityPage.java</p>
 *
 */
public class CommunityPage extends BaseActivityHelper { 
	public View rootView = null;
	private View titleBar = null;
	private TextView communityTitleText = null;
	
	private ViewPager pager = null;
	private ImageView cursor = null;
	
	boolean inited = false;
	
	PlazaDataLoader presenter = null;

	private Tracker helper = null;
	
	View readView = null;
	ViewGroup lifeView = null;
	ViewGroup resourceView = null;
	
	PlazaFragment readPage = null;
	LifePage lifePage = null;
	private ResourcePage resourcePage = null;
	
	
	// 动画图片偏移量，交卷动画
	private int startX = 0;
	
	/**
	 * Pixel width of one tab slot: the display width divided by tabCount, set in initCursor.
	 */
	private int tabWidth;
	
	// 动画图片偏移量，交卷动画
	int secondTabX = startX*2 + tabWidth;
	
	int thirdTabX = secondTabX*2;
	
	private TextView readTabText;
	
	private TextView lifeTabText;
	
	private TextView resourceTabText;
	
	/**
	 * moveCursor reads this to pick the animation's start point and skips the animation when the
	 * target already matches.
	 */
	int currentTab = R.id.read;
	
	private int tabCount = 0;
	
	/**
	 * Tab ids in pager page order, filled by setupPager, so entry i is the tab of ViewPager page
	 * i.
	 */
	ArrayList<Integer> tabIds = new ArrayList<Integer>();
	
	private void selectTab(int tabId){
		readTabText.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		lifeTabText.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		resourceTabText.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		
		switch (tabId) {
		case R.id.read:
			readTabText.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			// Page objects are created and refreshed only on the first visit to their tab and
			// reused afterwards. This relies on setupPager having already inflated readView,
			// lifeView and resourceView.
			if(readPage == null){
				readPage = new PlazaFragment();
				readPage.init(context,readView);
				readPage.refresh();
			}
			
			break;
		case R.id.life:
			lifeTabText.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			if(lifePage == null){
				lifePage = new LifePage();
				lifePage.init(context,lifeView);
				lifePage.refresh();
			}
			break;			
		case R.id.resource:
			resourceTabText.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			if (resourcePage == null) {
				resourcePage = new ResourcePage();
				resourcePage.init(context, resourceView);
				resourcePage.refresh();
			}
			break;
		}
		moveCursor(tabId);
	}
	
	/**
	 * Tabs are checked in reverse order (resource, life, read), so currentTab ends on the leftmost
	 * enabled tab: read if enabled, else life, else resource. tabCount counts up from its current
	 * value, so it equals the number of enabled tabs only on the first call.
	 */
	private void updateTabs(){
		if(CommunityConfig.isResourceEnabled(context)){
			tabCount++;
			resourceTabText.setVisibility(View.VISIBLE);
			resourceTabText.setText(CommunityConfig.getResourceTitle(context));
			currentTab=R.id.resource;
		}else{
			resourceTabText.setVisibility(View.GONE);
		}
		
		if(CommunityConfig.isLifeEnabled(context)){
			tabCount++;
			lifeTabText.setVisibility(View.VISIBLE);
			lifeTabText.setText(CommunityConfig.getLifeTitle(context));
			currentTab=R.id.life;
		}else{
			lifeTabText.setVisibility(View.GONE);
		}
		if(CommunityConfig.isReadEnabled(context)){
			tabCount++;
			readTabText.setVisibility(View.VISIBLE);
			readTabText.setText(CommunityConfig.getReadTitle(context));
			currentTab=R.id.read;
		}else{
			readTabText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化view分页滚动,显示视图
	 */
	private void setupPager(){
		// Pages are added in read, life, resource order, and tabIds gets the same ids in step.
		// This keeps page index and tab id aligned for onPageSelected and showTab.
		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		if(CommunityConfig.isReadEnabled(context)){
			readView = inflater.inflate(R.layout.plaza_view, null);
			views.add(readView);
			tabIds.add(R.id.read);
		}
		
		if(CommunityConfig.isLifeEnabled(context)){
			lifeView = (ViewGroup)inflater.inflate(R.layout.community_life_layout, null);
			views.add(lifeView);
			tabIds.add(R.id.life);
		}
		
		if(CommunityConfig.isResourceEnabled(context)){
			resourceView = (ViewGroup)inflater.inflate(R.layout.community_res_layout, null);
			views.add(resourceView);
			tabIds.add(R.id.resource);
		}
		
		GuidePagerAdapter pagerAdapter	= new GuidePagerAdapter(views);
		
		pager.setAdapter(pagerAdapter);
		//设置滑动监听事件
		pager.setOnPageChangeListener(new PageChangeListener());
	}


	/**
	 * 初始化游动箭头
	 */
	private void initCursor() {
		// Needs tabCount from updateTabs and at least one enabled tab; with zero the integer
		// division throws ArithmeticException. The cursor image is made one slot wide.
		RelativeLayout.LayoutParams cursorParam = (RelativeLayout.LayoutParams) cursor
				.getLayoutParams();
		cursorParam.width = activity.getWindowManager().getDefaultDisplay()
				.getWidth()
				/ tabCount;
		cursor.setLayoutParams(cursorParam);

		tabWidth = activity.getWindowManager().getDefaultDisplay().getWidth()
				/ tabCount;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		startX = 0;

		// Example: a 1080-pixel display with three tabs gives tabWidth 360, secondTabX 360 and
		// thirdTabX 720. With two tabs, tabWidth and secondTabX are both 540.
		secondTabX = startX * 2 + tabWidth;

		thirdTabX = secondTabX * 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(startX, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/*
	 * 游动箭头的动画效果
	 */
	private void moveCursor(int targetTab) {
		// This early return also keeps the first showTab from animating when its tab is the one
		// updateTabs left in currentTab.
		if(targetTab == currentTab){
			return;
		}
		Animation anim = null;
		// Each case slides from the current tab's offset to the target's. With two tabs, resource
		// is always the second slot and the other tab is the first, so two-tab moves use only 0
		// and secondTabX.
		switch (targetTab) {
		case R.id.read:
			if(currentTab == R.id.life 
					|| (tabCount == 2 
							&& currentTab == R.id.resource)){
				anim = new TranslateAnimation(secondTabX, 0, 0, 0);
			}else if(currentTab == R.id.resource && tabCount == 3){
				anim = new TranslateAnimation(thirdTabX, 0, 0, 0);
			}
			break;
		case R.id.life:
			if(currentTab == R.id.read){
				anim = new TranslateAnimation(startX, secondTabX, 0, 0);
			}else if(currentTab == R.id.resource && tabCount == 3){
				anim = new TranslateAnimation(thirdTabX, secondTabX, 0, 0);
			}else if(currentTab == R.id.resource && tabCount == 2){
				anim = new TranslateAnimation(secondTabX, 0, 0, 0);
			}
			break;
		case R.id.resource:
			if(currentTab == R.id.read
					&& tabCount == 3){
				anim = new TranslateAnimation(startX, thirdTabX, 0, 0);
			}else if((currentTab == R.id.life 
					|| currentTab == R.id.read) 
					&& tabCount == 2){
				anim = new TranslateAnimation(startX, secondTabX, 0, 0);
			}else if(currentTab == R.id.life && tabCount == 3){
				anim = new TranslateAnimation(secondTabX, thirdTabX, 0, 0);
			}
			break;
		}
		
		currentTab = targetTab;
		
		anim.setFillAfter(true);
		anim.setDuration(300);
		cursor.startAnimation(anim);
	}

	/**
	 * Expects the inflated community layout as container. The steps below depend on their order:
	 * initCursor needs tabCount, and showTab needs the pager pages and tabIds.
	 */
	public void bindView(Context context,View container){
		super.init(context);
		PageUtil.setPageTag(context, "");
		this.rootView = container;
		titleBar = rootView.findViewById(R.id.community_title_bar);
		titleBar.setVisibility(View.GONE);
		communityTitleText = (TextView)rootView.findViewById(R.id.community_title_text);
		communityTitleText.setText(CommunityConfig.getTitle(context));
		
		readTabText = (TextView)rootView.findViewById(R.id.read);
		readTabText.setOnClickListener(this);
		lifeTabText = (TextView)rootView.findViewById(R.id.life);
		lifeTabText.setOnClickListener(this);
		resourceTabText = (TextView)rootView.findViewById(R.id.resource);
		resourceTabText.setOnClickListener(this);
		updateTabs();
		//初始化游动箭头
		cursor = (ImageView)rootView.findViewById(R.id.community_cursor);
		initCursor();//初始化游动箭头位置，即动画效果
		
		pager = (ViewPager)rootView.findViewById(R.id.fling_view);
		setupPager();
		
		// Config values 0, 1 and 2 become tab ids. Any other value is passed through unchanged,
		// and showTab then falls back to page 0 and its tab.
		int firstTab = CommunityConfig.getDefaultTab(context);
		switch(firstTab){
			case 0:
				firstTab=R.id.read;
				break;
			case 1:
				firstTab=R.id.life;
				break;
			case 2:
				firstTab=R.id.resource;
				break;
		}
		
		showTab(firstTab);
		
		
		//初始化主题数据
		EventManager.getInstance().register(this);
		onRelease();
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
		int titleBarBackColor = EventManager.getColor(context, "titlebar_back");
		titleBar.setBackgroundColor(titleBarBackColor);
		
		int titleTextColor = EventManager.getColor(context, "titlebar_title_text");
		communityTitleText.setTextColor(titleTextColor);
		
	}
	
	public void release(){
		EventManager.getInstance().unregister(this);
	}
	
	@Override
	public void onClick(View v) {
		// A tap on the tab that is already current does nothing. Other taps go through showTab, so
		// the pager and the cursor move together.
		switch (v.getId()) {
		case R.id.read:
			if(currentTab != R.id.read){
				showTab(R.id.read);
			}
			break;
		case R.id.life:
			if(currentTab != R.id.life){
				showTab(R.id.life);
			}
			break;
		case R.id.resource:
			if(currentTab != R.id.resource){
				showTab(R.id.resource);
			}
			break;
		}
		
		super.onClick(v);
	}

	class PageChangeListener  implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pageIndex) {
			int tabId = tabIds.get(pageIndex);
			selectTab(tabId);
		}
		
	}	

	/**
	 * Finds the page that holds tabId. An id that is not in tabIds leaves the index at 0, so the
	 * first enabled tab opens.
	 */
	private void showTab(int tabId){
		int viewIndex = 0;
		for(int i=0,size=tabIds.size(); i<size; i++){
			if(tabIds.get(i) == tabId){
				viewIndex = i;
				break;
			} 
		}
		// If setCurrentItem fires onPageSelected, selectTab runs twice for the same tab. The
		// second run only recolors the labels, because the page already exists and moveCursor
		// returns on the current tab.
		pager.setCurrentItem(viewIndex);
		selectTab(tabIds.get(viewIndex));
	}
}
