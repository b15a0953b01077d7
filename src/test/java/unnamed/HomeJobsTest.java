/*
 * Robolectric tests drive the home tab of MainActivity against the forum server that
 * ForumServerRule starts for each test. open() builds and resumes the activity, then waits on the
 * rule until the app's pending loads reach zero. list(), posts() and tid() then read the
 * right-hand ListView through its header wrapper. Every interaction helper (drag, scrollToBottom,
 * pickType) ends with server.await(), so assertions see handled results rather than loads still in
 * flight. Failures come from pointing AppConfig at the server URL plus "down/" and switching back,
 * and server data is changed directly through server.server.db or find() between steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Public as JUnit requires for a rule; before each test it starts a fresh server on a free
     * port and sets AppConfig's URL, and it stops the server after.
     */
    @Rule
    public ForumServerRule server = new ForumServerRule();
    /**
     * Kept so a test can pause and resume the activity and so rerun its resume-time checks.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void open() {
        // setup() runs create, start and resume; the await then idles the main looper until
        // ServerApi.pending stays at zero for three passes, for at most ten seconds.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        server.await();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private ListView list() {
        return (ListView) view(R.id.right_list);
    }

    private ForumListAdapter posts() {
        // The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // gives positions that start at the first post. The cast also covers the ForumGridAdapter
        // that the last type switches to.
        return (ForumListAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private String tid(int i) {
        // Each item's data map holds its PostsBean under the empty-string key.
        return ((PostsBean) posts().getItemData(i).get("")).getTid();
    }

    private void drag(View v, int x0, int y0, int x1, int y1) {
        // Sends DOWN, then four MOVEs at quarter steps 10 ms apart, then UP at 50 ms; for 250 to
        // 560, integer division puts the moves at 327, 405, 482 and 560.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        server.await();
    }

    private void scrollToBottom() {
        // Ten scrolls of one list height each carry the list past its last row, which starts the
        // next-page load that the await then waits for.
        for (int i = 0; i < 10; i++) {
            list().scrollListBy(list().getHeight());
        }
        server.await();
    }

    private void pickType(int pos) {
        view(R.id.main_focus_type).performClick();
        // The type button opens a popup whose content view is a ListView; a click with a null view
        // picks entry pos.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, pos, 0);
        server.await();
    }

    private void assertOpensLogin() {
        // Login is started for a result with request code 101.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);
    }

    @Test
    public void openingTabShowsAdsAndFirstPageOfNewest() {
        // Three ads give three dots and the first ad's title; the first page holds ten posts with
        // tid 1018 on top.
        open();
        assertEquals(View.VISIBLE, view(R.id.recommend_layout).getVisibility());
        assertEquals(3, ((RadioGroup) view(R.id.title_point)).getChildCount());
        assertEquals("周末去哪儿玩", ((TextView) view(R.id.recommend_title)).getText().toString());
        assertEquals(View.GONE, view(R.id.focus_load_layout).getVisibility());
        assertEquals(10, posts().getCount());
        assertEquals("1018", tid(0));
    }

    @Test
    public void swipingGalleryMovesDotAndTitle() {
        open();
        // A fling animates through posted runnables on a frozen clock here, so select directly
        ((android.widget.Gallery) view(R.id.recommend_gallery)).setSelection(1);
        // Idling the main looper runs the selection callbacks that check the second dot and swap
        // in the second ad's title.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) ((RadioGroup) view(R.id.title_point)).getChildAt(1)).isChecked());
        assertEquals("本地生活版块", ((TextView) view(R.id.recommend_title)).getText().toString());
    }

    @Test
    public void tappingAdsReportsClicksAndOpensThreadForumOrBrowser() {
        open();
        android.widget.AdapterView<?> gallery = (android.widget.AdapterView<?>) view(R.id.recommend_gallery);
        // Ad 0 opens its thread, ad 1 its forum and ad 2 a browser view of its link.
        gallery.performItemClick(null, 0, 0);
        Intent thread = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1001", thread.getStringArrayListExtra("tids").get(0));
        assertEquals(main.getString(R.string.merge_home_news), thread.getStringExtra("plateName"));
        gallery.performItemClick(null, 1, 0);
        Intent forum = shadowOf(main).getNextStartedActivity();
        assertEquals(PostsListActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("101", forum.getStringExtra(""));
        gallery.performItemClick(null, 2, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/motan", web.getDataString());
        // The click reports go out in the background, so wait for them before reading the server's
        // click counts.
        server.await();
        // Each of the first three ads in the server's data has been counted exactly once.
        for (Object ad : server.server.db.getAsJsonObject("home").getAsJsonArray("ads").asList().subList(0, 3)) {
            assertEquals(1, ((JsonObject) ad).get("clicks").getAsInt());
        }
    }

    @Test
    public void typeMenuLoadsPickedTypeAndLastTypeAsGrid() {
        open();
        // Entry 1 puts thread 1001 first and stores the choice as the preference
        // focus_currentType.
        pickType(1);
        assertEquals("1001", tid(0));
        assertEquals("1", PageUtil.getValue(main, "focus_currentType"));
        // Entry 4, the last type, swaps in a ForumGridAdapter holding five posts.
        pickType(4);
        assertTrue(posts() instanceof ForumGridAdapter);
        assertEquals(5, posts().getCount());
        assertEquals("1018", tid(0));
    }

    @Test
    public void pullingDownReloadsFirstPageAndToastsOnFailure() {
        open();
        // The subject changes only on the server, so the new title can reach the first row only
        // through a reload.
        server.server.find("threads", "tid", "1018").addProperty("subject", "改过的标题");
        drag(list(), 100, 250, 100, 560);
        assertEquals("改过的标题", ((PostsBean) posts().getItemData(0).get("")).getSubject());
        // From here on requests fail, so the same pull ends in the refresh_failure toast.
        AppConfig.setServerUrl(server.server.url() + "down/");
        drag(list(), 100, 250, 100, 560);
        assertEquals(main.getString(R.string.refresh_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingAfterPullRefreshKeepsTheHeaderOutOfTheRows() {
        open();
        // Pull-refresh first, then page down: 18 posts, ten plus the eight of the next page, show
        // that the header is not counted as a row.
        drag(list(), 100, 250, 100, 560);
        scrollToBottom();
        assertEquals(18, posts().getCount());
    }

    @Test
    public void reachingBottomAppendsNextPageUntilTheLast() {
        open();
        scrollToBottom();
        assertEquals(18, posts().getCount());
        scrollToBottom();
        // A second bottom finds no more pages, so the load_over toast shows and the count stays at
        // 18.
        assertEquals(main.getString(R.string.load_over), ShadowToast.getTextOfLatestToast());
        assertEquals(18, posts().getCount());
    }

    @Test
    public void tappingPostMarksItReadAndOpensDetailWithAllTids() {
        open();
        // ListView positions count header views, and position 1 is not a post, so nothing starts.
        list().performItemClick(list().getChildAt(1 - list().getFirstVisiblePosition()), 1, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // getChildAt indexes visible children only, hence the subtraction; list position 2 is the
        // first post, which is why the detail position is 0.
        View row = list().getChildAt(2 - list().getFirstVisiblePosition());
        list().performItemClick(row, 2, 0);
        assertEquals(main.getResources().getColor(R.color.post_title_click),
                ((TextView) row.findViewById(R.id.post_title)).getCurrentTextColor());
        // Reading a post caches it under the user id followed by its tid.
        assertNotNull(CacheManager.readCache(main, AppConfig.getUid() + "1018"));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10, detail.getStringArrayListExtra("tids").size());
        assertEquals(0, detail.getIntExtra("position", -1));
    }

    @Test
    public void failuresWithoutDataShowRetryHintWhichReloadsAdsAndPosts() {
        // The load fails before anything is shown, so the retry hint shows load_error_tv and the
        // ads stay hidden.
        AppConfig.setServerUrl(server.server.url() + "down/");
        open();
        assertEquals(View.VISIBLE, view(R.id.click_to_refresh).getVisibility());
        assertEquals(main.getString(R.string.load_error_tv), ((TextView) view(R.id.click_to_refresh_text)).getText().toString());
        assertEquals(View.GONE, view(R.id.recommend_layout).getVisibility());
        AppConfig.setServerUrl(server.server.url());
        // remove returns the threads array, which is kept to put back later; without threads the
        // retry gets no posts and shows load_empty_data.
        JsonArray threads = server.server.db.remove("threads").getAsJsonArray();
        view(R.id.click_to_refresh).performClick();
        server.await();
        assertEquals(main.getString(R.string.load_empty_data), ((TextView) view(R.id.click_to_refresh_text)).getText().toString());
        server.server.db.add("threads", threads);
        view(R.id.click_to_refresh).performClick();
        server.await();
        // With the threads restored, retry reloads ads and posts and hides the hint.
        assertEquals(View.GONE, view(R.id.click_to_refresh).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.recommend_layout).getVisibility());
        assertEquals(10, posts().getCount());
    }

    @Test
    public void failuresWithDataOnScreenToastAndKeepTheList() {
        open();
        AppConfig.setServerUrl(server.server.url() + "down/");
        // With posts already on screen, a failed type switch only shows a toast.
        pickType(1);
        assertEquals(main.getString(R.string.not_net_and_refresh_failure), ShadowToast.getTextOfLatestToast());
        AppConfig.setServerUrl(server.server.url());
        // Adding under an existing name replaces the threads with an empty array, so the reply
        // succeeds but carries no posts.
        server.server.db.add("threads", new JsonArray());
        pickType(2);
        assertEquals(main.getString(R.string.load_empty_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.click_to_refresh).getVisibility());
        // The hint stays hidden and the old list, headed by 1018, stays on screen.
        assertEquals("1018", tid(0));
    }

    @Test
    public void chatButtonOpensChatWithChatValuesElseLoginAndMarkShowsUnread() {
        open();
        view(R.id.btn_mochat).performClick();
        assertOpensLogin();
        // After this user's login the chat button still asks for login, and the saved token is
        // cleared.
        server.login(main, "lisi", "abcdef");
        view(R.id.btn_mochat).performClick();
        assertOpensLogin();
        assertEquals("", PageUtil.getToken(main));
        // After this user's login the button connects MessageManager and starts IMInfoService and
        // the chat screen.
        server.login(main, "tester", "123456");
        view(R.id.btn_mochat).performClick();
        assertTrue(MessageManager.getInstance().isConnected());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(IMInfoService.class.getName(), service.getComponent().getClassName());
        assertEquals(io.rong.app.activity.MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Runs the started service by hand with its own intent, then waits for its loads.
        Robolectric.buildService(IMInfoService.class, service).create().startCommand(0, 1);
        server.await();
        // Pausing and resuming lets the activity show the unread mark.
        controller.pause().resume();
        assertEquals(View.VISIBLE, view(R.id.unread_msg_mark).getVisibility());
    }
}
