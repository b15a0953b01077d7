/*
 * Drives PostMsgActivity under Robolectric and checks the thread-posting screen the way a user
 * meets it: picking a theme, typing, voice input, location, an image, sending, refusals, back
 * handling and recreation. Every test builds the screen through start, which passes the path, fid
 * and an empty typeid as extras and then waits on server.await(). Each action that reaches the
 * server is also followed by server.await() before any assertion. Results are read both from the
 * screen (toasts, result code, finishing state, field texts) and from the server's stored threads
 * and files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.HomeChildren;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import forumserver.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
    /**
     * JUnit creates a fresh rule for each test. The tests use its login, await and server members,
     * and read the server's threads array and files map to see what was actually posted.
     */
    @Rule public ForumServerRule server = new ForumServerRule();

    /**
     * Runs the activity through setup (create, start, resume, visible) with the given forum id,
     * which sendRefusalsInOrderSendNothing also passes as empty and as null. The await lets any
     * loading begun during setup finish, so callers get a settled screen. The controller itself is
     * returned so screenSurvivesRecreation can call recreate on it.
     */
    private ActivityController<PostMsgActivity> start(String fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMsgActivity.class)
                .putExtra("path", "本地生活").putExtra("fid", fid).putExtra("typeid", "");
        ActivityController<PostMsgActivity> c = Robolectric.buildActivity(PostMsgActivity.class, intent).setup();
        server.await();
        return c;
    }

    /**
     * Both fields are set directly; an empty string is passed to reach the content check in
     * sendRefusalsInOrderSendNothing.
     */
    private static void type(Activity a, String title, String content) {
        ((EditText) a.findViewById(R.id.post_title_et)).setText(title);
        ((EditText) a.findViewById(R.id.post_content_et)).setText(content);
    }

    /**
     * Writes four bytes to a temporary .png file and clicks the first cell of the picture grid. It
     * then takes the intent the activity started and answers it with RESULT_OK and the file's Uri.
     * screenSurvivesRecreation expects the grid adapter to report two entries after one such pick.
     */
    private static void pickImage(Activity a) throws Exception {
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        ((GridView) a.findViewById(R.id.post_add_pic_gallery)).getChildAt(0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /**
     * Logs in first, so send posts straight to the server instead of opening LoginActivity as in
     * sendOutcomesLoginServerTextAndCode9.
     */
    @Test
    public void writeAndSendThreadWithThemeImageVoiceAndLocation() throws Exception {
        server.login(RuntimeEnvironment.getApplication(), "tester", "123456");
        // Registers a recognition service with the RecognitionService intent filter so the voice
        // button finds a recognizer and ShadowSpeechRecognizer has one to hand back.
        ComponentName voice = new ComponentName("test.voice", "test.voice.Service");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addServiceIfNotPresent(voice);
        pm.addIntentFilterForService(voice, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        PostMsgActivity a = start("101").get();
        TextView theme = (TextView) a.findViewById(R.id.post_theme_tv);
        a.findViewById(R.id.post_theme_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView();
        // Finds the row by its title 分享 rather than by a fixed position, so the test does not
        // depend on the order of the theme list.
        int share = 0;
        while (!"分享".equals(((HomeChildren) rows.getAdapter().getItem(share)).getTitle())) {
            share++;
        }
        rows.performItemClick(null, share, 0);
        // The theme label joins the path extra and the chosen title with " > ", and choosing a row
        // also closes the popup.
        assertEquals("本地生活 > 分享", theme.getText().toString());
        assertFalse(popup.isShowing());

        type(a, "新帖标题", "正文");
        // Recognised text is inserted ahead of the typed text. The server's first post therefore
        // reads 语音正文: "语音" from recognition followed by the typed "正文".
        a.findViewById(R.id.post_content_voice_iv).performClick();
        Bundle said = new Bundle();
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("语音")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
        a.findViewById(R.id.post_add_location_tv).performClick();
        Intent loc = shadowOf(a).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), loc.getComponent().getClassName());
        // LocationActivity's answer carries the address in the extra named adress; it ends up as
        // the first post's location.
        shadowOf(a).receiveResult(loc, Activity.RESULT_OK, new Intent().putExtra("adress", "人民路1号"));
        pickImage(a);

        // Success shows three ways at once: the send_success toast, RESULT_OK for the caller, and
        // the activity finishing.
        a.findViewById(R.id.post_send_tv).performClick();
        server.await();
        assertEquals(a.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Index 0 of the server's threads is taken to be the thread just sent.
        JsonObject t = server.server.array("threads").get(0).getAsJsonObject();
        assertEquals("新帖标题", t.get("subject").getAsString());
        // typeid 2 comes from the 分享 theme picked above, not from the empty typeid extra.
        assertEquals("2", t.get("typeid").getAsString());
        JsonObject first = t.getAsJsonArray("posts").get(0).getAsJsonObject();
        assertEquals("语音正文", first.get("message").getAsString());
        assertEquals("人民路1号", first.get("location").getAsString());
        // The image is stored under img/upload_ plus the post's aids value plus .png, which ties
        // the post to the uploaded file.
        assertTrue(server.server.files.containsKey("img/upload_" + first.get("aids").getAsString() + ".png"));
    }

    /**
     * Not logged in, send opens LoginActivity for a result instead of posting. After login,
     * delivering request code 313 with RESULT_OK hides login_hint.
     */
    @Test
    public void sendOutcomesLoginServerTextAndCode9() {
        PostMsgActivity a = start("101").get();
        type(a, "标题", "正文");
        a.findViewById(R.id.post_send_tv).performClick();
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        server.login(a, "tester", "123456");
        shadowOf(a).callOnActivityResult(313, Activity.RESULT_OK, null);
        assertFalse(a.findViewById(R.id.login_hint).isShown());
        // A second screen with fid 999 gets a server refusal. Its message is toasted verbatim and
        // send is enabled again so the user can retry.
        a = start("999").get();
        type(a, "标题", "正文");
        a.findViewById(R.id.post_send_tv).performClick();
        server.await();
        assertEquals("版块不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.post_send_tv).isEnabled());

        JsonObject data = new JsonObject();
        data.addProperty("tid", "1005");
        // Replaces the thread/new route with a code 9 reply carrying tid 1005. The screen then
        // opens ThreadDetailActivity with that tid and the typed title as titleName.
        server.server.route("thread/new", req -> ForumServer.reply(9, "", data));
        a.findViewById(R.id.post_send_tv).performClick();
        server.await();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1005", detail.getStringExtra("tid"));
        assertEquals("标题", detail.getStringExtra("titleName"));
    }

    /**
     * Refusals come in order: an empty title toasts subject_hint, then empty content toasts
     * message_hint, and neither reaches the server.
     */
    @Test
    public void sendRefusalsInOrderSendNothing() {
        server.login(RuntimeEnvironment.getApplication(), "tester", "123456");
        PostMsgActivity a = start("101").get();
        a.findViewById(R.id.post_send_tv).performClick();
        assertEquals(a.getString(R.string.subject_hint), ShadowToast.getTextOfLatestToast());
        type(a, "标题", "");
        a.findViewById(R.id.post_send_tv).performClick();
        assertEquals(a.getString(R.string.message_hint), ShadowToast.getTextOfLatestToast());
        type(a, "标题", "正文");
        // Two clicks with no await between them; the count of 19 read afterwards is the baseline
        // that the forum-less cases below must keep.
        a.findViewById(R.id.post_send_tv).performClick();
        a.findViewById(R.id.post_send_tv).performClick();
        server.await();
        assertEquals(19, server.server.array("threads").size());

        // Both an empty and a null fid end at the choose_theme toast. The unchanged thread count,
        // read after two awaits, shows nothing was posted.
        for (String fid : new String[]{"", null}) {
            PostMsgActivity noForum = start(fid).get();
            type(noForum, "标题", "正文");
            noForum.findViewById(R.id.post_send_tv).performClick();
            server.await();
            assertEquals(a.getString(R.string.choose_theme), ShadowToast.getTextOfLatestToast());
            assertEquals(19, server.server.array("threads").size());
        }
    }

    /**
     * Back with text in any field opens a confirm popup, where cancel keeps the screen and ok
     * finishes it. With both fields empty, back finishes at once.
     */
    @Test
    public void backWithTextAsksToGiveUpAndEmptyLeaves() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        PostMsgActivity a = start("101").get();
        type(a, "标题", "");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        dialog.getContentView().findViewById(R.id.dialog_button_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        // The second back press opens a new popup, so it is fetched again rather than reusing the
        // closed one.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(a.isFinishing());

        PostMsgActivity empty = start("101").get();
        empty.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(empty.isFinishing());
    }

    /**
     * Recreation must keep the typed title and content, the picked image and the theme label. The
     * label still equals the path extra because no theme was chosen.
     */
    @Test
    public void screenSurvivesRecreation() throws Exception {
        ActivityController<PostMsgActivity> c = start("101");
        type(c.get(), "标题", "正文");
        pickImage(c.get());
        c.recreate();
        server.await();
        PostMsgActivity b = c.get();
        assertEquals("标题", ((EditText) b.findViewById(R.id.post_title_et)).getText().toString());
        assertEquals("正文", ((EditText) b.findViewById(R.id.post_content_et)).getText().toString());
        // Two adapter entries after one picked image; only the count is checked, not what each
        // entry holds.
        assertEquals(2, ((GridView) b.findViewById(R.id.post_add_pic_gallery)).getAdapter().getCount());
        assertEquals("本地生活", ((TextView) b.findViewById(R.id.post_theme_tv)).getText().toString());
    }
}
