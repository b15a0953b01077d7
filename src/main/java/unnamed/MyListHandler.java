/*
 * Routes list-loading results for personal center pages to the page's views; the page itself
 * decides how data is shown, through showData.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity854.R;

/**
 * 个人中心各列表页的加载结果：1加载中，4显示数据，2网络错误，16未登录，其他显示服务器提示
 */
class MyListHandler extends Handler {
    private final MyPostPage page;

    MyListHandler(MyPostPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                page.showLoadingView();
                break;
            case 4:
                page.showData(msg.obj);
                break;
            case 2:
                page.showErrorView();
                break;
            case 16:
                page.showErrorView();
                // The text is set after showErrorView so it replaces the status text that call
                // left.
                page.statusText.setText(R.string.login_tip);
                break;
            default:
                page.showErrorView();
                // Other codes carry the server message in obj, as the loaders send it.
                page.statusText.setText((String) msg.obj);
                break;
        }
    }
}
