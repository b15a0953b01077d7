/*
 * Drives the app's entry screens under Robolectric against the ForumServerRule server. It covers
 * the splash guide on first run and the cover on later runs, login success and refusal, and the
 * check-menu popup. Each test builds its activity with setup(), then acts through views or
 * dispatched touch events. After each action that sends a request it calls server.await() before
 * checking toasts, stored values or the next started activity. The later-run test must save
 * guide_shown before it builds the splash, so the order of those two lines matters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.SplashActivity;
import com.motan.client.activity854.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    @Test
    public void firstRunShowsGuideAndPageThreeOpensMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.guide_view);
        // The guide has three pages. Moving to the last one, index 2, is expected to show the
        // go-home toast at once, with no tap.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(splash.getString(R.string.motan_lib_click_to_home), ShadowToast.getTextOfLatestToast());
        // Tapping the third page's view must both start MainActivity and finish the splash,
        // checked by isFinishing().
        splash.findViewById(R.id.guide_view_3).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunShowsCoverAndLeftFlingOpensMain() {
        // Saving the guide as already shown, before the activity is built, makes SplashActivity
        // take the cover path instead of the pager.
        PageUtil.saveValue(RuntimeEnvironment.getApplication(), "guide_shown", "yes");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View cover = splash.findViewById(R.id.cover_layout);
        assertTrue(cover.isShown());
        // A right-to-left swipe as one gesture sharing downTime t: x goes 300, 200, 50 at a fixed
        // y of 100, over 0, 20 and 40 ms.
        long t = SystemClock.uptimeMillis();
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 100, 0));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginWithSeededUserStoresTokenAndReturnsOk() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("tester");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        // The token, user id "1" and im_token are read only after await(), since they are expected
        // to come from the login reply for the seeded tester user.
        server.await();
        assertTrue(PageUtil.getToken(login).length() > 0);
        assertEquals("1", PageUtil.getUserId(login));
        assertEquals("imt-1", PageUtil.getValue(login, "im_token"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusalsToastAndStoreNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the first submit is expected to toast the input prompt without a
        // request, so no await() comes before reading the toast.
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.input_user_and_password), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_username)).setText("tester");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        // A wrong password must toast the server's error text, leave the stored token empty and
        // keep the activity open.
        login.findViewById(R.id.login_submit).performClick();
        server.await();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", PageUtil.getToken(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void checkMenuPickReachesListenerAndClosesMenu() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda record the picked position while the captured
        // variable stays effectively final; -1 means nothing picked yet.
        final int[] picked = {-1};
        // The last argument, 0, is the row expected to carry the check mark, as the visibility
        // checks below show.
        DropdownPopup.showCheckMenu(main, main.findViewById(R.id.main_tab_home), Arrays.asList("a", "b"),
                pos -> picked[0] = pos, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Rows are built straight from the adapter, so the mark icons can be read without laying
        // the list out.
        View checked = list.getAdapter().getView(0, null, list).findViewById(R.id.select_mark_icon);
        View other = list.getAdapter().getView(1, null, list).findViewById(R.id.select_mark_icon);
        assertEquals(View.VISIBLE, checked.getVisibility());
        assertEquals(View.INVISIBLE, other.getVisibility());
        // Clicking row 1 must pass position 1 to the listener and dismiss the popup.
        list.performItemClick(null, 1, 0);
        assertEquals(1, picked[0]);
        assertFalse(popup.isShowing());
    }
}
