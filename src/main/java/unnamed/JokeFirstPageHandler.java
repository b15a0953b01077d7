/*
 * Handles the first page of jokes on the owner's looper: code 1 shows loading, code 4 replaces the
 * list, adapter and page counters, and every other code shows the error view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/**
 * 第一页笑话的结果：列出笑话并记下页数，失败时加载区可点击重试
 */
class JokeFirstPageHandler extends Handler {
    final JokePage owner;

    JokeFirstPageHandler(JokePage owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.showLoadingView();
        } else if (msg.what == 4) {
            // This new list object is the one later pages append to, so a fresh adapter is built
            // around it.
            owner.jokes = (List<JokeDetailBean>) msg.obj;
            owner.currentPage = msg.arg1;
            owner.totalPages = msg.arg2;
            owner.jokeAdapter = new JokeAdapter(owner.context, owner.jokes);
            owner.jokeListView.setAdapter(owner.jokeAdapter);
            // An empty page shows the empty view even though the adapter is already set.
            if (owner.jokes.isEmpty()) {
                owner.showEmptyView();
            } else {
                owner.hideLoadingView();
            }
        } else {
            owner.showErrorView();
        }
    }
}
