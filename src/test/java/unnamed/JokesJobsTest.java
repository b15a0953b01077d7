/*
 * Robolectric tests cover JokeActivity opened on joke id 7 against the rule's forum server: the
 * first page, appending at the end of the list, the retry hint after a failed load, and the back
 * button. Each open and each action is followed by server.await(), and the view checks reuse
 * DealsJobsTest's shown and text helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.DealsJobsTest.shown;
import static unnamed.DealsJobsTest.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.JokeActivity;
import com.motan.client.activity854.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JokesJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    private Activity open() {
        Intent intent = new Intent().putExtra("jokeId", "7");
        Activity a = Robolectric.buildActivity(JokeActivity.class, intent).setup().get();
        server.await();
        return a;
    }

    @Test
    public void firstPageLists() {
        Activity a = open();
        ListView list = (ListView) a.findViewById(R.id.joke_list);
        assertEquals(10, list.getAdapter().getCount());
        // Asks the adapter for a fresh row view, so its text can be read without a layout pass.
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(row.getText().toString().startsWith("老师：“你为什么迟到？”"));
        assertFalse(shown(a, R.id.load_layout));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        Activity a = open();
        ListView list = (ListView) a.findViewById(R.id.joke_list);
        // Selecting index 9, the last row, reaches the end of the list; the next page adds three
        // rows, making 13.
        list.setSelection(9);
        server.await();
        assertEquals(13, list.getAdapter().getCount());
        assertFalse(shown(a, R.id.title_bar_progressBar));
    }

    @Test
    public void failureOffersRetryAndRetryLoads() {
        // Requests fail from here, so the first load ends on the error text; the retry below runs
        // after the URL is restored.
        AppConfig.setServerUrl(server.server.url() + "down/");
        Activity a = open();
        assertEquals(a.getString(R.string.load_error_tv), text(a, R.id.load_tv));
        AppConfig.setServerUrl(server.server.url());
        a.findViewById(R.id.load_layout).performClick();
        server.await();
        assertEquals(10, ((ListView) a.findViewById(R.id.joke_list)).getAdapter().getCount());
        assertFalse(shown(a, R.id.load_layout));
    }

    @Test
    public void backLeaves() {
        Activity a = open();
        a.findViewById(R.id.btn_left).performClick();
        assertTrue(a.isFinishing());
    }
}
