/*
 * Drives a page made of a pull-to-refresh list and a header holding a recommendation gallery, with
 * a dropdown that picks which post type to load. initView wires the views and listeners, requests
 * ads, and fills titles and tabTypes in parallel. switchTab or switchTabAndLoad then calls
 * loadPosts, and the result arrives on homeHandler. The loaded posts live in focusData, which the
 * first-load, refresh and load-more handlers share. Those handlers redraw through updateList,
 * using the list adapter for tabs other than 4 and the grid adapter for tab 4. Clicks on gallery
 * or list items open thread details, a forum post list or a browser.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.view.PullToRefreshRightListView;
import com.motan.client.view.RecommendGallery;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFocusPage extends BaseActivityHelper implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private View focusBar = null;
	private TextView focusTypeView = null;
	private ImageView unreadMark;
	private Button imButton;
	private Button gameCenterButton;


	/**
	 * Stays null until the first post load that delivers code 4. The handlers test it for null to
	 * choose between the inline retry views and a toast.
	 */
	PostsDataBean focusData = null;
	PullToRefreshRightListView listView;
	LinearLayout focusLoadLayout;
	// 推荐
	RelativeLayout recommendLayout;
	private LinearLayout headerLayout;
	private TextView recommendTitle;
	private ViewPager pager;
	RecommendGallery recommendGallery = null;
	private RadioGroup titlePointGroup;
	RecommendGalleryAdapter galleryAdapter = null;
	// 帖子异步加载
	PostsLoader postsLoader;
	// 适配器
	ForumListAdapter normalAdapter;
	ForumGridAdapter gridAdapter;
	// 布尔判断量
	boolean needNewAdapter = false;
	/**
	 * Prevents overlapping load-more requests. HomeFocusPageListener sets it, and
	 * HomeFocusLoadMoreHandler or finishLoadMore clear it.
	 */
	boolean loadingMore = false;
	// 提示控件
	TextView clickToRefreshView;
	TextView clickToRefreshText;
	// 网络请求内容
	List<String> titles = new ArrayList<String>();// 标题
	List<String> tabTypes = new ArrayList<String>();// new hot...
	/**
	 * Index into titles and tabTypes. The value 4 also selects the grid adapter everywhere in this
	 * code.
	 */
	int currentTab = 0;
	long lastUpdateTime = 0;
	/**
	 * Page number held as a decimal string. switchTab resets it to "1" and HomeFocusPageListener
	 * increments it.
	 */
	String currentPage = "";

	/**
	 * Must run before any other method. It calls init on the base helper, looks up every view used
	 * later, and registers listeners. Pulling on the list stays disabled until HomeFocusHandler
	 * handles a message other than code 1.
	 */
	public void initView(Context context, ViewPager pager, View rootView) {
		super.init(context);
		this.pager = pager;

		// Top控件
		focusBar = rootView.findViewById(R.id.main_focus_bar);

		focusTypeView = (TextView) rootView.findViewById(R.id.main_focus_type);
		focusTypeView.setOnClickListener(this);

		unreadMark = (ImageView) rootView.findViewById(R.id.unread_msg_mark);
		imButton = (Button) rootView.findViewById(R.id.btn_mochat);
		imButton.setOnClickListener(this);

		// 如果无im服务，则隐藏掉
		if (AppConfig.imEnabled == false) {
			imButton.setVisibility(View.GONE);
			unreadMark.setVisibility(View.GONE);
		}

		gameCenterButton = (Button) rootView.findViewById(R.id.btn_gamecenter);
		gameCenterButton.setOnClickListener(this);
		gameCenterButton.setVisibility(View.GONE);

		// 推荐列表
		headerLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(
				R.layout.right_list_header, null);
		recommendLayout = (RelativeLayout) headerLayout
				.findViewById(R.id.recommend_layout);
		titlePointGroup = (RadioGroup) headerLayout
				.findViewById(R.id.title_point);
		recommendTitle = (TextView) headerLayout
				.findViewById(R.id.recommend_title);
		recommendGallery = (RecommendGallery) headerLayout
				.findViewById(R.id.recommend_gallery);
		recommendGallery.setSpacing(6);
		recommendGallery.setViewPager(this.pager);
		recommendGallery.setOnItemClickListener(this);
		recommendGallery.setOnItemSelectedListener(this);
		// With fling callbacks off, onItemSelected, which updates the title points and caption,
		// runs once the gallery settles rather than for every item passed during a fling.
		recommendGallery.setCallbackDuringFling(false);
		recommendGallery.setFocusable(false);

		// 加载layout
		focusLoadLayout = (LinearLayout) rootView
				.findViewById(R.id.focus_load_layout);
		// 加载数据控件
		emptyLayout = (LinearLayout) headerLayout
				.findViewById(R.id.right_load_data);
		loadingBar = (ProgressBar) headerLayout
				.findViewById(R.id.right_load_pb);
		statusText = (TextView) headerLayout.findViewById(R.id.right_load_tv);

		// 点击刷新
		clickToRefreshView = (TextView) rootView
				.findViewById(R.id.click_to_refresh);
		clickToRefreshText = (TextView) rootView
				.findViewById(R.id.click_to_refresh_text);
		clickToRefreshView.setOnClickListener(this);

		// 列表
		listView = (PullToRefreshRightListView) rootView
				.findViewById(R.id.right_list);
		// This header shifts the positions that item clicks report. onItemClick undoes the shift
		// by subtracting 2.
		listView.addHeaderView(headerLayout);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setPullEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setFocusable(false);

		// 请求广告数据
		requestFocusData(false);

		// 网络请求相应的内容
		// 最新
		titles.add("");
		// titles and tabTypes are filled in pairs, so one index picks both a menu title and its
		// request type. Index 4 is the fifth pair.
		tabTypes.add("new");
		// 热门
		titles.add("");
		tabTypes.add("hot");
		// 回复
		titles.add("");
		tabTypes.add("reply");
		// 精华
		titles.add("");
		tabTypes.add("digest");
		titles.add("");
		tabTypes.add("");

		// 初始化标题
		focusTypeView.setText(titles.get(currentTab));

		EventManager.getInstance().register(this);

		onRelease();
	}

	@Override
	public void onRelease() {
		super.onRelease();
	}

	/**
	 * Asks AdLoader for ads asynchronously, with the result delivered to HomeFocusAdCallback.
	 * initView passes false, and the click-to-refresh button passes true to force a new request.
	 */
	private void requestFocusData(boolean isForceRequest) {
		// 异步请求广告
		AdLoader adLoader = AdLoader.getInstance();
		adLoader.setContext(context);
		adLoader.loadAds(new Handler(), isForceRequest, "2",
				new HomeFocusAdCallback(this));
	}

	// 更新列表
	final void updateList() {
		// 各版块
		if (currentTab != 4) {
			// 最新、热门、回复、精华
			if (!needNewAdapter && null != normalAdapter) {
				// An existing adapter is only handed the new list when needNewAdapter is false;
				// otherwise a new adapter is created and attached. needNewAdapter is not cleared
				// here, so a set flag makes every call rebuild the adapter.
				normalAdapter.setDataList(focusData.getForumlist());
				listView.resetState();
				listView.notifyDataLoaded();
			} else {
				normalAdapter = new ForumListAdapter(context,
						focusData.getForumlist());
				listView.setAdapter(normalAdapter);
				listView.resetState();
				listView.notifyDataLoaded();
			}

		} else {
			if (!needNewAdapter && null != gridAdapter) {
				gridAdapter.setDataList(focusData.getForumlist());
				listView.resetState();
				listView.notifyDataLoaded();
			} else {
				gridAdapter = new ForumGridAdapter(context, listView,
						focusData.getForumlist());
				listView.setAdapter(gridAdapter);
				listView.resetState();
				listView.notifyDataLoaded();
			}
		}
	}

	/**
	 * Common end of a pull-to-refresh. It hides the retry views, then calls onRefreshComplete
	 * before resetState.
	 */
	final void finishRefresh() {
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.resetState();
	}

	// 完成加载更多
	final void finishLoadMore() {
		// Besides resetting the list, this clears loadingMore so HomeFocusPageListener accepts the
		// next request.
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		listView.onLoadMoreComplete();
		listView.resetState();
		loadingMore = false;
	}

	// 刷新用Handler
	Handler refreshHandler = new HomeFocusRefreshHandler(this);

	private PullToRefreshRightListView.OnRefreshListener refreshListener = new HomeFocusRefreshListener(this);

	/**
	 * 加载更多监听
	 */
	private PullToRefreshRightListView.OnLoadMoreListener loadMoreListener = new HomeFocusPageListener(this);
	// 加载更多用Handler
	Handler loadMoreHandler = new HomeFocusLoadMoreHandler(this);

	// 更新标志条数
	final void buildTitlePoints(int count) {
		// Builds one radio point for each of the count gallery items, with the loop index as each
		// point's view id. The point checked is the selected position modulo count. For example,
		// count 3 with selected position 7 checks point 1. count must be above zero, or the modulo
		// throws.
		titlePointGroup.removeAllViews();
		titlePointGroup.clearCheck();

		// 单选按钮
		for (int i = 0; i < count; i++) {
			RadioButton titlePoint = (RadioButton) LayoutInflater.from(context)
					.inflate(R.layout.recommend_title_point, null);
			titlePoint.setId(i);
			titlePoint.setHeight(context.getResources().getDimensionPixelSize(
					R.dimen.recommend_rb_w));
			titlePointGroup.addView(titlePoint);
		}
		((RadioButton) titlePointGroup.getChildAt(recommendGallery
				.getSelectedItemPosition() % count)).setChecked(true);

		// 更新标题
		AdBean ad = (AdBean) galleryAdapter.getItem(recommendGallery
				.getSelectedItemPosition());
		// The caption comes from the ad at the gallery's raw selected position, not the reduced
		// one.
		recommendTitle.setText(ad.getAdTitle());
	}

	/**
	 * Resets paging to "1", records the tab, and loads its first page through homeHandler. No
	 * loading view is shown here.
	 */
	public void switchTab(int typeCode) {
		currentPage = "1";
		this.currentTab = typeCode;
		focusTypeView.setText(titles.get(currentTab));

		postsLoader = PostsLoader.getInstance();
		postsLoader.setContext(context);

		loadPosts(tabTypes.get(currentTab));
	}

	DropdownPopup.OnMenuSelectListener typeSelectListener = new HomeFocusTypeCallback(this);

	// 调用切换TAB并加载帖子信息
	public void switchTabAndLoad(int typeCode) {
		// Shows the loading view and hides the retry views, then loads the given type. currentTab
		// and currentPage are left unchanged, so loadPosts saves the previous tab index and
		// requests whatever page is current.
		showLoadingView();
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);

		focusTypeView.setText(titles.get(typeCode));
		loadPosts(tabTypes.get(typeCode));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry forces a new ad request and reloads the current tab from page "1". focusLoadLayout
		// is shown only when no posts are loaded and the recommendation layout is GONE.
		case R.id.click_to_refresh:

			clickToRefreshView.setVisibility(View.GONE);
			clickToRefreshText.setVisibility(View.GONE);
			requestFocusData(true);
			switchTab(currentTab);
			if (null == focusData
					&& recommendLayout.getVisibility() == View.GONE) {
				focusLoadLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.main_focus_type:
			DropdownPopup.showCheckMenu(context, focusBar, titles, typeSelectListener,
					currentTab);
			break;
		// Opens IMInfoService and MainActivity only when all of these hold: AppConfig.imEnabled is
		// set, PageUtil returns a non-empty login user, and the three stored tokens are non-empty.
		// It connects first if MessageManager reports no connection. If any token is missing, the
		// stored user info is cleared and the login screen opens with request code 101.
		case R.id.btn_mochat:

			if (AppConfig.imEnabled == false) {
				imButton.setVisibility(View.GONE);
			} else if (AppConfig.imEnabled && !"".equals(PageUtil.getLoginUser(context))) {

				String imName = PageUtil.getValue(context, "im_name");
				String imToken = PageUtil.getValue(context, "im_token");
				String ryToken = PageUtil.getValue(context, "ry_token");

				if (!TextUtils.isEmpty(imName)
						&& !TextUtils.isEmpty(imToken)
						&& !TextUtils.isEmpty(ryToken)) {

					if (!MessageManager.getInstance().isConnected()) {
						super.showToast("");
						RongBaseContext.getInstance().connect(activity,
								ryToken);
					}
					activity.startService(new Intent(activity,
							IMInfoService.class));
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
				} else { // 未登录
					PageUtil.clearUserInfo(context);

					// 登陆页面
					Intent intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent, 101);
					animateEnter();
				}
			} else { // 还未登录
				// With no logged-in user, MessageManager is reset before the login screen opens
				// with the same request code 101.
				MessageManager.getInstance().reset(context);

				// 登陆页面
				Intent intent = new Intent(context, LoginActivity.class);
				activity.startActivityForResult(intent, 101);
				animateEnter();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (parent == recommendGallery) {
			AdBean ad = (AdBean) galleryAdapter.getItem(position);

			// 统计推荐信息点击情况
			AdLoader.getInstance().reportClick(ad.getAdID());

			// 2:跳转帖子详情;7:跳转版块列表;其他:跳转浏览器
			String adType = ad.getAdType();
			if ("2".equals(adType)) {
				Intent intent = new Intent(context, ThreadDetailActivity.class);

				ArrayList<String> tidlist = new ArrayList<String>();
				ArrayList<String> titlelist = new ArrayList<String>();
				tidlist.add(ad.getTid());
				titlelist.add(ad.getAdTitle());
				intent.putStringArrayListExtra("tids", tidlist);
				intent.putStringArrayListExtra("titleNameList", titlelist);
				intent.putExtra("plateName",
						context.getString(R.string.merge_home_news));

				activity.startActivity(intent);

				animateEnter();

			} else if ("7".equals(adType)) {
				// 跳转至原生普通版块列表
				Intent intent = new Intent(context, PostsListActivity.class);
				String plateId = ad.getFid();
				intent.putExtra("", plateId);
				intent.putExtra("title", "");
				activity.startActivity(intent);

				animateEnter();

			} else {
				// 跳转至浏览器
				Uri uri = null;
				try {
					// If parsing throws, uri stays null and the view intent is still sent, with no
					// data.
					uri = Uri.parse(ad.getWebUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// The first attempt targets the browser activity by its explicit class name.
					// If that start throws, the same view intent is sent again without a target so
					// the system resolves a handler.
					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					context.startActivity(intent);

					animateEnter();

				} catch (Exception e) {
					// 如果没有默认浏览器则会报错，再重试一次
					intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);

					animateEnter();

					e.printStackTrace();
				}
			}
		} else if (parent == listView) {

			// 为什么是2，因为有个header
			if (position - 2 < 0) {
				return;
			} else {
				// For example, position 5 becomes data index 3. Positions 0 and 1 returned above
				// without doing anything.
				position = position - 2;
			}

			Map<String, Object> item = null;
			if (currentTab != 4) {
				// 点击区域超出范围(主体中)
				if (position < 0 || position > normalAdapter.getCount() - 1)
					return;
				item = normalAdapter.getItemData(position);
			} else {
				// 点击区域超出范围(主体中)
				if (position < 0 || position > gridAdapter.getCount() - 1)
					return;
				item = gridAdapter.getItemData(position);
			}

			PostsBean postItem = (PostsBean) item
					.get("");
			// The flag is kept in the row's map, so the read state stays with the data and not
			// with the recycled view. The title colour is changed only on the first click.
			boolean isClick = (Boolean) item.get("isClick");

			if (!isClick) {
				item.put("isClick", true);
				TextView title = (TextView) view
						.findViewById(R.id.post_title);
				title.setTextColor(context.getResources().getColor(
						R.color.post_title_click));
			}

			CacheBean cacheBean = new CacheBean();
			// The cache id is built from AppConfig.getUid() and the thread id. The entry stores
			// the post's toString output and the current time in milliseconds.
			cacheBean.setCid(AppConfig.getUid()
					+ postItem.getTid());
			cacheBean.setJsonData(postItem.toString());
			cacheBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
			cacheBean.setType("read");

			// 插入到数据库 save 为插入缓存
			CacheManager.save(context, cacheBean);

			CacheManager.trim(context, 21, new String[] { "read" });

			ArrayList<String> tidlist = new ArrayList<String>();
			ArrayList<String> titlelist = new ArrayList<String>();
			// Every loaded thread id and subject is passed in adapter order, along with the
			// clicked index. The detail screen therefore receives the whole current list, not only
			// the clicked post.
			for (Map<String, Object> obj : currentTab != 4 ? normalAdapter
					.getDataList() : gridAdapter.getDataList()) {
				PostsBean post = (PostsBean) obj
						.get("");
				tidlist.add(post.getTid());
				titlelist.add(post.getSubject());
			}
			Intent intent = new Intent(context, ThreadDetailActivity.class);
			intent.putStringArrayListExtra("tids", tidlist);
			intent.putStringArrayListExtra("titleNameList", titlelist);
			intent.putExtra("position", position);
			intent.putExtra("plateName",
					context.getString(R.string.merge_home_news));

			activity.startActivity(intent);

			animateEnter();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 更新选中标志
		RadioButton titlePoint = (RadioButton) titlePointGroup
				.getChildAt(recommendGallery.getSelectedItemPosition()
						% galleryAdapter.getRealCount());
		// Points were built one per real item, so the raw gallery position is reduced modulo
		// getRealCount, which must be above zero.
		titlePoint.setChecked(true);
		// 更新标题
		AdBean ad = (AdBean) galleryAdapter.getItem(position);
		recommendTitle.setText(ad.getAdTitle());

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void updateUnreadMark() {
		if (MessageManager.getUnreadCount() > 0) {
			unreadMark.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space in the top bar, so the bar's
			// layout does not shift.
			unreadMark.setVisibility(View.INVISIBLE);
		}
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}


	public void loadPosts(String type) {

		// Results go to homeHandler. The false flag marks a replacing load, as opposed to the
		// append mode that HomeFocusPageListener passes as true.
		postsLoader = PostsLoader.getInstance();
		postsLoader.loadPosts(homeHandler, type, currentPage, false);
		// The tab index is saved as a string under "focus_currentType" after every request.
		PageUtil.saveValue(context, "focus_currentType", currentTab + "");
	}

	// 加载帖子用Handler
	private Handler homeHandler = new HomeFocusHandler(this);

}
