/*
 * Checks RssDetailActivity and ResourcePage under Robolectric against a ForumServerRule. open
 * builds the detail screen for item 42 in category 3 with its title, waits on server.await() and
 * returns it. Failure cases point AppConfig's server URL at the server's down/ path and later
 * switch back to the plain URL, so one activity sees a failed load and then a good one. The text
 * and shown helpers come from DealsJobsTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DealsJobsTest.shown;
import static unnamed.DealsJobsTest.text;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.motan.client.activity.RssDetailActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity854.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RssJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    private Activity open() {
        Intent intent = new Intent().putExtra("rssId", "42").putExtra("title", "春季登山路线推荐")
                .putExtra("categoryId", "3");
        Activity a = Robolectric.buildActivity(RssDetailActivity.class, intent).setup().get();
        server.await();
        return a;
    }

    /**
     * The title extra is shown, the item body goes into the WebView through loadDataWithBaseURL,
     * and a read_rss record is cached under categoryId_rssId, here 3_42. The source button opens
     * the item's link with ACTION_VIEW.
     */
    @Test
    public void itemShowsIsRecordedReadAndSourceOpensBrowser() {
        Activity a = open();
        assertEquals("春季登山路线推荐", text(a, R.id.title_text));
        WebView web = (WebView) a.findViewById(R.id.web_view);
        assertTrue(shown(a, R.id.web_view));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>适合新手</b>"));
        assertEquals("read_rss", CacheManager.readCache(a, "3_42").getType());
        a.findViewById(R.id.source).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/rss/42", view.getDataString());
    }

    @Test
    public void shareOpensWeixinWithItemUrlAndWaitsForData() {
        // With the failing URL nothing loads, so share only toasts get_data_before and starts no
        // activity.
        AppConfig.setServerUrl(server.server.url() + "down/");
        Activity a = open();
        a.findViewById(R.id.send).performClick();
        server.await();
        assertEquals(a.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // After restoring the URL and refreshing, share opens WXEntryActivity. The URL is the
        // server URL plus Mobile/Wap/index/<categoryId>/854/<rssId>.html, here 3 and 42.
        AppConfig.setServerUrl(server.server.url());
        a.findViewById(R.id.click_to_refresh).performClick();
        server.await();
        a.findViewById(R.id.send).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("春季登山路线推荐", share.getStringExtra("shareTitle"));
        assertEquals(server.server.url() + "Mobile/Wap/index/3/854/42.html", share.getStringExtra("shareUrl"));
    }

    /**
     * A failed first load shows the same load_error_tv text in two places, on click_to_refresh and
     * on load_layout, and either one retries.
     */
    @Test
    public void failureOffersBothRetriesWhileNothingIsShown() {
        AppConfig.setServerUrl(server.server.url() + "down/");
        Activity a = open();
        String error = a.getString(R.string.load_error_tv);
        assertTrue(shown(a, R.id.click_to_refresh));
        assertEquals(error, text(a, R.id.click_to_refresh_text));
        assertTrue(shown(a, R.id.load_layout));
        assertEquals(error, text(a, R.id.load_tv));

        // click_to_refresh hides while its reload runs and comes back once that reload fails as
        // well.
        a.findViewById(R.id.click_to_refresh).performClick();
        assertFalse(shown(a, R.id.click_to_refresh));
        server.await();
        assertTrue(shown(a, R.id.click_to_refresh));
        AppConfig.setServerUrl(server.server.url());
        // On success the web view shows and both retry views hide. A later tap on load_layout
        // still leaves it hidden.
        a.findViewById(R.id.load_layout).performClick();
        server.await();
        assertTrue(shown(a, R.id.web_view));
        assertFalse(shown(a, R.id.load_layout));
        assertFalse(shown(a, R.id.click_to_refresh));

        a.findViewById(R.id.load_layout).performClick();
        assertFalse(shown(a, R.id.load_layout));
    }

    @Test
    public void resourceTabListsItemsAndTapOpensOne() {
        // ResourcePage is hosted in a bare Activity whose content is community_res_layout; init
        // must run before refresh loads the list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup root = (ViewGroup) LayoutInflater.from(host).inflate(R.layout.community_res_layout, null);
        host.setContentView(root);
        ResourcePage res = new ResourcePage();
        res.init(host, root);
        res.refresh();
        server.await();
        ListView list = (ListView) root.findViewById(R.id.res_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of two items. Its intent carries the same three extras open()
        // passes: rssId 43, its title and categoryId 5.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RssDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("43", open.getStringExtra("rssId"));
        assertEquals("家常菜十道", open.getStringExtra("title"));
        assertEquals("5", open.getStringExtra("categoryId"));
    }
}
