/*
 * Tests the forum tab of MainActivity: the category list, pull-to-refresh, opening a forum,
 * favourites that need a login, and the search bar with voice input and SearchActivity. main()
 * builds a fresh MainActivity, moves its pager to page 1 and waits for the first load. find()
 * scopes every id lookup to the forum bar's parent. Menu picks, list drags and started-intent
 * checks use helpers from ListJobsTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity854.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    Activity main() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.main_pager)).setCurrentItem(1);
        server.await();
        return a;
    }

    static ExpandableListView forums(Activity a) {
        return (ExpandableListView) find(a, R.id.home_expandableListView);
    }

    /** A view of the forum tab (the home tab has views of the same ids). */
    static View find(Activity a, int id) {
        return ((View) a.findViewById(R.id.main_forum_bar_layout).getParent()).findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    @Test
    public void categoriesShowExpandedAndFailuresShowHintsOrToast() {
        Activity a = main();
        // The list shows five rows for the seeded categories, and row 2 shows the second-hand
        // forum.
        assertEquals(5, forums(a).getCount());
        assertEquals("二手交易", ((TextView) forums(a).getChildAt(2).findViewById(R.id.childname)).getText());
        String url = AppConfig.getServerUrl();
        // With a failing URL, a reload picked from the type menu while categories are already
        // shown only toasts.
        AppConfig.setServerUrl(url + "gone/");
        a.findViewById(R.id.main_forum_bar_type_text).performClick();
        ListJobsTest.pick(0);
        server.await();
        assertEquals(a.getString(R.string.no_net_and_check), ShadowToast.getTextOfLatestToast());
        // A fresh activity on the failing URL has nothing to show, so the refresh area shows the
        // load-error text.
        a = main();
        assertEquals(a.getString(R.string.load_error_tv), text(a, R.id.click_to_refresh_text));
        AppConfig.setServerUrl(url);
        find(a, R.id.click_to_refresh).performClick();
        server.await();
        assertEquals(5, forums(a).getCount());
        // An empty categories array makes the next fresh load show the no-forum prompt instead.
        server.server.db.add("categories", new JsonArray());
        a = main();
        assertEquals(a.getString(R.string.no_plate_yet), text(a, R.id.click_to_refresh_text));
    }

    @Test
    public void pullPastThresholdReloadsAndStampsTime() {
        Activity a = main();
        // A drag from 10 to 400 passes the pull threshold and starts a reload, which stamps the
        // last-updated text.
        ListJobsTest.drag(forums(a), 10, 400);
        server.await();
        assertTrue(text(a, R.id.head_lastUpdatedTextView).startsWith(a.getString(R.string.lately_refresh)));
        // Routing forum/list to a reply with code 3 and a message makes the next pull fail. The
        // message is toasted and the header spinner is hidden.
        server.server.route("forum/list", req -> forumserver.ForumServer.reply(3, "服务器忙", null));
        ListJobsTest.drag(forums(a), 10, 400);
        server.await();
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find(a, R.id.head_progressBar).getVisibility());
    }

    @Test
    public void tappedForumStaysHighlightedAndOpensItsThreads() {
        Activity a = main();
        // The tapped child must start PostsListActivity with its fid, then keep the pressed colour
        // after the load that follows.
        forums(a).performItemClick(forums(a).getChildAt(2), 2, 0);
        Intent next = ListJobsTest.started(a, PostsListActivity.class);
        assertEquals("102", next.getStringExtra("fid"));
        server.await();
        assertEquals(a.getResources().getColor(R.color.child_press_true),
                ((ColorDrawable) forums(a).getChildAt(2).getBackground()).getColor());
    }

    @Test
    public void favouritesNeedLoginThenShowTheUsersForums() {
        Activity a = main();
        a.findViewById(R.id.main_forum_bar_type_text).performClick();
        // Picking favourites while logged out starts LoginActivity. The test then logs in and adds
        // a favourite for user 1.
        ListJobsTest.pick(1);
        Intent login = ListJobsTest.started(a, LoginActivity.class);
        server.login(a, "tester", "123456");
        server.server.array("favorites").add(com.google.gson.JsonParser.parseString(
                "{'favid':'9','uid':'1','id':'103','kind':'forum'}"));
        // Returning RESULT_OK for that login intent makes the tab load the user's favourites.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        server.await();
        assertEquals("收藏版块", text(a, R.id.main_forum_bar_type_text));
        assertEquals(2, forums(a).getCount());
        // Row 1 shows the forum seeded under id 103.
        assertEquals("手机数码", ((TextView) forums(a).getChildAt(1).findViewById(R.id.childname)).getText());
        // 16: a token the server no longer knows
        PageUtil.saveValue(a, "token", "stale");
        // The favourites request with that token is expected to be refused, so the login tip is
        // toasted and LoginActivity starts again.
        a.findViewById(R.id.main_forum_bar_type_text).performClick();
        ListJobsTest.pick(1);
        server.await();
        assertEquals(a.getString(R.string.login_tip), ShadowToast.getTextOfLatestToast());
        ListJobsTest.started(a, LoginActivity.class);
    }

    @Test
    public void searchBarOpensSearchAndClosesOnReturnBackOrArrow() {
        Activity a = main();
        View button = a.findViewById(R.id.main_forum_bar_search_btn);
        View bar = a.findViewById(R.id.main_forum_bar_search_layout);
        button.performClick();
        assertTrue(bar.isShown());
        // Registering a resolver entry for RecognitionService makes speech recognition look
        // available, so the voice button can create a recognizer.
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "speech";
        service.serviceInfo.name = "speech.Service";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        a.findViewById(R.id.main_forum_bar_search_voice).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new java.util.ArrayList<>(Arrays.asList("手机")));
        // Triggering results on the latest recognizer puts the heard word into the input field.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("手机", text(a, R.id.main_forum_bar_search_input_text));
        // With text present, the search button starts SearchActivity carrying the keywords.
        button.performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals("手机", search.getStringExtra("keywords"));
        // The search intent is replayed into SearchActivity. Its single hit opens
        // ThreadDetailActivity with a one-element tids list.
        Activity s = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        server.await();
        ListView found = (ListView) s.findViewById(R.id.search_list);
        assertEquals(1, found.getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        Intent detail = ListJobsTest.started(s, ThreadDetailActivity.class);
        assertEquals(Arrays.asList("1017"), detail.getStringArrayListExtra("tids"));
        s.findViewById(R.id.btn_left).performClick();
        assertTrue(s.isFinishing());
        // Passing SearchActivity's result code back to the main activity must close the search
        // bar.
        shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), null);
        assertFalse(bar.isShown());
        button.performClick();
        ((EditText) a.findViewById(R.id.main_forum_bar_search_input_text)).setText("桂花");
        // Releasing Enter in the input searches just as the button does.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("桂花", shadowOf(a).getNextStartedActivity().getStringExtra("keywords"));
        // Back closes an open search bar without finishing the activity.
        a.onBackPressed();
        assertFalse(bar.isShown());
        assertFalse(a.isFinishing());
        button.performClick();
        // The back arrow inside the bar also closes it.
        a.findViewById(R.id.main_forum_bar_search_back).performClick();
        assertFalse(bar.isShown());
    }
}
