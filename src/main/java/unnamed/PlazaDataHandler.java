/*
 * Switches PlazaFragment between its loading, content, empty and error views as messages from the
 * plaza request arrive.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 广场数据的Handler：没有数据或加载失败时，加载区可点击重新加载
 */
class PlazaDataHandler extends Handler {
    final PlazaFragment owner;

    PlazaDataHandler(PlazaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.showLoadingView();
                break;
            case 4:
                // parseJson receives the raw data text and returns whether it shows anything.
                // false falls back to the empty view.
                if (owner.parseJson((String) msg.obj)) {
                    owner.hideLoadingView();
                } else {
                    owner.showEmptyView();
                    owner.emptyLayout.setEnabled(true);
                }
                break;
            default:
                // Code 2 and every server error code end up here.
                owner.showErrorView();
                owner.emptyLayout.setEnabled(true);
                break;
        }
    }
}
