package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity854.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    @Rule
    public ForumServerRule server = new ForumServerRule();

    @Test
    public void signActivitySignsOnceADay() {
        server.login(RuntimeEnvironment.getApplication(), "tester", "123456");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.sign_submit).performClick();
        server.await();
        assertEquals(SignUtil.today(), PageUtil.getUserValue(sign, "tester"));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertTrue(sign.isFinishing());
        sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        assertEquals("今天已签到", ((TextView) sign.findViewById(R.id.sign_state)).getText().toString());
        assertFalse(sign.findViewById(R.id.sign_submit).isEnabled());
        // 本地没有记录但服务器说今天已签：同样记下并返回
        PageUtil.saveValue(sign, "tester", "");
        sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.sign_submit).performClick();
        server.await();
        assertEquals(SignUtil.today(), PageUtil.getUserValue(sign, "tester"));
        assertTrue(sign.isFinishing());
        // 口令失效
        PageUtil.saveValue(sign, "token", "stale");
        PageUtil.saveValue(sign, "tester", "");
        sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.sign_submit).performClick();
        server.await();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void setAndPersonalInfo() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        CheckBox location = (CheckBox) set.findViewById(R.id.set_location);
        assertFalse(location.isChecked());
        location.performClick();
        assertEquals("yes", PageUtil.getSetting(set, "location"));
        location.performClick();
        assertEquals("no", PageUtil.getSetting(set, "location"));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        server.login(info, "tester", "123456");
        info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        server.await();
        assertEquals("tester", ((TextView) info.findViewById(R.id.info_username)).getText().toString());
    }
}
