/*
 * Exercises the deal detail screen and the life tab's deal list against the ForumServerRule
 * server. start() only builds DealDetailActivity with a dealId extra, while open() also waits for
 * the load. page() reaches the screen's DealDetailPage through the send button's click listener,
 * so tests can call reset(), loadDeal() and its handler directly. Tests point AppConfig's server
 * URL at a down/ path to force failures and restore the plain URL to recover. The URL must be
 * restored before any request that is meant to succeed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.DealDetailActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity854.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    private Activity start(String id) {
        Intent intent = new Intent().putExtra("dealId", id);
        return Robolectric.buildActivity(DealDetailActivity.class, intent).setup().get();
    }

    private Activity open(String id) {
        Activity a = start(id);
        server.await();
        return a;
    }

    private static DealDetailPage page(Activity a) {
        // The send button's listener is expected to be the DealDetailPage itself; any other
        // listener makes the cast throw ClassCastException.
        return (DealDetailPage) shadowOf((View) a.findViewById(R.id.send)).getOnClickListener();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false, and unlike isShown() the
        // parents' visibility is ignored.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void dealShowsItsPartsAndHidesEmptyOnes() {
        Activity a = open("1");
        assertEquals("湖滨小馆午市套餐八折", text(a, R.id.deals_content_prompt));
        assertEquals("2024-05-01", text(a, R.id.deals_content_date));
        TextView sub = (TextView) a.findViewById(R.id.deals_content_nc_deadline);
        assertEquals("限时八折", sub.getText().toString());
        assertEquals(Color.RED, sub.getCurrentTextColor());
        WebView web = (WebView) a.findViewById(R.id.deals_content_webView);
        // The body reaches the WebView as HTML through loadDataWithBaseURL, so the markup is
        // checked in the loaded data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>套餐八折</b>"));
        assertEquals("2024-05-01 至 2024-05-31", text(a, R.id.deals_content_deadline_content));
        assertEquals("湖滨路18号", text(a, R.id.deals_content_address_content));
        assertEquals("湖滨小馆", text(a, R.id.deals_content_author_content));
        assertEquals("0571-88880001", text(a, R.id.deals_content_phone_content_1));
        assertEquals("0571-88880002", text(a, R.id.deals_content_phone_content_2));
        assertEquals("13800000003", text(a, R.id.deals_content_phone_content_3));

        // Deal 2 lacks these parts: each of their rows must be hidden while the address row stays.
        Activity b = open("2");
        assertEquals("社区二手书集市", text(b, R.id.deals_content_prompt));
        assertTrue(shown(b, R.id.deals_content_address));
        for (int id : new int[]{R.id.deals_content_nc_deadline, R.id.deals_content_webview_layout,
                R.id.deals_content_deadline, R.id.deals_content_author, R.id.deals_content_phone}) {
            assertFalse(shown(b, id));
        }

        DealDetailPage page = page(b);
        // Reloading on the same screen after reset(): deal 1 must bring back every row that deal 2
        // hid, and deal 2 must hide them again.
        page.reset();
        page.loadDeal("1");
        server.await();
        for (int id : new int[]{R.id.deals_content_nc_deadline, R.id.deals_content_webview_layout,
                R.id.deals_content_deadline, R.id.deals_content_author, R.id.deals_content_phone}) {
            assertTrue(shown(b, id));
        }
        page.reset();
        page.loadDeal("2");
        server.await();
        assertFalse(shown(b, R.id.deals_content_nc_deadline));
    }

    @Test
    public void addressOpensMapAndBadCoordinatesToastAndClose() {
        Activity a = open("1");
        a.findViewById(R.id.deals_content_address).performClick();
        // Deal 1's coordinates become a geo: URI, with the same latitude,longitude used as both
        // location and query.
        assertEquals("geo:30.2590,120.1630?q=30.2590,120.1630",
                shadowOf(a).getNextStartedActivity().getDataString());

        Activity b = open("2");
        // Deal 2's coordinates are expected to be unusable, so the tap toasts the location error
        // and finishes the screen.
        b.findViewById(R.id.deals_content_address).performClick();
        assertEquals(b.getString(R.string.sj_location_error), ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }

    @Test
    public void phoneOpensDialer() {
        Activity a = open("1");
        a.findViewById(R.id.deals_content_phone_content_3).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The tapped number goes into a tel: URI with ACTION_VIEW, which opens the dialer rather
        // than placing a call.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }

    @Test
    public void shareOpensWeixinWithDealUrlAndWaitsForData() {
        AppConfig.setServerUrl(server.server.url() + "down/");
        Activity a = open("1");
        a.findViewById(R.id.send).performClick();
        // While the deal has not loaded, the share button starts nothing and toasts the get-data
        // prompt instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        server.await();
        assertEquals(a.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
        AppConfig.setServerUrl(server.server.url());
        // Retrying from the refresh area after the URL is restored loads the deal, and share then
        // starts the share activity.
        a.findViewById(R.id.click_to_refresh).performClick();
        server.await();
        a.findViewById(R.id.send).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("湖滨小馆午市套餐八折", share.getStringExtra("shareTitle"));
        // The share URL joins the server base URL, a fixed mobile path and deal id 1.
        assertEquals(server.server.url() + "Mobile/Wap/index/life/854/1.html", share.getStringExtra("shareUrl"));
    }

    @Test
    public void failureOffersRetryOrToastsAndOtherIdsAreDropped() {
        AppConfig.setServerUrl(server.server.url() + "down/");
        Activity a = open("1");
        // A failed first load hides the content and shows the refresh area with the load-error
        // text.
        assertFalse(shown(a, R.id.deals_content_linearLayout));
        assertTrue(shown(a, R.id.click_to_refresh));
        assertEquals(a.getString(R.string.load_error_tv), text(a, R.id.click_to_refresh_text));

        AppConfig.setServerUrl(server.server.url());
        a.findViewById(R.id.click_to_refresh).performClick();
        // The refresh area hides as soon as it is tapped, before the reply arrives.
        assertFalse(shown(a, R.id.click_to_refresh));
        server.await();
        assertTrue(shown(a, R.id.deals_content_linearLayout));

        DealDetailPage page = page(a);
        // A reload that fails while content is already shown only toasts; the content stays and
        // the refresh area stays hidden.
        AppConfig.setServerUrl(server.server.url() + "down/");
        page.loadDeal("1");
        server.await();
        assertEquals(a.getString(R.string.no_net_and_check), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a, R.id.deals_content_linearLayout));
        assertFalse(shown(a, R.id.click_to_refresh));

        AppConfig.setServerUrl(server.server.url());
        // A separate PlazaLoader, given the page's handler and id 3, loads deal 3. The page must
        // drop that reply and keep deal 1 shown.
        PlazaLoader other = new PlazaLoader(a);
        other.setHandler(page.handler, "3");
        other.load("3");
        server.await();
        assertEquals("1", page.dealContent.getId());
        assertEquals("湖滨小馆午市套餐八折", text(a, R.id.deals_content_prompt));
    }

    @Test
    public void unknownDealShowsTheRefreshPrompt() {
        // Deal 99 is expected to end on the refresh prompt with the load-error text.
        Activity a = open("99");
        assertTrue(shown(a, R.id.click_to_refresh));
        assertEquals(a.getString(R.string.load_error_tv), text(a, R.id.click_to_refresh_text));
    }

    @Test
    public void lifeTabListsDealsAndTapOpensOne() {
        // LifePage runs here without MainActivity: a plain Activity hosts the inflated life
        // layout, and init() must come before refresh().
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup root = (ViewGroup) LayoutInflater.from(host).inflate(R.layout.community_life_layout, null);
        host.setContentView(root);
        LifePage life = new LifePage();
        life.init(host, root);
        life.refresh();
        server.await();
        ListView list = (ListView) root.findViewById(R.id.life_listview);
        // Three deals are listed. Item 1 is the second deal's title, and tapping it passes dealId
        // 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("社区二手书集市", list.getAdapter().getItem(1));
        assertFalse(shown(host, R.id.load_layout));
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("dealId"));
    }
}
