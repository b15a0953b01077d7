/*
 * Tests the community tab: its configured sub-tabs and paging, the plaza (read) page built from
 * the server's plaza sections, and the picture-list and star-fortune screens reached from it.
 * openCommunity() builds MainActivity, taps the community tab, waits on the server and returns
 * main.community. It also stores the activity in main, which nextStarted() reads, so each test
 * must call it first. Several tests edit the seeded community JSON through seed() before opening
 * the page, so the first load gets the changed data; edits made after opening take effect only on
 * the next load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.RssDetailActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.WeiXinDyItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    /**
     * Set by openCommunity(); nextStarted() inspects the intents this activity started.
     */
    private MainActivity main;

    private CommunityPage openCommunity() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_community).performClick();
        server.await();
        // main.community is read after await(), so the page's first load has already been handled.
        return main.community;
    }

    private JsonObject seed() {
        // Gson's getAsJsonObject returns the member itself, so changes made through this object
        // alter what later requests receive.
        return server.server.db.getAsJsonObject("community");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent nextStarted(Class<?> cls) {
        // Each call takes one intent off the shadow's queue, fails unless it targets cls, and
        // returns it so extras can be checked.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The header's sections in their order, separators left out */
    private static List<View> sections(PlazaFragment plaza, View... known) {
        List<View> found = new ArrayList<View>();
        // Adapter position 0 is taken as the header. Its children are compared by identity in
        // child order, so the result follows the header's order, not the order of known. For
        // example, with known (mjtj, mrbx, horoscope) and a header holding mrbx, horoscope, mjtj,
        // the result is [mrbx, horoscope, mjtj].
        ViewGroup header = (ViewGroup) plaza.readsListView.getAdapter().getView(0, null, plaza.readsListView);
        for (int i = 0; i < header.getChildCount(); i++) {
            for (View v : known) {
                if (header.getChildAt(i) == v) {
                    found.add(v);
                }
            }
        }
        return found;
    }

    @Test
    public void tabsFromConfigSwitchByTapAndSwipeBuildingEachPageOnce() {
        CommunityPage page = openCommunity();
        // The community tab is page index 2 of the main pager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        View root = page.rootView;
        assertEquals("阅读", text(root, R.id.read));
        assertEquals("生活", text(root, R.id.life));
        assertEquals("资源", text(root, R.id.resource));
        // Only the default tab's page is built on opening; the life page stays null until its tab
        // is shown.
        assertEquals(R.id.read, page.currentTab);
        assertNotNull(page.readPage);
        assertNull(page.lifePage);

        ViewPager fling = (ViewPager) root.findViewById(R.id.fling_view);
        // Tapping the life tab moves the inner pager to index 1, builds the life page and starts
        // the cursor animation.
        root.findViewById(R.id.life).performClick();
        assertEquals(1, fling.getCurrentItem());
        assertEquals(R.id.life, page.currentTab);
        LifePage life = page.lifePage;
        assertNotNull(life);
        assertNotNull(root.findViewById(R.id.community_cursor).getAnimation());

        // A swipe by setCurrentItem must update currentTab and the selected text colour just as a
        // tap does.
        fling.setCurrentItem(2);
        assertEquals(R.id.resource, page.currentTab);
        int selected = main.getResources().getColor(R.color.theme_title_select);
        assertEquals(selected, ((TextView) root.findViewById(R.id.resource)).getCurrentTextColor());
        fling.setCurrentItem(1);
        assertEquals(R.id.life, page.currentTab);
        // Going back to index 1 must reuse the same LifePage, checked by reference rather than by
        // value.
        assertTrue(life == page.lifePage);
    }

    @Test
    public void defaultTabOutsideTheConfigOrDisabledFallsBackToTheFirstPage() throws Exception {
        // AppConfig's static settings Properties are fetched by reflection so configuration values
        // can be changed in place for this test.
        java.lang.reflect.Field field = AppConfig.class.getDeclaredField("settings");
        field.setAccessible(true);
        java.util.Properties settings = (java.util.Properties) field.get(null);
        try {
            // Default tab 5 lies outside the three configured tabs, so the first tab, read, is
            // expected.
            settings.setProperty("community_default_tab", "5");
            assertEquals(R.id.read, openCommunity().currentTab);
            // Tab 0 with read disabled must fall back to the first enabled tab, life, and must
            // never build the read page.
            settings.setProperty("community_default_tab", "0");
            settings.setProperty("community_read", "false");
            CommunityPage page = openCommunity();
            assertEquals(R.id.life, page.currentTab);
            assertNotNull(page.lifePage);
            assertNull(page.readPage);
        } finally {
            // The Properties object is static and outlives this test, so both values are put back
            // even when an assertion fails.
            settings.setProperty("community_default_tab", "0");
            settings.setProperty("community_read", "true");
        }
    }

    @Test
    public void plazaShowsAdsThenSectionsInServerOrderWithReadRowsMarked() {
        JsonArray plazaSeed = seed().getAsJsonArray("plaza");
        // The first plaza section moves to the end, so mjtj, mrbx, xzys becomes mrbx, xzys, mjtj.
        // The header order checked below shows that the page follows the data rather than a fixed
        // layout.
        plazaSeed.add(plazaSeed.remove(0));
        CacheBean read = new CacheBean();
        // A read_rss cache entry for the rss/43 link marks that subscription as read; the
        // assertions below expect it to be row 1, while row 0 stays unread.
        read.setCid("https://www.example.com/rss/43");
        read.setType("read_rss");
        CacheManager.save(RuntimeEnvironment.getApplication(), read);

        PlazaFragment plaza = openCommunity().readPage;
        assertEquals(View.GONE, plaza.emptyLayout.getVisibility());
        List<View> order = sections(plaza, plaza.mjtjView, plaza.mrbxView, plaza.horoscopeLayout);
        assertEquals(List.of(plaza.mrbxView, plaza.horoscopeLayout, plaza.mjtjView), order);

        int ads = plaza.adList.getData().size();
        assertTrue(ads > 0);
        assertEquals(View.VISIBLE, plaza.autoScrollGallery.getVisibility());
        // The mjtj section's radio group holds one indicator point per ad in the gallery.
        assertEquals(ads, ((RadioGroup) plaza.mjtjView.findViewById(R.id.ad_title_point)).getChildCount());
        assertEquals(View.VISIBLE, plaza.joyPicPrompt.getVisibility());
        assertTrue(plaza.mrbxContent.getText().toString().contains("学校慢行"));

        assertEquals(2, plaza.weixinDyAdapter.getCount());
        assertFalse(((WeiXinDyItem) plaza.weixinDyAdapter.getItem(0)).getContent().isRead());
        assertTrue(((WeiXinDyItem) plaza.weixinDyAdapter.getItem(1)).getContent().isRead());
    }

    @Test
    public void plazaTapsOpenPicturesJokesStarsAndSubscriptions() {
        PlazaFragment plaza = openCommunity().readPage;
        plaza.joyPicPrompt.performClick();
        Intent pics = nextStarted(SquareImgListActivity.class);
        assertEquals("1", pics.getStringExtra("jiong_id"));
        assertEquals("2", pics.getStringExtra("meng_id"));
        // The option passed is the gallery's selected position modulo 2, so it is always 0 or 1.
        assertEquals(plaza.autoScrollGallery.getSelectedItemPosition() % 2, pics.getIntExtra("optionId", -1));

        plaza.mrbxView.performClick();
        assertEquals("7", nextStarted(JokeActivity.class).getStringExtra("jokeId"));
        plaza.ariesIcon.performClick();
        // The aries icon passes star id 0 and the pisces icon passes 11, the two ends of the
        // range.
        assertEquals(0, nextStarted(StarFortuneActivity.class).getIntExtra("startId", -1));
        plaza.piscesIcon.performClick();
        assertEquals(11, nextStarted(StarFortuneActivity.class).getIntExtra("startId", -1));

        ListView list = plaza.readsListView;
        list.performItemClick(null, 0, 0);
        // Position 0 is the header, so clicking it must start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The first data row comes right after all header views; its position is
        // getHeaderViewsCount(), and the same value is passed as the id.
        int row = list.getHeaderViewsCount();
        list.performItemClick(null, row, row);
        Intent rss = nextStarted(RssDetailActivity.class);
        assertEquals("42", rss.getStringExtra("rssId"));
        assertEquals("3", rss.getStringExtra("categoryId"));
        assertEquals("春季登山路线推荐", rss.getStringExtra("title"));
        // Opening the row must mark it read in the adapter and store a cache entry under its link.
        assertTrue(((WeiXinDyItem) plaza.weixinDyAdapter.getItem(0)).getContent().isRead());
        assertNotNull(CacheManager.readCache(main, "https://www.example.com/rss/42"));
    }

    @Test
    public void plazaFailureLeavesLoadAreaTappableAndATapLoadsAgain() {
        // Adding a gone/ segment to the base URL is expected to make the plaza request fail.
        AppConfig.setServerUrl(server.server.url() + "gone/");
        PlazaFragment plaza = openCommunity().readPage;
        assertEquals(View.VISIBLE, plaza.emptyLayout.getVisibility());
        // After a failure the empty area stays enabled so that a tap can retry.
        assertTrue(plaza.emptyLayout.isEnabled());
        assertEquals(main.getString(R.string.load_error_tv), plaza.statusText.getText().toString());

        // The URL is restored before the tap, so the retry goes to the working address.
        AppConfig.setServerUrl(server.server.url());
        plaza.emptyLayout.performClick();
        server.await();
        assertEquals(View.GONE, plaza.emptyLayout.getVisibility());
        assertEquals(2, plaza.weixinDyAdapter.getCount());
    }

    @Test
    public void parseJsonShowsEmptyForUnknownMarkAndSkipsOnlyTheMissingParts() {
        JsonArray plazaSeed = seed().getAsJsonArray("plaza");
        JsonArray unknown = new JsonArray();
        JsonObject weather = new JsonObject();
        weather.addProperty("mark", "weather");
        unknown.add(weather);
        // A plaza array holding only an unknown mark replaces the seed. plazaSeed still refers to
        // the old array and is reused below.
        seed().add("plaza", unknown);
        PlazaFragment plaza = openCommunity().readPage;
        assertEquals(View.VISIBLE, plaza.emptyLayout.getVisibility());
        assertEquals(main.getString(R.string.no_data_and_click), plaza.statusText.getText().toString());
        assertTrue(plaza.emptyLayout.isEnabled());

        // mjtj without meng, mrbx, then a dy entry without childs, then xzys
        JsonArray broken = new JsonArray();
        // remove("meng") edits the original section object in place; that section is then reused
        // with an empty dy entry added before xzys. The page must still show all three header
        // sections in this order.
        plazaSeed.get(0).getAsJsonObject().remove("meng");
        broken.add(plazaSeed.get(0));
        broken.add(plazaSeed.get(1));
        JsonObject dy = new JsonObject();
        dy.addProperty("mark", "dy");
        broken.add(dy);
        broken.add(plazaSeed.get(2));
        seed().add("plaza", broken);
        // The tap reloads, and the server now answers with the broken array.
        plaza.emptyLayout.performClick();
        server.await();
        assertEquals(View.GONE, plaza.emptyLayout.getVisibility());
        assertEquals(List.of(plaza.mjtjView, plaza.mrbxView, plaza.horoscopeLayout),
                sections(plaza, plaza.mjtjView, plaza.mrbxView, plaza.horoscopeLayout));
    }

    @Test
    public void squareImgListShowsTheNamedListsAndStopsAtTheOption() {
        // Both list ids and optionId 1 are passed here, as the plaza would pass them.
        Intent intent = new Intent().putExtra("meng_id", "2").putExtra("jiong_id", "1").putExtra("optionId", 1);
        Activity a = Robolectric.buildActivity(SquareImgListActivity.class, intent).setup().get();
        server.await();
        ListView list = (ListView) a.findViewById(R.id.square_img_list);
        assertEquals(View.GONE, a.findViewById(R.id.load_tv).getVisibility());
        assertEquals(6, list.getAdapter().getCount());
        // Each row is a String array whose index 0 holds a name and index 1 an image path. The
        // second list starts at row 3, and the list is scrolled there because optionId is 1.
        assertEquals("囧图", ((String[]) list.getAdapter().getItem(0))[0]);
        assertEquals("萌图", ((String[]) list.getAdapter().getItem(3))[0]);
        assertEquals("img/pic_meng1.png", ((String[]) list.getAdapter().getItem(4))[1]);
        assertEquals(3, list.getFirstVisiblePosition());
    }

    @Test
    public void starFortuneShowsTheStarAndTheServerRefusalForAnUnknownOne() {
        Activity a = Robolectric.buildActivity(StarFortuneActivity.class,
                new Intent().putExtra("startId", 11)).setup().get();
        server.await();
        assertEquals("双鱼座  2.19-3.20", text(a.getWindow().getDecorView(), R.id.star_name));
        // The expected fortune is read from the seed, so the check does not depend on its wording.
        assertEquals(seed().getAsJsonArray("stars").get(11).getAsJsonObject().get("fortune").getAsString(),
                text(a.getWindow().getDecorView(), R.id.star_fortune));
        assertEquals(View.GONE, a.findViewById(R.id.load_tv).getVisibility());

        Activity b = Robolectric.buildActivity(StarFortuneActivity.class,
                new Intent().putExtra("startId", 12)).setup().get();
        server.await();
        assertEquals("没有这个星座", text(b.getWindow().getDecorView(), R.id.load_tv));
    }
}
