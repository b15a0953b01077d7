/*
 * Handles later joke pages on the owner's looper: it appends to the list the adapter already shows
 * and keeps the page counters in step.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/**
 * 下一页笑话的结果：追加到列表，标题栏进度条显示加载中
 */
class JokeNextPageHandler extends Handler {
    final JokePage owner;

    JokeNextPageHandler(JokePage owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Code 1 only turns the bar on; every other code turns it off first.
        if (msg.what == 1) {
            owner.loadProgressBar.setVisibility(View.VISIBLE);
            return;
        }
        owner.loadProgressBar.setVisibility(View.GONE);
        if (msg.what == 4) {
            owner.jokes.addAll((List<JokeDetailBean>) msg.obj);
            owner.currentPage = msg.arg1;
            owner.totalPages = msg.arg2;
            owner.jokeAdapter.notifyDataSetChanged();
        } else {
            // Every code other than 1 and 4, server codes included, shows the same no-network
            // toast.
            owner.showToast(R.string.no_net_and_check);
        }
    }
}
