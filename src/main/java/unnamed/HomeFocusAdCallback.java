/*
 * Receives the recommended ads for the focus page and writes the result directly into the owner's
 * fields and views.
 */
package unnamed;

import android.view.View;

import com.motan.client.bean.AdBean;

import java.util.List;

/**
 * 首页推荐广告到达：有广告时装入画廊并显示标志点与标题，否则隐藏推荐区
 */
class HomeFocusAdCallback implements DataCallback {
    final HomeFocusPage owner;

    HomeFocusAdCallback(HomeFocusPage owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onData(Object data) {
        List<AdBean> ads = (List<AdBean>) data;
        // An empty list hides the whole recommend area and leaves the focus loading layout
        // untouched.
        if (ads.size() > 0) {
            owner.galleryAdapter = new RecommendGalleryAdapter(owner.context, ads);
            // 先装适配器：标志点按画廊的选中位置来选
            owner.recommendGallery.setAdapter(owner.galleryAdapter);
            owner.recommendLayout.setVisibility(View.VISIBLE);
            // Builds one title point per ad, so three ads give three points.
            owner.buildTitlePoints(ads.size());
            owner.focusLoadLayout.setVisibility(View.GONE);
        } else {
            owner.recommendLayout.setVisibility(View.GONE);
        }
    }
}
