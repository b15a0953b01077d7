/*
 * Shows a forum board's child boards in a list and hands the user's choice back to the calling
 * activity as its result. init stores the title, child list and thread types, wires the title bar,
 * then loadForums fills the list through SubForumListAdapter. Tapping a row returns its title and
 * fid. Tapping the title opens a popup whose two entries either return a tolist flag or start
 * PlateThemeActivity under request code 204, whose successful result handleResult forwards
 * unchanged. popupWindow exists only after showPlatePopup, which the popup-entry cases in onClick
 * rely on.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.List;

public class PlateSubPage extends BaseActivityHelper implements AdapterView.OnItemClickListener{
	/** listview */
	private ListView listView = null;
	/** 从上一个页面传过来的数据 */
	private List<HomeChildren> forumChildren = null;
	private List<ThreadType> themeTypes =null;
	/** 上一个页面传过来的标题 */
	private String plateTitle;
	private LayoutInflater inflater = null;
	private PopupWindow popupWindow = null;
	private TextView titleView = null;
	
	/**
	 * Inflates a fresh popup on every title tap, and both entries send their clicks to onClick.
	 * The popup is focusable and given a background drawable, which on Android lets a touch
	 * outside it dismiss it.
	 */
	private void showPlatePopup(){
		View popupView = inflater.inflate(R.layout.plate_sub_inside_pop_window, null);
		popupView.findViewById(R.id.plate_sub_forum_list).setOnClickListener(this);		
		popupView.findViewById(R.id.plate_sub_theme_list).setOnClickListener(this);	
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the title bar, centered horizontally and pushed down by the
		// popup_padding_top dimension.
		popupWindow.showAtLocation((View) activity.findViewById(R.id.title_bar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int)context.getResources().getDimension(R.dimen.popup_padding_top));
		popupWindow.update();
	}
	
	
    /**
     * Only a successful result for request 204, the theme page started from onClick, is handled.
     * Its intent becomes this screen's result as is, so the caller receives the chosen theme
     * directly.
     */
    public void handleResult(int requestCode, int resultCode, Intent intent) {
    	// 204: 主题选择页的请求码
    	if (resultCode == Activity.RESULT_OK && requestCode == 204) {
    		activity.setResult(Activity.RESULT_OK, intent);
    		activity.finish();
    		onBack();
    	}
    }
	
	/**
	 * 初始化界面
	 */
	public void init(Context context,String title,List<HomeChildren> children,List<ThreadType> types) {
		super.init(context);
		activity.setContentView(R.layout.plate_sub_activity);
		forumChildren = children;
		themeTypes = types;
		plateTitle = title;
		inflater = LayoutInflater.from(context);	
		contentView = activity.findViewById(R.id.title_bar);
				
		imageLeft = (ImageView) activity.findViewById(R.id.btn_left);
		imageLeft.setVisibility(View.VISIBLE);
		imageLeft.setBackgroundResource(R.drawable.barbut_selector);
		imageLeft.setOnClickListener(this);
		
		titleView = (TextView) activity.findViewById(R.id.title_image);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(plateTitle);
		titleView.setOnClickListener(this);
		listView = (ListView) activity.findViewById(R.id.plate_sub_list);
		listView.setOnItemClickListener(this);
		// 预操作
		onRelease();		
		loadForums(children);
	}
	
	/**
	 * 按照数据要求加载界面
	 * 
	 * @param children
	 */
	public void loadForums(List<HomeChildren> children) {
		// The adapter is set only when the list is non-null and its string form is neither empty
		// nor the text null; otherwise the list keeps whatever adapter it had.
		if (children != null && !"".equals(children.toString())&& !"null".equals(children.toString())) {
			SubForumListAdapter adapter = new SubForumListAdapter(context, children);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {	
		super.onClick(v);	
		Intent intent = null;
		switch (v.getId()) {		
		case R.id.title_image:
            showPlatePopup();
		   break;
		case R.id.plate_sub_forum_list :
			popupWindow.dismiss();
			intent = new Intent();
			// The result carries only the tolist flag, with no title or fid.
			intent.putExtra("tolist", true);
		    activity.setResult(Activity.RESULT_OK,intent);
		    activity.finish();
		    onBack();
			break;
		case R.id.plate_sub_theme_list :
			popupWindow.dismiss();
			intent = new Intent(context,PlateThemeActivity.class);
			Bundle bundle = new Bundle();		
			// More than one thread type is required, so with exactly one the toast is shown
			// instead. The types are passed as their toString text under plateTheme.
			if(themeTypes.size()>1){
				intent.putExtra("title", plateTitle);
				bundle.putString("plateTheme", themeTypes.toString());		
				intent.putExtras(bundle);
				// Request code 204 is the value handleResult checks for.
				activity.startActivityForResult(intent, 204);
				animateEnter();
			}else{
				showToast(R.string.no_plate_theme);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		Intent intent = new Intent();
		intent.putExtra("title", forumChildren.get(location).getTitle());
		intent.putExtra("fid", forumChildren.get(location).getFid());
		activity.setResult(Activity.RESULT_OK,intent);
		activity.finish();
		animateExit();
	}

}
