/*
 * Binds ThreadDetailPage's posts to rows: floor, author, time, message in the chosen font size,
 * optional location, a reply button and the post's images. Rows are recycled through ViewHolder.
 * Image views are rebuilt on each bind and filled either at once from NetImageLoader or later in
 * onImageLoaded, which finds the view by its tag in the page's list. Reply taps hand the row's
 * bean to page.dataCallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.ThreadDetailBean;

import java.util.List;

/**
 * 帖子的楼层列表；正文字号按设置(l小、h大、其余中)，正文下是这一楼的图片，每楼的回复按钮交给页面的dataCallback
 */
class ThreadDetailAdapter extends BaseAdapter implements View.OnClickListener, ImageLoadCallback {
	private final Context context;
	private final ThreadDetailPage page;
	private List<ThreadDetailBean> list;

	ThreadDetailAdapter(Context context, List<ThreadDetailBean> list, ThreadDetailPage page) {
		this.context = context;
		this.list = list;
		this.page = page;
	}

	void setData(List<ThreadDetailBean> list) {
		this.list = list;
		// Swaps in the new list and redraws. The list is kept by reference, so later edits to it
		// show on the next redraw.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.thread_detail_item, parent, false);
			holder = new ViewHolder();
			holder.floor = (TextView) convertView.findViewById(R.id.thread_item_floor);
			holder.author = (TextView) convertView.findViewById(R.id.thread_item_author);
			holder.dateline = (TextView) convertView.findViewById(R.id.thread_item_dateline);
			holder.message = (TextView) convertView.findViewById(R.id.thread_item_message);
			holder.location = (TextView) convertView.findViewById(R.id.thread_item_location);
			holder.reply = (TextView) convertView.findViewById(R.id.thread_item_reply);
			// One listener serves all rows; the bean travels in the button's tag, which is set on
			// every bind.
			holder.reply.setOnClickListener(this);
			holder.pics = (LinearLayout) convertView.findViewById(R.id.thread_item_pics);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThreadDetailBean bean = list.get(position);
		// Floor 3, for example, is shown as "3楼".
		holder.floor.setText(bean.getFloor() + "楼");
		holder.author.setText(bean.getAuthor());
		holder.dateline.setText(bean.getDateline());
		holder.message.setText(bean.getMessage());
		String fs = PageUtil.getFontSize(context);
		// A setting of "l" gives 14sp and "h" gives 20sp; anything else, including null, gives
		// 17sp.
		holder.message.setTextSize("l".equals(fs) ? 14 : "h".equals(fs) ? 20 : 17);
		holder.location.setText(bean.getLocation());
		// Only an exact empty string hides the location.
		holder.location.setVisibility("".equals(bean.getLocation()) ? View.GONE : View.VISIBLE);
		holder.reply.setTag(bean);
		// A recycled row still holds the previous post's images, so they are removed before this
		// post's are added.
		holder.pics.removeAllViews();
		for (String url : bean.getPics()) {
			ImageView pic = new ImageView(context);
			pic.setAdjustViewBounds(true);
			pic.setPadding(0, 6, 0, 0);
			// The default drawable shows until a bitmap arrives; the URL tag lets onImageLoaded
			// find this view later.
			pic.setImageResource(R.drawable.ad_53);
			pic.setTag(url);
			// When loadBitmap returns a bitmap it is shown at once. This adapter is also passed as
			// the callback for a load that finishes later.
			Bitmap bitmap = NetImageLoader.getInstance().loadBitmap(url, url,
					ImageLoadOptions.ImageType.TYPE_0, "_pic", 0, 0, false, this);
			if (bitmap != null) {
				pic.setImageBitmap(bitmap);
			}
			holder.pics.addView(pic);
		}
		return convertView;
	}

	@Override
	public void onImageLoaded(String url, String imageName, Bitmap bitmap) {
		// Looks in the page's list for a view tagged with imageName. If the row has been recycled
		// or scrolled away, none is found and the bitmap is not shown. If two images share a tag,
		// only the first match is updated.
		ImageView pic = (ImageView) page.listView.findViewWithTag(imageName);
		if (pic != null) {
			pic.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onImageLoadFailed(String url, String imageName) {
	}

	@Override
	public void onClick(View v) {
		// Passes the ThreadDetailBean stored in the reply button's tag.
		page.dataCallback.onData(v.getTag());
	}

	static class ViewHolder {
		TextView floor, author, dateline, message, location, reply;
		LinearLayout pics;
	}
}
