/*
 * Feeds a Gallery with ad images that repeat endlessly: getCount reports Integer.MAX_VALUE and
 * positions wrap around by the number of ads. Each view shows a placeholder, is tagged with its
 * image URL, and asks NetImageLoader for the image. A cached bitmap is set at once. Otherwise
 * onImageLoaded later finds the view by that tag in the last parent seen, and getRealCount gives
 * the true number of ads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.motan.client.activity854.R;
import com.motan.client.bean.AdBean;

import java.util.List;

/**
 * 推荐画廊：数量极大以便无限滑动，位置按广告数取余；图片按地址加载，回来后按tag找到图
 */
class RecommendGalleryAdapter extends BaseAdapter implements ImageLoadCallback {
    private final Context context;
    private final List<AdBean> ads;
    private ViewGroup gallery;

    RecommendGalleryAdapter(Context context, List<AdBean> ads) {
        this.context = context;
        this.ads = ads;
    }

    int getRealCount() {
        return ads.size();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // With 3 ads, position 7 shows ads.get(1). An empty ad list makes the modulo throw
        // ArithmeticException.
        return ads.get(position % ads.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept for onImageLoaded to search by tag. Loads start only from getView, so it is set
        // before any callback arrives.
        gallery = parent;
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Reset first, so a recycled view does not keep the previous ad's image.
        image.setImageResource(R.drawable.ad_53);
        String url = ((AdBean) getItem(position)).getImgUrl();
        // The URL is used as both the image name and the tag, so the name passed back to
        // onImageLoaded matches the tag.
        image.setTag(url);
        // An empty URL keeps the placeholder.
        if (url.length() > 0) {
            Bitmap bitmap = NetImageLoader.getInstance().loadBitmap(url, url,
                    ImageLoadOptions.ImageType.TYPE_1, "_ad", 0, 0, true, this);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
        return image;
    }

    @Override
    public void onImageLoaded(String url, String imageName, Bitmap bitmap) {
        // Returns null when the view has scrolled away or has been reused for another URL, and the
        // bitmap is then not set on any view.
        ImageView image = (ImageView) gallery.findViewWithTag(imageName);
        if (image != null) {
            image.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageLoadFailed(String url, String imageName) {
    }
}
