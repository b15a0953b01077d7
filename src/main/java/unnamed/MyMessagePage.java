/*
 * Shows my notices. load asks PersonCenterLoader with the user token, and the page's handler
 * passes the result to showData, which builds two-line rows. A click either opens the thread or
 * shows a private message as a toast.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.motan.client.bean.NoticeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心"我的消息"页：我的帖子收到的回复和私信。服务器列出后即记为已读
 */
class MyMessagePage extends MyPostPage {
    List<NoticeBean> notices;

    MyMessagePage(Context context, RelativeLayout layout) {
        // Setup is done in the constructor, through the base init with the given layout.
        init(context, layout);
    }

    @Override
    String plateName() {
        return "我的消息";
    }

    @Override
    void load() {
        PersonCenterLoader.loadNotices(handler, PageUtil.getToken(context));
    }

    @Override
    void showData(Object data) {
        // The result arrives as an array; notices keeps the same order as the rows, so a click
        // position maps to its notice.
        notices = Arrays.asList((NoticeBean[]) data);
        if (notices.isEmpty()) {
            showEmptyView();
            return;
        }
        hideLoadingView();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (NoticeBean n : notices) {
            Map<String, String> row = new HashMap<String, String>();
            // Private messages ("pm") show their message text and other notices show their
            // subject; the second line is the author and date separated by two spaces.
            row.put("title", "pm".equals(n.getType()) ? n.getMessage() : n.getSubject());
            row.put("info", n.getAuthor() + "  " + n.getDateline());
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /**
     * 帖子回复打开该帖，私信只提示内容
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoticeBean n = notices.get(position);
        if ("pm".equals(n.getType())) {
            showToast(n.getAuthor() + "：" + n.getMessage());
        } else {
            // Opens the thread from one-element lists of the id and subject, starting at index 0.
            openThread(Collections.singletonList(n.getTid()), Collections.singletonList(n.getSubject()), 0);
        }
    }
}
