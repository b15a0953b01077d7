/*
 * Robolectric tests cover MainActivity's fourth tab, the person centre, against the rule's forum
 * server: login state and avatar, daily sign-in, settings and personal info, the four list pages,
 * the message dot, and the chat button. openMeTab clicks the tab and pulls the PersonCenterView
 * out of the activity's private field person, so tests can use its views directly. Login goes
 * through the rule with the application context, and some tests log in or call ServerApi before
 * opening the tab. Child screens are built from the intents the tab started, and their results are
 * handed back with receiveResult.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.CacheBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** MainActivity opened on its fourth tab, as the user taps 我的. */
    private PersonCenterView openMeTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.main_tab_person).performClick();
        server.await();
        // Reads the private field person by reflection once the tab's loads have finished.
        return ReflectionHelpers.getField(main, "person");
    }

    private void login(String name, String password) {
        // Uses the application context, so a test can log in before any activity exists.
        server.login(RuntimeEnvironment.getApplication(), name, password);
    }

    private ShadowActivity.IntentForResult nextForResult(Class<?> cls, int requestCode) {
        // Checks the class and request code of the next activity started for a result, and returns
        // it for receiveResult.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    private int centrePixel(ImageView v) {
        // Samples the centre pixel of the avatar bitmap; the test that uses it runs in native
        // graphics mode, so the pixels are really drawn.
        Bitmap bm = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginFromMeTabShowsUserAvatarAndSign() {
        PersonCenterView p = openMeTab();
        assertEquals("昵称", p.userNameText.getText().toString());
        assertEquals("登录", p.loginButton.getText().toString());
        // While logged out, the tab shows the placeholder name, the login button and the default
        // avatar colour at the centre.
        assertEquals(0xFF9B9B9B, centrePixel(p.userIcon));
        // 未登录时"我的帖子"提示登录，点提示去登录
        assertEquals("请先登录", p.sentPostPage.statusText.getText().toString());
        // The my-posts page's empty layout asks for login, and tapping it starts login with
        // request 101.
        p.sentPostPage.emptyLayout.performClick();
        nextForResult(LoginActivity.class, 101);

        p.loginButton.performClick();
        ShadowActivity.IntentForResult next = nextForResult(LoginActivity.class, 101);
        login("tester", "123456");
        // Handing login's OK back to the tab refreshes the user name, turns the button into
        // sign-in and changes the avatar's centre pixel.
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
        server.await();
        assertEquals("tester", p.userNameText.getText().toString());
        assertEquals("签到", p.loginButton.getText().toString());
        assertEquals(0xFFD0021B, centrePixel(p.userIcon));
    }

    @Test
    public void signFromMeTabOnceADay() {
        login("tester", "123456");
        PersonCenterView p = openMeTab();
        // While logged in, the button starts SignActivity with request 506.
        p.loginButton.performClick();
        ShadowActivity.IntentForResult next = nextForResult(SignActivity.class, 506);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next.intent).setup().get();
        sign.findViewById(R.id.sign_submit).performClick();
        server.await();
        // Submitting stores today's date under the user-name key and sets RESULT_OK.
        assertEquals(SignUtil.today(), PageUtil.getValue(sign, "tester"));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
        // Feeding that result back marks the button as signed.
        assertEquals("已签到", p.loginButton.getText().toString());

        // A new sign screen reads the stored date, so it shows the signed-in text and a disabled
        // submit.
        sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        assertEquals("今天已签到", ((TextView) sign.findViewById(R.id.sign_state)).getText().toString());
        assertFalse(sign.findViewById(R.id.sign_submit).isEnabled());
        // 本地没有记录而服务器说今天已签：同样记下日期并返回
        PageUtil.saveValue(sign, "tester", "");
        sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.sign_submit).performClick();
        server.await();
        assertEquals(SignUtil.today(), PageUtil.getValue(sign, "tester"));
        assertTrue(sign.isFinishing());
        // 口令已失效：服务器返回16
        PageUtil.saveValue(sign, "token", "stale");
        // Clearing the local date as well makes the screen submit again, so what the test sees is
        // the server's answer.
        PageUtil.saveValue(sign, "tester", "");
        sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.sign_submit).performClick();
        server.await();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the login toast.
        assertFalse(sign.isFinishing());
        // 页面还显示签到但口令已清除
        PageUtil.clearUserInfo(main);
        // The button now shows a toast instead of opening the sign screen.
        p.loginButton.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAndPersonalInfoFromMeTab() {
        PersonCenterView p = openMeTab();
        // Settings start with request 101, and the location box starts unchecked.
        p.settingButton.performClick();
        ShadowActivity.IntentForResult next = nextForResult(SetActivity.class, 101);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, next.intent).setup().get();
        CheckBox location = (CheckBox) set.findViewById(R.id.set_location);
        assertFalse(location.isChecked());
        location.performClick();
        // Each toggle writes "yes" or "no" to the location preference, and the screen sets
        // RESULT_OK.
        assertEquals("yes", PageUtil.getValue(set, "location"));
        location.performClick();
        assertEquals("no", PageUtil.getValue(set, "location"));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        p.userIcon.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        // While logged out, personal info starts login and finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        login("tester", "123456");
        // After login, a new screen loads the user's name, the uid and an avatar 240 pixels wide.
        info = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        server.await();
        assertEquals("tester", ((TextView) info.findViewById(R.id.info_username)).getText().toString());
        assertEquals("UID：1", ((TextView) info.findViewById(R.id.info_uid)).getText().toString());
        ImageView avatar = (ImageView) info.findViewById(R.id.info_avatar);
        assertEquals(240, ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    private void saveRead(String cid, String tid, String subject) {
        // Writes a read-type cache entry with this cid and a JSON tid and subject; the history
        // page below lists such entries.
        CacheBean cb = new CacheBean();
        cb.setCid(cid);
        cb.setJsonData("{\"tid\":\"" + tid + "\",\"subject\":\"" + subject + "\"}");
        cb.setCacheTime("0");
        cb.setType("read");
        CacheManager.save(RuntimeEnvironment.getApplication(), cb);
    }

    private Intent tapRow(ListView list, int position) {
        // Clicks with a null view and returns whatever activity the click started.
        list.performItemClick(null, position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void fourPagesListThreadsAndOpenThem() throws Exception {
        login("tester", "123456");
        // Calls the server directly to make thread 1002 the user's one favourite.
        ServerApi.post("favorite/add", "token", PageUtil.getToken(RuntimeEnvironment.getApplication()), "id", "1002");
        saveRead("home1005", "1005", "新开的公园拍照分享");
        saveRead("list1003", "1003", "分享一家好吃的面馆");
        // Thread 1003 is saved under two cids, yet the history below lists it only once, which
        // gives two rows.
        saveRead("home1003", "1003", "分享一家好吃的面馆");
        PersonCenterView p = openMeTab();

        ListView mine = p.sentPostPage.listView;
        // The user's own threads fill nine rows; row 1 opens thread 1003 at position 1 and passes
        // the titles in titleNameList.
        assertEquals(9, mine.getAdapter().getCount());
        Intent open = tapRow(mine, 1);
        assertEquals(ThreadDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1003", open.getStringArrayListExtra("tids").get(1));
        assertEquals("分享一家好吃的面馆", open.getStringArrayListExtra("titleNameList").get(1));
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals("我的帖子", open.getStringExtra("plateName"));

        // Switching to page 1 loads the favourites, and the await waits for that load.
        p.contentPager.setCurrentItem(1);
        server.await();
        assertEquals(1, p.savedPage.listView.getAdapter().getCount());
        assertEquals("1002", tapRow(p.savedPage.listView, 0).getStringArrayListExtra("tids").get(0));

        p.trackText.performClick();
        // The history link moves the pager to page 3.
        assertEquals(3, p.contentPager.getCurrentItem());
        assertEquals(2, p.trackPage.listView.getAdapter().getCount());
        open = tapRow(p.trackPage.listView, 0);
        // History rows pass both tids, 1003 before 1005, under the 浏览历史 heading.
        assertEquals("[1003, 1005]", open.getStringArrayListExtra("tids").toString());
        assertEquals("浏览历史", open.getStringExtra("plateName"));
    }

    @Test
    public void messageDotFollowsNoticesAndClearsOnMessagesPage() throws Exception {
        login("tester", "123456");
        // lisi回复tester的帖子，服务器给tester一条mypost提醒
        String lisi = ServerApi.post("login", "username", "lisi", "password", "abcdef")
                .getAsJsonObject("data").get("token").getAsString();
        ServerApi.post("thread/reply", "token", lisi, "tid", "1001", "message", "顶");
        PersonCenterView p = openMeTab();
        // The unseen notice shows a dot on the tab and another beside my messages.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_person_dot).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.person_center_myMessage_right).getVisibility());

        p.messageText.performClick();
        server.await();
        // Opening the messages page clears both dots.
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_person_dot).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.person_center_myMessage_right).getVisibility());
        ListView list = p.messagePage.listView;
        assertEquals(2, list.getAdapter().getCount());
        // Row 0, a reply notice, opens its thread; row 1 shows its sender and text in a toast.
        Intent open = tapRow(list, 0);
        assertEquals("[1001]", open.getStringArrayListExtra("tids").toString());
        assertEquals("我的消息", open.getStringExtra("plateName"));
        list.performItemClick(null, 1, 0);
        assertEquals("lisi：周六一起去爬山吗？", ShadowToast.getTextOfLatestToast());

        // 看过后计数归零：回到前台时提示点不再出现
        p.setMessageMark(true);
        controller.pause().resume();
        server.await();
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_person_dot).getVisibility());
    }

    @Test
    public void chatButtonOpensChatOrLogin() {
        login("tester", "123456");
        PersonCenterView p = openMeTab();
        // A local unread count of two shows the mark once the activity resumes.
        MessageManager.setUnreadCount(2);
        controller.pause().resume();
        assertEquals(View.VISIBLE, p.unreadMark.getVisibility());
        // With a chat token, the button starts IMInfoService and the chat screen.
        p.mochatButton.performClick();
        assertEquals(IMInfoService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(io.rong.app.activity.MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 没有聊天口令的用户：清除登录信息后去登录
        login("lisi", "abcdef");
        p.mochatButton.performClick();
        nextForResult(LoginActivity.class, 101);
        // The failed chat attempt leaves the token cleared; a second tap asks for login again, and
        // the unread count is reset to 0.
        assertEquals("", PageUtil.getToken(main));
        p.mochatButton.performClick();
        nextForResult(LoginActivity.class, 101);
        assertEquals(0, MessageManager.getUnreadCount());
    }
}
