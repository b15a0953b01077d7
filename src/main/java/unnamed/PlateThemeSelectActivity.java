/*
 * Lists a board's thread types as tappable tags in a wrapping layout and returns the chosen type
 * to the calling activity. populateThemes inflates one tag per type and uses its index as the view
 * ID. onClick reads that ID back to pick the type from themeTypes, so both must refer to the same
 * list, as init ensures.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.AutoBrLayout;

import java.util.List;

/**
 * 论坛版块主题选择页
 */
public class PlateThemeSelectActivity extends BaseActivityHelper {
	/** 从上一个页面传过来的数据 */
	private List<ThreadType> themeTypes = null;
	/** 主题容器 */
	private AutoBrLayout themeLayout = null;
	/** inflater */
	private LayoutInflater inflater = null;

	/**
	 * 初始化界面
	 */
	public void init(Context context, String title, List<ThreadType> types) {
		// 初始化页面
		super.init(context);
		activity.setContentView(R.layout.plate_theme_activity);
		themeTypes = types;
		inflater = LayoutInflater.from(context);
		// 设置顶部区域
		contentView = activity.findViewById(R.id.title_bar);

		imageLeft = (ImageView) activity.findViewById(R.id.btn_left);
		imageLeft.setVisibility(View.VISIBLE);
		imageLeft.setBackgroundResource(R.drawable.barbut_selector);
		imageLeft.setOnClickListener(this);
		// 设置标题
		titleText = (TextView) activity.findViewById(R.id.title_text);
		titleText.setText(title);

		// 主题容器
		themeLayout = (AutoBrLayout) activity.findViewById(R.id.autobr_linearlayout);
		// 预操作
		onRelease();
		populateThemes(types);
	}

	/**
	 * 用数据填充主题列表
	 * 
	 * @param types
	 */
	public void populateThemes(List<ThreadType> types) {
		if (types != null && !"".equals(types.toString())&& !"null".equals(types.toString())) {
			for (int i = 0; i < types.size(); i++) {
				View tagView = inflater.inflate(R.layout.plate_theme_item, null);
				// Views get IDs 0, 1, 2 and so on, matching the list index onClick uses.
				tagView.setId(i);
				TextView themeTitle = (TextView) tagView.findViewById(R.id.plate_theme_title);
				// fromHtml turns the title's markup into plain text before display.
				themeTitle.setText(Html.fromHtml(types.get(i).getTitle()).toString());
				TextView themePosts = (TextView) tagView.findViewById(R.id.plate_theme_todaypost);
				themePosts.setText(types.get(i).getNums());
				tagView.setOnClickListener(this);
				themeLayout.addView(tagView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back button goes to the base handler, and any other clicked view is a tag whose ID
		// is the type's index. The result holds that type's title and typeid.
		if (v.getId() == R.id.btn_left) {
			super.onClick(v);
		} else {
			int index = v.getId();
			Intent intent = new Intent();
			intent.putExtra("title", themeTypes.get(index).getTitle());
			intent.putExtra("typeid", themeTypes.get(index).getTypeid());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			onBack();
		}
	}
}
