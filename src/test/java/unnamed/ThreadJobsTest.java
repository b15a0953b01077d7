/*
 * Checks ThreadDetailActivity under Robolectric against a ForumServerRule: reading and paging a
 * thread, the header menu, quick reply with picture and location, voice input, address lookup,
 * back navigation and failure paths. open turns alternating key and value arguments into intent
 * extras, runs setup and waits on server.await(). page reads the activity's private page field by
 * reflection, giving tests its adapter, list view, page number and image picker. menu, jump and
 * pull reproduce the header dropdown, the page-jump dialog and pull gestures. Each action that
 * sends a request is followed by server.await() before asserting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.ThreadDetailBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import forumserver.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ThreadJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    /**
     * Arguments come in key, value pairs, so their count must be even.
     */
    private ThreadDetailActivity open(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ThreadDetailActivity a = Robolectric.buildActivity(ThreadDetailActivity.class, intent).setup().get();
        server.await();
        return a;
    }

    /**
     * Reads the private field named page by reflection, so the field's name and type are part of
     * what these tests depend on.
     */
    private static ThreadDetailPage page(Activity a) throws Exception {
        Field f = ThreadDetailActivity.class.getDeclaredField("page");
        f.setAccessible(true);
        return (ThreadDetailPage) f.get(a);
    }

    private static ThreadDetailBean row(ThreadDetailPage p, int i) {
        return (ThreadDetailBean) p.adapter.getItem(i);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Opens the header's more menu and clicks a row of DropdownPopup's static popup. The tests use
     * row 0 for share, 1 for favourite, 2 for page jump, 3 for path and 4 for report.
     */
    private static void menu(Activity a, int pos) {
        a.findViewById(R.id.thread_detail_headerbar_menu_more).performClick();
        ((ListView) DropdownPopup.popup.getContentView()).performItemClick(null, pos, 0);
    }

    /**
     * Sends down, move and up at x 50 within 100 ms. Moving up (300 to 50) at the list's end loads
     * the next page; moving down (50 to 300) loads the previous one.
     */
    private static void pull(ListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /**
     * Opens the jump dialog through menu row 2, types the page number and confirms.
     */
    private static void jump(Activity a, String pageNum) {
        menu(a, 2);
        View v = latestPopup().getContentView();
        ((EditText) v.findViewById(R.id.page_num)).setText(pageNum);
        v.findViewById(R.id.page_ok).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Thread 1001 shows ten floors per page, starting at floor 1. Pulling up at the end loads page
     * 2, which starts at floor 11, and pulling down goes back to page 1. The floor button reverses
     * the order so the first row is floor 12, and the button stays selected.
     */
    @Test
    public void readThreadInFloorOrderPagesAtTheEdgesAndReversesFloors() throws Exception {
        ThreadDetailActivity a = open("tid", "1001");
        ThreadDetailPage p = page(a);
        assertEquals(10, p.adapter.getCount());
        assertEquals("1", row(p, 0).getFloor());
        p.listView.setSelection(p.listView.getCount() - 1);
        // Idles the main looper so setSelection takes effect before the pull begins.
        shadowOf(Looper.getMainLooper()).idle();
        pull(p.listView, 300, 50);
        server.await();
        assertEquals("2", p.page);
        assertEquals("11", row(p, 0).getFloor());
        pull(p.listView, 50, 300);
        server.await();
        assertEquals("1", p.page);
        a.findViewById(R.id.thread_detail_headerbar_floor).performClick();
        server.await();
        assertEquals("12", row(p, 0).getFloor());
        assertTrue(a.findViewById(R.id.thread_detail_headerbar_floor).isSelected());
    }

    /**
     * Jumps are refused in order. 0 toasts input_greater_than_0page, 1 (the current page) toasts
     * already_current_page, and 3 toasts over_page because there are two pages. Jumping to 2 loads
     * it and toasts 第 2 页.
     */
    @Test
    public void pageJumpRefusesBadPagesThenJumpsAndPathAndTextSizePopupsWork() throws Exception {
        ThreadDetailActivity a = open("tid", "1001");
        ThreadDetailPage p = page(a);
        jump(a, "0");
        assertEquals(a.getString(R.string.input_greater_than_0page), toast());
        jump(a, "1");
        assertEquals(a.getString(R.string.already_current_page), toast());
        jump(a, "3");
        assertEquals(a.getString(R.string.over_page), toast());
        jump(a, "2");
        server.await();
        assertEquals("第 2 页", toast());
        assertEquals("11", row(p, 0).getFloor());
        // Menu row 3 shows the path popup, where child 1 of thread_track_contain holds 本地生活.
        menu(a, 3);
        ViewGroup path = (ViewGroup) latestPopup().getContentView().findViewById(R.id.thread_track_contain);
        assertEquals("本地生活", ((TextView) path.getChildAt(1)).getText().toString());
        // Picking the big size in the text-size popup stores h through PageUtil and closes the
        // popup.
        a.findViewById(R.id.title_image).performClick();
        PopupWindow sizes = latestPopup();
        sizes.getContentView().findViewById(R.id.text_size_big).performClick();
        assertEquals("h", PageUtil.getFontSize(a));
        assertFalse(sizes.isShowing());
    }

    /**
     * Send stays disabled until the input has text. Not logged in, send opens LoginActivity with
     * request code 315. Logging in and returning RESULT_OK hides login_hint once the await
     * completes.
     */
    @Test
    public void quickReplyLogsInThenGoesToAFloorWithPictureAndLocation() throws Exception {
        ThreadDetailActivity a = open("tid", "1002");
        ThreadDetailPage p = page(a);
        TextView send = (TextView) a.findViewById(R.id.thread_detail_footerbar_reply);
        EditText input = (EditText) a.findViewById(R.id.thread_detail_footerbar_reply_input_text);
        assertFalse(send.isEnabled());
        input.setText("顶一下");
        assertTrue(send.isEnabled());
        send.performClick();
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(315, login.requestCode);
        server.login(a, "tester", "123456");
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        server.await();
        assertEquals(View.GONE, a.findViewById(R.id.login_hint).getVisibility());

        // Replying from row 1 sets the hint 回复 2楼. The posted message then joins that hint, the
        // user name and the text: 回复 2楼 tester：顶一下.
        p.adapter.getView(1, null, p.listView).findViewById(R.id.thread_item_reply).performClick();
        assertEquals("回复 2楼", input.getHint().toString());
        a.findViewById(R.id.thread_detail_footerbar_more_action).performClick();
        GridView grid = (GridView) a.findViewById(R.id.thread_detail_footer_more_addimage_gridView);
        // The first grid cell starts ACTION_PICK. The answer adds an AddPicItemBean to the image
        // picker. Idling lets the grid draw the progress view tagged with the picture path plus
        // progress_view.
        grid.getAdapter().getView(0, null, grid).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        AddPicItemBean item = p.imagePicker.getImages().get(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView progress = (TextView) grid.findViewWithTag(item.getPicPath() + "progress_view");

        a.findViewById(R.id.thread_detail_footer_more_location_tv).performClick();
        IntentForResult where = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(where.intent, Activity.RESULT_OK, new Intent().putExtra("adress", "人民路1号"));

        send.performClick();
        // While the reply is sending, the floor button only toasts replying_and_wait.
        a.findViewById(R.id.thread_detail_headerbar_floor).performClick();
        assertEquals(a.getString(R.string.replying_and_wait), toast());
        server.await();
        // After the send: the success toast, progress at 100%, and a third row with the message
        // and location. Post 2's aids names an uploaded file, and the row's picture view is tagged
        // with the server URL plus that file. A mypost notice is stored for uid 2.
        assertEquals(a.getString(R.string.send_success), toast());
        assertEquals("100%", progress.getText().toString());
        assertEquals(3, p.adapter.getCount());
        assertEquals("回复 2楼 tester：顶一下", row(p, 2).getMessage());
        assertEquals("人民路1号", row(p, 2).getLocation());
        JsonObject post = server.server.find("threads", "tid", "1002").getAsJsonArray("posts").get(2).getAsJsonObject();
        String file = "img/upload_" + post.get("aids").getAsString() + ".png";
        assertTrue(server.server.files.containsKey(file));
        ViewGroup pics = (ViewGroup) p.adapter.getView(2, null, p.listView).findViewById(R.id.thread_item_pics);
        assertEquals(1, pics.getChildCount());
        assertEquals(server.server.url() + file, pics.getChildAt(0).getTag());
        JsonObject notice = server.server.array("notices").get(0).getAsJsonObject();
        assertEquals("2", notice.get("uid").getAsString());
        assertEquals("mypost", notice.get("type").getAsString());
    }

    /** The platform's Geocoder here: one fixed address. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Ignores the coordinates and max and always returns the one address. Its line begins with
         * "null ", yet the test expects only 解放路8号 on screen.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "null 解放路8号");
            return Arrays.asList(address);
        }
    }

    /**
     * The location setting yes plus a last known GPS fix make the screen look up an address when
     * it opens. The location view opens LocationActivity with request code 600. Its delete button
     * produces a result that, handed back, clears the text to empty.
     */
    @Test
    @Config(shadows = FixedGeocoder.class)
    public void locationSettingFillsTheAddressAndLocationScreenDeletesIt() {
        PageUtil.saveValue(RuntimeEnvironment.getApplication(), "location", "yes");
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        ThreadDetailActivity a = open("tid", "1001");
        TextView where = (TextView) a.findViewById(R.id.thread_detail_footer_more_location_tv);
        assertEquals("解放路8号", where.getText().toString());
        where.performClick();
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(600, req.requestCode);
        LocationActivity la = Robolectric.buildActivity(LocationActivity.class, req.intent).setup().get();
        la.findViewById(R.id.location_delete).performClick();
        shadowOf(a).receiveResult(req.intent, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
        assertEquals("", where.getText().toString());
    }

    /**
     * The location setting is on but the activity is destroyed right after create. After the await
     * no toast has appeared.
     */
    @Test
    public void leavingBeforeAnAddressArrivesStopsLocating() {
        PageUtil.saveValue(RuntimeEnvironment.getApplication(), "location", "yes");
        Robolectric.buildActivity(ThreadDetailActivity.class, new Intent().putExtra("tid", "1001")).create().destroy();
        server.await();
        assertNull(toast());
    }

    /**
     * A ResolveInfo for the recognition service intent lets the voice button find a recognizer.
     * Idling starts it before results are triggered, and the recognised text fills the reply
     * input.
     */
    @Test
    public void voiceButtonPutsRecognisedTextIntoTheReply() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "voice";
        recognizer.serviceInfo.name = "voice.Service";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        ThreadDetailActivity a = open("tid", "1001");
        a.findViewById(R.id.thread_detail_footerbar_reply_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("说得好")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("说得好", ((EditText) a.findViewById(R.id.thread_detail_footerbar_reply_input_text)).getText().toString());
    }

    /**
     * Logged in first. Row 0 shares titleName as shareTitle with a URL ending tid=1001.
     * Favouriting twice toasts 收藏成功 and then 已收藏. Reporting toasts 举报成功 and stores one report for
     * tid 1001.
     */
    @Test
    public void menuSharesFavouritesAndReports() {
        server.login(RuntimeEnvironment.getApplication(), "tester", "123456");
        ThreadDetailActivity a = open("tid", "1001", "titleName", "周末去哪儿玩");
        menu(a, 0);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("周末去哪儿玩", share.getStringExtra("shareTitle"));
        assertTrue(share.getStringExtra("shareUrl").endsWith("tid=1001"));
        menu(a, 1);
        server.await();
        assertEquals("收藏成功", toast());
        menu(a, 1);
        server.await();
        assertEquals("已收藏", toast());
        menu(a, 4);
        server.await();
        assertEquals("举报成功", toast());
        assertEquals(1, server.server.array("reports").size());
        assertEquals("1001", server.server.array("reports").get(0).getAsJsonObject().get("tid").getAsString());
    }

    /**
     * Plain back finishes without starting anything. With source push, back starts MainActivity
     * and then finishes.
     */
    @Test
    public void backFinishesAndAPushedThreadReopensMain() {
        ThreadDetailActivity a = open("tid", "1001");
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        ThreadDetailActivity pushed = open("tid", "1001", "source", "push");
        pushed.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pushed.isFinishing());
    }

    /**
     * For missing thread 9999 the server's text appears in click_to_refresh_text, and tapping it
     * finishes the screen.
     */
    @Test
    public void networkFailureShowsRetryHintAndRefusalsGoBack() throws Exception {
        ThreadDetailActivity gone = open("tid", "9999");
        assertEquals("帖子不存在或已被删除", ((TextView) gone.findViewById(R.id.click_to_refresh_text)).getText().toString());
        gone.findViewById(R.id.click_to_refresh).performClick();
        assertTrue(gone.isFinishing());

        // With the server stopped the first load shows no_data_and_click. A new server on port 0,
        // with AppConfig pointed at it, reloads ten rows on tap. Stopping it again and reversing
        // floors toasts no_net_and_check.
        server.server.stop();
        ThreadDetailActivity a = open("tid", "1001");
        TextView hint = (TextView) a.findViewById(R.id.click_to_refresh);
        assertEquals(a.getString(R.string.no_data_and_click), hint.getText().toString());
        server.server = ForumServer.start(0);
        AppConfig.setServerUrl(server.server.url());
        hint.performClick();
        server.await();
        assertEquals(10, page(a).adapter.getCount());
        server.server.stop();
        a.findViewById(R.id.thread_detail_headerbar_floor).performClick();
        server.await();
        assertEquals(a.getString(R.string.no_net_and_check), toast());
    }

    /**
     * Not logged in, favourite toasts login_tip and opens login with 315, and report also opens
     * LoginActivity. A thread/detail failure with code 16 shows a dialog whose ok opens login with
     * 202.
     */
    @Test
    public void notLoggedInOpensLoginFromFavouriteDialogAndStaleReply() throws Exception {
        ThreadDetailActivity a = open("tid", "1001");
        ThreadDetailPage p = page(a);
        menu(a, 1);
        server.await();
        assertEquals(a.getString(R.string.login_tip), toast());
        assertEquals(315, shadowOf(a).getNextStartedActivityForResult().requestCode);
        menu(a, 4);
        server.await();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        server.server.route("thread/detail", r -> ForumServer.fail(16, "请先登录"));
        a.findViewById(R.id.thread_detail_headerbar_floor).performClick();
        server.await();
        PopupWindow dialog = latestPopup();
        dialog.getContentView().findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(202, shadowOf(a).getNextStartedActivityForResult().requestCode);

        // Clearing the server's sessions after login makes the reply come back refused, which
        // opens login with 315 again.
        server.login(a, "tester", "123456");
        server.server.sessions.clear();
        ((EditText) a.findViewById(R.id.thread_detail_footerbar_reply_input_text)).setText("过期了");
        a.findViewById(R.id.thread_detail_footerbar_reply).performClick();
        server.await();
        assertEquals(315, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }
}
