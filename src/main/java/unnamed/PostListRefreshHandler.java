/*
 * Applies the result of a pull-down refresh to PostListPage. Every handled code ends the
 * pull-to-refresh state. Code 4 replaces postsData, resets page to "1", and fills or creates the
 * adapter. The failure codes report through the same full-page hint or toast as PostListHandler.
 * Unlike PostListHandler, it leaves the loading view, cachedRootData, threadTypes, subForums and
 * notLoaded alone, and does not scroll or change list visibility.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostsDataBean;

/**
 * 下拉刷新帖子列表处理
 */
class PostListRefreshHandler extends Handler {

    final PostListPage page;

    PostListRefreshHandler(PostListPage page) {
        this.page = page;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        // Handler.handleMessage in the platform does nothing, so this call adds no behaviour
        // before the switch.
        super.handleMessage(msg);
        switch (msg.what) {
            // The page number is set to "1" instead of being read from the reply's page info. An
            // empty forum list is installed without any toast.
            case 4:
                //对获取的数据进行解析
                page.postsData = (PostsDataBean) msg.obj;
                //设置页码为1
                page.page = "1";
                //第一次成功加载
                if (page.adapter == null) {
                    //初始化适配器
                    page.adapter = new PostListAdapter(page.context, page.postsData.getForumlist());
                    //定义填充适配器
                    page.listView.setAdapter(page.adapter);
                } else {
                    //设置数据
                    page.adapter.setData(page.postsData.getForumlist());
                }
                //加载完成
                page.listView.onRefreshComplete();
                break;
            //没有加载到数据的处理
            case 2:
                //加载完成
                page.listView.onRefreshComplete();
                //如果没有加载到数据
                if (page.postsData == null) {
                    // With no earlier data, the full-page hint is shown and state 0 lets a tap
                    // reload. With data already shown, only a toast appears and the list stays as
                    // it was.
                    page.refreshHint.setVisibility(View.VISIBLE);
                    page.refreshHint.setText(R.string.no_data_and_click);
                    page.refreshText.setVisibility(View.VISIBLE);
                    page.refreshText.setText(R.string.load_error_tv);
                    page.state = 0;
                } else {
                    page.showToast(R.string.no_net_and_check);
                }
                break;
            //出错处理
            case 5:
                //加载完成
                page.listView.onRefreshComplete();
                //如果没有数据
                if (page.postsData == null) {
                    page.refreshHint.setVisibility(View.VISIBLE);
                    page.refreshHint.setText(R.string.no_data_and_click);
                    page.refreshText.setVisibility(View.VISIBLE);
                    page.refreshText.setText(R.string.load_error_tv);
                    // Code 5 is handled exactly like code 2.
                    page.state = 0;
                } else {
                    page.showToast(R.string.no_net_and_check);
                }
                break;
            case 7:
                //加载完成
                page.listView.onRefreshComplete();
                //获取提示信息
                String message = (String) msg.obj;
                //如果没有数据
                if (page.postsData == null) {
                    page.refreshHint.setVisibility(View.VISIBLE);
                    page.refreshHint.setText(R.string.back_to_the_previous_level);
                    page.refreshText.setVisibility(View.VISIBLE);
                    page.refreshText.setText(message);
                    // state 1 makes a tap on the hint leave the page. The message string from obj
                    // is shown in either branch.
                    page.state = 1;
                } else {
                    page.showToast(message);
                }
                break;
            case 16:
                //加载完成
                page.listView.onRefreshComplete();
                //如果没有数据
                if (page.postsData == null) {
                    page.refreshHint.setVisibility(View.VISIBLE);
                    page.refreshHint.setText(R.string.login);
                    page.refreshText.setVisibility(View.VISIBLE);
                    page.refreshText.setText(R.string.login_tip);
                    // state 2 makes a tap on the hint open login with request code 201.
                    page.state = 2;
                } else {
                    page.showToast(R.string.login_tip);
                }
                break;
            case 6:
                //加载完成
                page.listView.onRefreshComplete();
                //如果没有数据
                if (page.postsData == null) {
                    page.refreshHint.setVisibility(View.VISIBLE);
                    page.refreshHint.setText(R.string.login);
                    page.refreshText.setVisibility(View.VISIBLE);
                    page.refreshText.setText(R.string.load_error_tv);
                    // Code 6 also sets state 2, but it shows the load-error text instead of the
                    // login tip.
                    page.state = 2;
                } else {
                    page.showToast(R.string.load_error_tv);
                }
                break;
            default:
                break;
        }
    }
}
