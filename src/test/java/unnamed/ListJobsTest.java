/*
 * Robolectric tests cover PostsListActivity: paging down and pulling to refresh, tapping a thread,
 * the title menu's sub-forum and thread-type pickers, the favourite star, writing a thread, and
 * the retry hint's three outcomes. The static helpers read rows past the list's one header view
 * and send slow drags by hand; none of them waits, so the tests call server.await() after each
 * load. Child screens (PlateSubActivity, PlateThemeActivity, LoginActivity, PostMsgActivity) are
 * built from the intent the list started, and their result is handed back with receiveResult.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.PostsBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    Activity open(String fid) {
        // The list screen reads the forum id and the title from these extras.
        Intent intent = new Intent().putExtra("fid", fid).putExtra("title", "本地生活");
        Activity a = Robolectric.buildActivity(PostsListActivity.class, intent).setup().get();
        server.await();
        return a;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.posts_listview);
    }

    /** Rows shown (not the header), and the subject of row i. */
    static int rows(Activity a) {
        // getCount counts the one header as well, so eleven entries mean ten rows.
        return list(a).getCount() - 1;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String subject(Activity a, int i) {
        // Position i + 1 skips the header; each item is a map holding its PostsBean under "pb".
        return ((PostsBean) ((Map<?, ?>) list(a).getItemAtPosition(i + 1)).get("pb")).getSubject();
    }

    /** A finger drag on v from y0 to y1, slow enough for no fling. */
    static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        // Five moves 300 ms apart at a fixed x of 100, then UP at 1800 ms; from 400 to 0 the moves
        // reach 320, 240, 160, 80 and 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1800, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** Drags up until the last row shows (a load started there holds off further loads). */
    static void toBottom(ListView list) {
        // Six upward drags of 400 px each, with no wait between them; callers await afterwards.
        for (int i = 0; i < 6; i++) {
            drag(list, 400, 0);
        }
    }

    static Intent started(Activity a, Class<?> c) {
        // Takes the next started activity, checks its class, and returns the intent for its extras
        // or for receiveResult.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    static View popup() {
        // Popups are tracked on the application shadow; the latest one is the menu just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void pick(int index) {
        ((ListView) popup()).performItemClick(null, index, 0);
    }

    @Test
    public void bottomAppendsNextPagesAndPullDownReloadsFirst() {
        Activity a = open("101");
        // The first page has ten rows, with this subject on top.
        assertEquals(10, rows(a));
        assertEquals("周边徒步路线分享", subject(a, 0));
        toBottom(list(a));
        server.await();
        // The next page adds four rows, 14 in all, and ends on 周末去哪儿玩.
        assertEquals(14, rows(a));
        assertEquals("周末去哪儿玩", subject(a, 13));
        toBottom(list(a));
        // Nothing is left to load, so the load_over toast shows.
        assertEquals(a.getString(R.string.load_over), ShadowToast.getTextOfLatestToast());
        // Back to the first row, so the downward drag from y 10 to 400 starts at the top of the
        // list.
        list(a).setSelection(0);
        server.await();
        drag(list(a), 10, 400);
        server.await();
        // The pull reloads only the first page, back to ten rows, and sets the last-updated label.
        assertEquals(10, rows(a));
        assertTrue(text(a, R.id.head_lastUpdatedTextView).startsWith(a.getString(R.string.lately_refresh)));
    }

    @Test
    public void tappedThreadTurnsReadIsCachedAndOpensDetail() {
        Activity a = open("101");
        // Children are only the visible rows, hence the offset; position 3 is the third post after
        // the header, which gives detail position 2.
        View row = list(a).getChildAt(3 - list(a).getFirstVisiblePosition());
        list(a).performItemClick(row, 3, 0);
        TextView title = (TextView) row.findViewById(R.id.post_title);
        assertEquals(a.getResources().getColor(R.color.post_title_click), title.getCurrentTextColor());
        Intent next = started(a, ThreadDetailActivity.class);
        assertEquals(10, next.getStringArrayListExtra("tids").size());
        assertEquals(2, next.getIntExtra("position", -1));
        String tid = next.getStringArrayListExtra("tids").get(2);
        // The thread is cached under the cid prefix plus "tid=" and its id, and the cached JSON
        // contains that id.
        assertTrue(CacheManager.readCache(a, AppConfig.getCidPrefix() + "tid=" + tid).getJsonData().contains(tid));
    }

    @Test
    public void titleMenuSubForumAndBackToTheForumList() {
        Activity a = open("101");
        a.findViewById(R.id.post_list_title).performClick();
        // Entry 1 of the title menu starts the sub-forum picker, which lists one forum.
        pick(1);
        Intent toSub = shadowOf(a).getNextStartedActivity();
        Activity sub = Robolectric.buildActivity(PlateSubActivity.class, toSub).setup().get();
        ListView forums = (ListView) sub.findViewById(R.id.plate_sub_list);
        assertEquals(1, forums.getCount());
        forums.performItemClick(null, 0, 0);
        assertTrue(sub.isFinishing());
        // Handing the picker's result back under the list's own request runs the list's result
        // handling.
        shadowOf(a).receiveResult(toSub, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        server.await();
        // The list now shows the sub-forum's one thread and its name in the title.
        assertEquals(1, rows(a));
        assertEquals("家常红烧肉做法", subject(a, 0));
        assertEquals("美食", text(a, R.id.post_list_title));
        a.findViewById(R.id.post_list_title).performClick();
        // Entry 0 returns to the parent forum: ten rows and its own title.
        pick(0);
        server.await();
        assertEquals(10, rows(a));
        assertEquals("本地生活", text(a, R.id.post_list_title));
    }

    @Test
    public void titleMenuThreadTypeAndSubForumPickerPopup() {
        Activity a = open("101");
        a.findViewById(R.id.post_list_title).performClick();
        // Entry 2 starts the thread-type screen, which shows two tags.
        pick(2);
        Intent toTheme = shadowOf(a).getNextStartedActivity();
        Activity theme = Robolectric.buildActivity(PlateThemeActivity.class, toTheme).setup().get();
        ViewGroup tags = (ViewGroup) theme.findViewById(R.id.autobr_linearlayout);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        shadowOf(a).receiveResult(toTheme, Activity.RESULT_OK, shadowOf(theme).getResultIntent());
        server.await();
        // Picking the second tag filters the forum down to seven rows.
        assertEquals(7, rows(a));
        assertEquals("周边徒步路线分享", subject(a, 0));
        // the sub-forum picker's popup: its theme entry passes the theme result on, its list entry returns "tolist"
        a.findViewById(R.id.post_list_title).performClick();
        pick(1);
        Intent toSub = shadowOf(a).getNextStartedActivity();
        Activity sub = Robolectric.buildActivity(PlateSubActivity.class, toSub).setup().get();
        // The title image opens the picker's popup menu.
        sub.findViewById(R.id.title_image).performClick();
        popup().findViewById(R.id.plate_sub_theme_list).performClick();
        Intent subToTheme = started(sub, PlateThemeActivity.class);
        // The thread-type result given to the picker makes it finish and pass typeid on.
        shadowOf(sub).receiveResult(subToTheme, Activity.RESULT_OK, new Intent().putExtra("typeid", "1"));
        assertTrue(sub.isFinishing());
        assertEquals("1", shadowOf(sub).getResultIntent().getStringExtra("typeid"));
        // The first picker has finished, so a new one is built from the same intent for the
        // forum-list entry.
        sub = Robolectric.buildActivity(PlateSubActivity.class, toSub).setup().get();
        sub.findViewById(R.id.title_image).performClick();
        popup().findViewById(R.id.plate_sub_forum_list).performClick();
        shadowOf(a).receiveResult(toSub, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        server.await();
        // Its result returns the list to the whole forum, ten rows.
        assertEquals(10, rows(a));
    }

    static int icon(Activity a) {
        // Reports the drawable resource the star image was created from, which tells the plain and
        // selected stars apart.
        return shadowOf(((ImageView) a.findViewById(R.id.post_list_save)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starAddsAndDeletesTheFavouriteAndNeedsLogin() {
        Activity a = open("101");
        a.findViewById(R.id.post_list_save).performClick();
        // While logged out, the star shows the login_tip toast and starts login.
        assertEquals(a.getString(R.string.login_tip), ShadowToast.getTextOfLatestToast());
        Intent login = started(a, LoginActivity.class);
        server.login(a, "tester", "123456");
        // After login the list gets the login result with no data, and then the star can add the
        // favourite.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        server.await();
        a.findViewById(R.id.post_list_save).performClick();
        server.await();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bar_ic_collect_sel, icon(a));
        // a new screen of the same forum finds it among the favourites
        Activity again = open("101");
        assertEquals(R.drawable.bar_ic_collect_sel, icon(again));
        // Tapping the selected star deletes the favourite, and the server's favorites array ends
        // empty.
        again.findViewById(R.id.post_list_save).performClick();
        server.await();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bar_ic_collect, icon(again));
        assertEquals(0, server.server.array("favorites").size());
    }

    @Test
    public void writeOpensComposerAndItsOkReloads() {
        // Logging in first lets the write button go straight to the composer.
        server.login(RuntimeEnvironment.getApplication(), "tester", "123456");
        Activity a = open("101");
        a.findViewById(R.id.post_list_write_post).performClick();
        Intent write = started(a, PostMsgActivity.class);
        assertEquals("101", write.getStringExtra("fid"));
        // The thread is added on the server before the composer's OK, so only the reload can bring
        // it to the top.
        server.server.array("threads").add(com.google.gson.JsonParser.parseString("{'tid':'1100','fid':'101',"
                + "'typeid':'','subject':'新帖子','author':'tester','dateline':'2026-12-12 20:00','posts':[]}"));
        shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
        server.await();
        assertEquals("新帖子", subject(a, 0));
    }

    @Test
    public void retryHintRetriesGoesBackOrLogsIn() {
        // 2: no server reply -> retry
        String url = AppConfig.getServerUrl();
        // The base URL is kept so it can be restored; the "gone/" path gives no usable reply.
        AppConfig.setServerUrl(url + "gone/");
        Activity a = open("101");
        // The hint shows no_data_and_click; after the URL is restored, a click reloads ten rows.
        assertEquals(a.getString(R.string.no_data_and_click), text(a, R.id.click_to_refresh));
        AppConfig.setServerUrl(url);
        a.findViewById(R.id.click_to_refresh).performClick();
        server.await();
        assertEquals(10, rows(a));
        // 7: unknown forum -> back
        a = open("999");
        // The server's message for an unknown forum becomes the hint text, and a click finishes
        // the screen.
        assertEquals("版块不存在", text(a, R.id.click_to_refresh_text));
        a.findViewById(R.id.click_to_refresh).performClick();
        assertTrue(a.isFinishing());
        // 16: members' forum while logged out -> login
        a = open("105");
        // For forum 105 the hint offers login; after logging in and handing back the result, the
        // forum reloads and, having no threads, shows the no_threads_yet toast.
        assertEquals(a.getString(R.string.login), text(a, R.id.click_to_refresh));
        a.findViewById(R.id.click_to_refresh).performClick();
        Intent login = started(a, LoginActivity.class);
        server.login(a, "tester", "123456");
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        server.await();
        assertEquals(a.getString(R.string.no_threads_yet), ShadowToast.getTextOfLatestToast());
    }
}
