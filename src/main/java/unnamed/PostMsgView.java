/*
 * Drives the new-thread screen. initView wires the layout's controls, starts a location lookup if
 * the stored preference allows it, and sets up image picking and voice input. sendPost validates
 * the title, content and chosen forum, fills threadBean and passes everything to the shared
 * PostSender with sendHandler, whose replies reset the sending state. loadThemeList feeds
 * ThemeListHandler, and the theme popup built on ThemeTreeAdapter then sets selectedFid,
 * selectedTypeId and the label. handleActivityResult takes results from the login and location
 * screens, and saveState/restoreState carry postData and picked images across recreation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.MyListView;

import java.util.List;

public class PostMsgView extends BasePostView {

	private View rootView = null;

	/**
	 * Picks what the refresh hint does in onClick: 0 retries sender setup, 1 leaves the screen,
	 * and any other value opens login.
	 */
	private int loadState = 0;

	private LocationHelper locationHelper = null;
	private TextView locationText = null;

	private VoiceInputHelper voiceHelper = null;

	private GridView picGrid = null;
	private ImagePicker imagePicker = null;

	private View loadingView;

	private TextView refreshHint;
	private TextView loginHint;
	PostDetailDataInfo postData;
	/**
	 * When true, sendPost sends null instead of the location label's text.
	 */
	private boolean locationDisabled;

	/**
	 * The theme popup opens only while this is true; otherwise a toast is shown.
	 */
	boolean themesLoaded = false;
	TextView themeText;
	List<HomeChildren> forumChildren = null;
	private ThemeTreeAdapter themeAdapter;
	private String selectedFid = null;
	private String selectedTypeId = null;
	String selectedPlate = null;
	PopupWindow subForumPopup = null;
	private TextView sendText;
	private View sendLoading = null;
	private PostSender sender;
	/**
	 * When true, a successful send reported with code 9 also finishes the activity.
	 */
	boolean finishOnSend = false;
	private Handler themeListHandler = new ThemeListHandler(this);

	protected Handler sendHandler = new PostMsgHandler(this);

	private LocationReceiver locationListener = new LocationReceiver();

	/**
	 * Null or empty text clears the label and shows the prompt hint instead. The underline flag is
	 * set in every case, so the label stays underlined.
	 */
	private void setLocationText(CharSequence text) {
		if (text == null || "".equals(text)) {
			locationText.setText("");
			locationText.setHint(R.string.please_input_location);
		} else {
			locationText.setText(text);
		}
		locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * The first theme type becomes the default label and tag; with no entries the label is left
	 * unchanged.
	 */
	private void showThemeType() {
		if (postData.getThemetype() != null && postData.getThemetype().size() > 0) {
			themeText.setVisibility(View.VISIBLE);
			themeText.setOnClickListener(this);
			themeText.setText(postData.getThemetype().get(0).getTypeName());
			themeText.setTag(postData.getThemetype().get(0).getTypeId());
		}
	}

	/**
	 * Pairs with hideSending, which the send handler calls. Until then, back presses and new sends
	 * are refused, and the send button stays disabled with the spinner shown.
	 */
	private void showSending() {
		sending = true;
		sendText.setEnabled(false);
		sendLoading.setVisibility(View.VISIBLE);
	}

	final void hideSending() {
		sending = false;
		sendText.setEnabled(true);
		sendLoading.setVisibility(View.GONE);

	}

	final void clearInput() {
		titleEdit.setText("");
		contentEdit.setText("");
		imagePicker.clear();
	}

	/**
	 * The image picker sees every result first, so its own request codes are handled whatever the
	 * branches below do. Code 313 is the login request from onClick: success hides both hints and
	 * sets up the sender again. Code 600 is the location screen.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		imagePicker.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 313) {
			refreshHint.setVisibility(View.GONE);
			loginHint.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
			initSender();
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 600) {
			String location = data.getStringExtra("adress");
			// The flag is overwritten on each location result, so picking an address after a
			// delete sends location again.
			locationDisabled = data.getBooleanExtra("delete", false);
			if (locationDisabled) {
				setLocationText("");
			} else if (!"".equals(location)) {
				setLocationText(location);
			}
		}
	}

	public void initView(Context context, View view) {
		super.init(context);
		// The lookup starts only when the stored value is exactly yes; otherwise location stays
		// off until a location result turns it on.
		if ("yes".equals(PageUtil.getValue(this.context, "location"))) {
			locationDisabled = false;
			locationHelper = new LocationHelper(this.context, locationListener);
			locationHelper.start();
		} else {
			locationDisabled = true;
		}
		this.rootView = view;
		imageLeft = (ImageView) rootView.findViewById(R.id.post_back);
		imageLeft.setVisibility(View.GONE);
		imageLeft.setOnClickListener(this);
		sendText = (TextView) rootView.findViewById(R.id.post_send_tv);
		sendText.setOnClickListener(this);
		rootView.findViewById(R.id.post_content_voice_iv).setOnClickListener(
				this);
		locationText = (TextView) rootView
				.findViewById(R.id.post_add_location_tv);
		setLocationText("");
		locationText.setOnClickListener(this);
		contentView = rootView.findViewById(R.id.post_title_bar);
		contentView.setOnClickListener(this);
		themeText = (TextView) rootView.findViewById(R.id.post_theme_tv);
		rootView.findViewById(R.id.post_theme_layout).setOnClickListener(this);
		titleEdit = (EditText) rootView.findViewById(R.id.post_title_et);
		contentEdit = (EditText) rootView.findViewById(R.id.post_content_et);
		picGrid = (GridView) rootView.findViewById(R.id.post_add_pic_gallery);
		imagePicker = new ImagePicker();
		imagePicker.attach(activity, picGrid);
		sendLoading = rootView.findViewById(R.id.post_send_loading);
		sendLoading.setVisibility(View.GONE);
		sendLoading.setOnClickListener(this);
		loadingView = rootView.findViewById(R.id.post_edit_layout);
		rightText = (TextView) rootView.findViewById(R.id.login_hint);
		refreshHint = (TextView) rootView.findViewById(R.id.click_to_refresh);
		loginHint = (TextView) rootView.findViewById(R.id.click_to_refresh_text);

		// Simple mode hides the location and voice controls and never creates voiceHelper, which
		// is why later voice calls check simple mode or null.
		if (MotanApplication.simpleMode) {
			locationText.setVisibility(View.GONE);
			rootView.findViewById(R.id.post_content_voice_iv).setVisibility(
					View.GONE);
		} else {
			voiceHelper = new VoiceInputHelper(context, contentEdit);
		}
		ConfigManager.getInstance(this.context).getEventManager().register(this);
		onRelease();
	}

	public void saveState(Bundle state) {
		state.putSerializable("postdatainfo", postData);
		if (imagePicker != null) {
			imagePicker.saveState(state);
		}
	}

	/**
	 * Presets the forum and starts loading the list for the popup. The back arrow becomes visible
	 * only here.
	 */
	public void setPlate(String plate, String fid, String typeId) {
		loadThemeList();
		selectedFid = fid;
		selectedTypeId = typeId;
		selectedPlate = plate;
		themeText.setText(selectedPlate);
		imageLeft.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRelease() {
		super.onRelease();
	}

	/**
	 * Must run after initView, because restoreView uses loadingView, themeText and the context set
	 * there.
	 */
	public void restoreState(Bundle state) {
		System.out.println("PostMsgView------onRestoreInstanceState");
		if (imagePicker != null) {
			imagePicker.restoreState(state);
		}
		postData = (PostDetailDataInfo) state.getSerializable("postdatainfo");
		restoreView();
	}

	public void loadThemeList() {
		ThemeListLoader loader = new ThemeListLoader(context);
		loader.load(themeListHandler);
	}

	public void initSender() {
		sender = PostSender.getInstance();
		sender.init(context);
	}

	public void restoreView() {
		sender = PostSender.getInstance();
		sender.init(context);
		loadingView.setVisibility(View.VISIBLE);
		showThemeType();
	}

	/**
	 * Checks run in order and stop at the first failure: a send in progress, empty title, empty
	 * content, then no forum. For example, a filled title and content with selectedFid still null
	 * only shows the choose-forum toast. The sender must already be set by initSender or
	 * restoreView.
	 */
	public void sendPost() {
		if (sending) {
			sendHandler.sendEmptyMessage(1);
		} else if ("".equals(titleEdit.getText().toString())) {
			showLongToast(R.string.subject_hint);
		} else if ("".equals(contentEdit.getText().toString())) {
			showLongToast(R.string.message_hint);
		} else if (selectedFid == null || "".equals(selectedFid)) {
			showLongToast(R.string.choose_theme);
		} else {
			threadBean.setSubject(titleEdit.getText().toString());
			threadBean.setMessage(contentEdit.getText().toString());
			threadBean.setFid(selectedFid);
			threadBean.setTypeid(selectedTypeId);
			showSending();
			// With location off, null goes to the sender, so no address is sent with the post.
			if (locationDisabled)
				sender.send(sendHandler, threadBean, postData, imagePicker,
						imagePicker.getImages(), null);
			else
				sender.send(sendHandler, threadBean, postData, imagePicker,
						imagePicker.getImages(), locationText.getText());

		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the give-up dialog's ids first, so its buttons keep working here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.post_back:
			handleBackPressed();
			break;
		case R.id.post_title_bar:
			KeyboardHelper.hideKeyboard(context, v);
			break;
		case R.id.post_send_tv:
			KeyboardHelper.hideKeyboard(context, v);
			String user = PageUtil.getLoginUser(context);
			if ("".equals(user)) {
				Intent i = new Intent(context, LoginActivity.class);
				activity.startActivityForResult(i, 101);
				animateEnter();
			} else {
				sendPost();
			}
			break;
		case R.id.post_theme_layout:
			if (themesLoaded) {
				KeyboardHelper.hideKeyboard(context, v);
				showThemePopup();
			} else {
				Toast.makeText(context, "还没有获取到板块列表信息", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.click_to_refresh:
			if (loadState == 0) {
				refreshHint.setVisibility(View.GONE);
				loginHint.setVisibility(View.GONE);
				initSender();
			} else if (loadState == 1) {
				refreshHint.setVisibility(View.GONE);
				loginHint.setVisibility(View.GONE);
				handleBackPressed();
			} else {
				gotoLoginForResult(313);
			}
			break;
		case R.id.login_hint:
			gotoLoginForResult(313);
			break;
		case R.id.load_layout:
			initSender();
			break;
		case R.id.post_content_voice_iv:
			if (!MotanApplication.simpleMode) {
				voiceHelper.show(rootView);
			}
			break;
		case R.id.post_add_location_tv:
			Intent locationIntent = new Intent(context, LocationActivity.class);
			activity.startActivityForResult(locationIntent, 600);
			animateEnter();
			break;
		case R.id.theme_type:
			showSubForumPopup();
			break;
		}
	}

	/**
	 * Reuses themeAdapter, so the list is empty until showThemePopup has created the adapter. The
	 * popup takes the label's width and sits just below it: getLocationInWindow gives the label's
	 * top-left corner, and the label's height is added to y.
	 */
	private void showSubForumPopup() {
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.sub_forum_pop_win, null);
		ListView subMenu = (ListView) popupView
				.findViewById(R.id.sub_forum_list);
		subMenu.setAdapter(themeAdapter);
		subMenu.setOnItemClickListener(new SubForumClickListener(this));
		subForumPopup = new PopupWindow(popupView, themeText.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		subForumPopup.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		themeText.getLocationInWindow(location); // 控件在窗口中的位置
		subForumPopup.showAtLocation(
				(View) activity.findViewById(R.id.post_msg_view), Gravity.LEFT
						| Gravity.TOP, location[0], location[1]
						+ themeText.getHeight());
		subForumPopup.update();
	}

	public void pauseVoice() {
		if (voiceHelper != null) {
			voiceHelper.onPause();
		}
	}

	/**
	 * Also stops the location lookup and the stat helper, not only voice input.
	 */
	public void destroyVoice() {
		ForumStatHelper.stop();
		if (locationHelper != null) {
			locationHelper.stop();
		}
		if (voiceHelper != null) {
			voiceHelper.onDestroy();
		}
	}

	public final class ThemeViewHolder {
		public TextView nameText;
		public ImageView markView;
	}

	/**
	 * Shows the forum tree as a flat list in which each entry's node level sets its indent and
	 * whether the mark icon shows. A tap on an entry whose node is above zero chooses that forum.
	 */
	class ThemeTreeAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		List<HomeChildren> children = null;

		public ThemeTreeAdapter(List<HomeChildren> children) {
			this.children = children;
		}

		@Override
		public int getCount() {
			return (children != null) ? children.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (children != null) ? children.get(position) : new Object();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ThemeViewHolder holder = new ThemeViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.post_theme_item_layout, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.theme_item_name);
				holder.markView = (ImageView) convertView
						.findViewById(R.id.theme_item_select_mark);
				holder.markView.setVisibility(View.GONE);
				convertView.setTag(holder);
			}

			ThemeViewHolder holder = (ThemeViewHolder) convertView.getTag();
			HomeChildren child = children.get(position);
			// A row tapped in this popup is tracked by selectedPosition. Until any tap it is -1,
			// and the row whose title and fid match the forum preset by setPlate is marked
			// instead.
			if (selectedPosition == position) {
				holder.markView.setSelected(true);
				holder.nameText.setSelected(true);
			} else {
				holder.markView.setSelected(false);
				holder.nameText.setSelected(false);
			}
			if (selectedFid != null && selectedPlate != null
					&& selectedPosition == -1) {
				if (selectedPlate.equals(child.getTitle())
						&& selectedFid.equals(child.getFid())) {
					holder.markView.setSelected(true);
					holder.nameText.setSelected(true);
				} else {
					holder.markView.setSelected(false);
					holder.nameText.setSelected(false);
				}
			}

			// Level-0 rows show no mark, and onItemClick ignores them.
			int nodeLevel = child.getNode();
			if (nodeLevel > 0) {
				holder.markView.setVisibility(View.VISIBLE);
			} else {
				holder.markView.setVisibility(View.GONE);
			}
			String indent = "";
			// Each level past 1 adds eight non-breaking spaces, which Html.fromHtml keeps. Node 3
			// gets 16 and node 1 gets none.
			for (int i = 1; i < nodeLevel; i++) {
				indent += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			}
			String level = indent + child.getTitle();

			// Leaf rows get a bracketed prefix after the indent: one for type sub and another for
			// an empty type. The title's HTML is flattened first, and the whole line is decoded
			// again below, which turns the nbsp indent into spaces.
			if (!child.isHasChild()) {
				String type = child.getType();
				if ("sub".equals(type)) {
					Spanned spanned = Html.fromHtml(child.getTitle());
					level = indent + "[子版块]" + spanned.toString();
				} else if ("".equals(type)) {
					Spanned spanned = Html.fromHtml(child.getTitle());
					level = indent + "[主题分类]" + spanned.toString();
				}
			}

			Spanned spannedTitle = Html.fromHtml(level);
			holder.nameText.setText(spannedTitle.toString());
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Only rows with node above zero can be chosen. The label shows the entry's full path,
			// and the popup closes. selectedPosition makes getView mark this row the next time the
			// popup opens.
			HomeChildren child = children.get(position);
			if (child.getNode() > 0) {
				selectedPosition = position;
				themeText.setText(child.getPath());
				selectedFid = child.getFid();
				selectedTypeId = child.getTypeid();
				themeListView.setSelection(position);
				themePopup.dismiss();
			}
		}

	}

	int selectedPosition = -1;
	PopupWindow themePopup = null;
	MyListView moreListView = null;
	int pageIndex = 0;

	ListView themeListView = null;

	/**
	 * The popup and its list are built once and then reused, so forumChildren is read only at the
	 * first open. Later opens just update and show it. The height is the space below the theme row
	 * minus 50 dp: for example, a 1280 px root, a row bottom at 300 and density 2 give 1280 - 300
	 * - 100 = 880 px.
	 */
	private void showThemePopup() {
		View themeRow = rootView.findViewById(R.id.post_theme_layout);
		if (themePopup == null) {
			int height = (int) (rootView.getHeight() - themeRow.getBottom() - 50 * context
					.getResources().getDisplayMetrics().density);
			themePopup = new PopupWindow(context);
			themePopup.setWidth(themeRow.getWidth());
			themePopup.setHeight(height);

			themeListView = new ListView(context);
			themeListView.setPadding(10, 0, 10, 20);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, height);
			themeListView.setLayoutParams(params);
			themeListView.setDivider(new BitmapDrawable());
			themeListView.setDividerHeight(2);
			themeListView
					.setBackgroundResource(R.drawable.write_post_forum_theme_bg);
			ThemeTreeAdapter adapter = new ThemeTreeAdapter(forumChildren);
			themeAdapter = adapter;
			themeListView.setAdapter(adapter);
			themeListView.setOnItemClickListener(adapter);
			themeListView
					.setSelector(R.drawable.common_list_bg_selector);
			themeListView.setDivider(context.getResources().getDrawable(
					R.drawable.write_post_forum_theme_div));
			themeListView.setDividerHeight(2);
			themePopup.setContentView(themeListView);
			themePopup.setBackgroundDrawable(new BitmapDrawable());
			themePopup.setFocusable(true);
			themePopup.setOutsideTouchable(false);
		}
		themePopup.update();
		themePopup.showAsDropDown(themeRow, 0, 0);
	}

	/**
	 * The first usable address updates the label and stops the lookup. A null result or a null
	 * address only shows an error toast and leaves the lookup running.
	 */
	class LocationReceiver implements BDLocationListener {
		private LocationReceiver() {
		}

		@Override
		public void onReceiveLocation(BDLocation loc) {
			if (loc == null) {
				Toast.makeText(context, R.string.get_location_error,
						Toast.LENGTH_SHORT).show();
			} else {
				String addr = loc.getAddrStr();
				if (addr == null) {
					Toast.makeText(context, R.string.get_location_error,
							Toast.LENGTH_SHORT).show();
				} else {
					String fAddr = addr;
					// Each literal "null" piece is removed and the ends are trimmed. For example,
					// "null Street 5" becomes " Street 5" and then "Street 5".
					if (addr.contains("null")) {
						fAddr = addr.replace("null", "").trim();
					} else {
						fAddr = addr.trim();
					}

					setLocationText(fAddr);
					locationHelper.stop();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}

}
