/*
 * Drives the personal center screen: a header with avatar, name and a login/sign button, four tab
 * labels over a ViewPager, and a cursor that slides under the selected tab. The constructor runs
 * init, then initViews, which binds views, sizes the cursor, builds the pager pages and selects
 * tab 0. Label clicks and swipes both go through selectTab, which animates the cursor, moves the
 * pager and lazily builds the page. refreshUser derives the login state from the stored token and
 * sign record, and login (101) or sign-in (506) results run it again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.NoticeNumBean;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;

/**
 * 我的个人中心页面
 */
public class PersonCenterView extends BaseActivityHelper {
    /**
     * A quarter of the screen width in pixels, set by initCursor; it stays 0 until then.
     */
    private int tabWidth;
    RelativeLayout messageLayout;
    RelativeLayout postLayout;
    RelativeLayout trackLayout;
    Button mochatButton;
    View rootView = null;
    ImageView settingButton = null;
    ImageView userIcon = null;
    TextView userNameText = null;
    TextView switchBgText = null;
    TextView sentPostText = null;
    TextView savedText = null;
    TextView messageText = null;
    TextView trackText = null;
    ViewPager contentPager = null;
    ImageView cursorImage = null;
    private ImageView messageDot = null;//我的消息的提示点
    /**
     * 动画图片偏移量
     */
    private int cursorStart = 0;
    /**
     * 动画图片偏移量
     */
    int cursorTab1 = cursorStart * 2 + tabWidth;
    int cursorTab2 = cursorTab1 * 2;
    int cursorTab3 = cursorTab1 * 3;
    int currentTab = 0;//当前选择的tab的index

    private LoginStateListener listener;

    public PersonCenterView(Context context, View rootView, LoginStateListener listener) {
        super.init(context);
        this.rootView = rootView;
        this.listener = listener;
        initViews();
    }

    MyPostPage sentPostPage = null;
    MySavePage savedPage = null;//收藏
    MyTrackPage trackPage = null;
    MyMessagePage messagePage = null; //我的消息
    RelativeLayout savedLayout = null; //收藏

    private void animateToTab(int tab) {
        // Each animation starts from the current tab's offset and ends at the target's.
        // setFillAfter keeps the cursor at the end, so the next move starts where this one
        // stopped. For example, going from tab 1 to tab 3 on a 1080-pixel screen slides the cursor
        // from 270 to 810 pixels. Selecting the current tab does nothing.
        if (tab != currentTab) {
            Animation animation = null;
            switch (tab) {
                case 0:
                    if (currentTab == 1) {
                        animation = new TranslateAnimation(cursorTab1, 0, 0, 0);
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(cursorTab2, 0, 0, 0);
                    } else if (currentTab == 3) {
                        animation = new TranslateAnimation(cursorTab3, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(cursorStart, cursorTab1, 0, 0);
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(cursorTab2, cursorTab1, 0, 0);
                    } else if (currentTab == 3) {
                        animation = new TranslateAnimation(cursorTab3, cursorTab1, 0, 0);
                    }
                    break;
                case 2:
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(cursorStart, cursorTab2, 0, 0);
                    } else if (currentTab == 1) {
                        animation = new TranslateAnimation(cursorTab1, cursorTab2, 0, 0);
                    } else if (currentTab == 3) {
                        animation = new TranslateAnimation(cursorTab3, cursorTab2, 0, 0);
                    }
                    break;
                case 3:
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(cursorStart, cursorTab3, 0, 0);
                    } else if (currentTab == 1) {
                        animation = new TranslateAnimation(cursorTab1, cursorTab3, 0, 0);
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(cursorTab2, cursorTab3, 0, 0);
                    }
                    break;
            }
            // currentTab is updated before the animation starts; selectTab relies on this when the
            // pager calls back.
            currentTab = tab;
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorImage.startAnimation(animation);
        }
    }

    /**
     * 打开设置页面或者登录页面 普通Activity跳转页面
     *
     * @param clazz
     */
    private void openActivity(Class<?> clazz) {
        Intent mIntent = new Intent(context, clazz);
        // handleActivityResult answers request code 101 by refreshing the user, so returning from
        // settings also refreshes the header.
        activity.startActivityForResult(mIntent, 101);
        animateEnter();
    }

    private void selectTab(int index) {
        // The cursor moves before the pager, so currentTab already holds the new index if
        // setCurrentItem reports the change back through PageChangeListener. The nested selectTab
        // then skips the animation and finds the page already built.
        animateToTab(index);
        contentPager.setCurrentItem(index);
        switch (index) {
            case 0://我的帖子
                // Page objects are created on the first visit and bound to the layouts inflated in
                // initPages; later visits reuse them.
                if (sentPostPage == null) {
                    sentPostPage = new MyPostPage();
                    sentPostPage.init(context, postLayout);
                    sentPostPage.initViews();
                }
                break;
            case 1://我的收藏
                if (savedPage == null) {
                    savedPage = new MySavePage();
                    savedPage.init(context, savedLayout);
                    savedPage.initViews();
                }
                break;
            case 2://我的消息
                if (messagePage == null) {
                    messagePage = new MyMessagePage(context,
                            messageLayout);
                    messagePage.initViews();
                }
                // Opening the message tab clears the dot and tells the listener.
                setMessageMark(false);
                break;
            case 3://我的历史浏览
                if (trackPage == null) {
                    trackPage = new MyTrackPage();
                    trackPage.init(context, trackLayout);
                    trackPage.initViews();
                }
                break;
        }
    }

    /**
     * 初始化不同tab的页面
     */
    private void initPages() {
        // The order of this list fixes the pager positions: 0 posts, 1 saved, 2 messages, 3 track.
        // These match the indexes used by selectTab and the label clicks. The saved page reuses
        // the posts layout file as a separate inflated instance.
        ArrayList<View> pageViews = new ArrayList<View>();
        LayoutInflater lf = LayoutInflater.from(context);
        //初始化当前页面的layout
        postLayout = (RelativeLayout) lf.inflate(
                R.layout.my_post_thread_view, null);
        savedLayout = (RelativeLayout) lf.inflate(
                R.layout.my_post_thread_view, null);
        messageLayout = (RelativeLayout) lf.inflate(
                R.layout.person_center_mymessage_layout, null);
        trackLayout = (RelativeLayout) lf.inflate(
                R.layout.main_person_center_track, null);
        //放入list中
        pageViews.add(postLayout);
        pageViews.add(savedLayout);
        pageViews.add(messageLayout);
        pageViews.add(trackLayout);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pageViews);
        contentPager.setAdapter(pagerAdapter);
    }

    Button loginButton = null;
    int loginState = 0;//0未登录;1:登录了,但是未签到;2:登录且签到

    /**
     * 设置登录状态,页面上显示的内容
     *
     * @param state
     */
    private void setLoginState(int state) {
        // Only state 0 resets the avatar and name. States 1 and 2 just change the button label and
        // leave the name and icon to refreshUser. Values outside 0 to 2 are stored but leave the
        // label unchanged.
        loginState = state;
        switch (state) {
            case 0:
                loginButton.setText(R.string.login);
                refreshUserIcon();
                userNameText.setText("昵称");

                break;
            case 1:
                loginButton.setText(R.string.use_sign);
                break;
            case 2:
                loginButton.setText(R.string.use_signed);
                break;
        }
    }

    /**
     * 初始化动画图片
     */
    private void initCursor() {
        //设置cursor的宽度为屏幕宽度的1/4
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) cursorImage.getLayoutParams();
        // The cursor is one quarter of the screen wide to match four tabs. tabWidth uses the same
        // quarter, so each slide moves exactly one cursor width.
        lps.width = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        cursorImage.setLayoutParams(lps);
        tabWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        //归0处理
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        cursorStart = 0;
        cursorTab1 = cursorStart * 2 + tabWidth;
        cursorTab2 = cursorTab1 * 2;
        cursorTab3 = cursorTab1 * 3;
        Matrix matrix = new Matrix();
        // The cursor starts at offset cursorStart, which is 0, under the first tab.
        matrix.postTranslate(cursorStart, 0);
        cursorImage.setImageMatrix(matrix);// 设置动画初始位置
    }

    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data, Handler handler) {
        // Code 101 covers returns from login and settings, and 506 covers the sign-in screen. Both
        // refresh only on RESULT_OK; any other code or a cancelled result leaves the header
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 101)// 如果是在我的身份登录页面返回的，都需要判断
        {
            refreshUser();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 506) {// 签到成功
            refreshUser();
        }
    }

    public void setUserIcon(Bitmap bitmap) {
        Bitmap roundBmp = BitmapUtil.toRoundBitmap(context, bitmap, 180);
        userIcon.setImageBitmap(roundBmp);
    }

    ImageView unreadMark;//未读私信Mark

    public void updateNotice(NoticeNumBean bean) {
        // A null bean leaves the dot as it is, but the header is still refreshed. Any positive
        // count of post notices or private messages shows the dot, and both being zero hides it.
        if (bean != null) {
            int mypost = bean.getMypost();
            int pm = bean.getPm();
            if (mypost > 0 || pm > 0) {
                setMessageMark(true);
            } else {
                setMessageMark(false);
            }
        }
        refreshUser();
    }

    /**
     * @param show 是否显示点
     */
    public void setMessageMark(boolean show) {
        if (show) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.GONE);
        }
        // The listener is told on every call, even when visibility did not change, so it must be
        // non-null.
        listener.onMessageMarkChanged(show);
    }

    public void initViews() {
        settingButton = (ImageView) rootView.findViewById(R.id.person_center_setting);
        settingButton.setOnClickListener(this);
        messageDot = (ImageView) rootView.findViewById(R.id.person_center_myMessage_right);

        userIcon = (ImageView) rootView.findViewById(R.id.person_center_user_icon);
        userIcon.setOnClickListener(this);
        userNameText = (TextView) rootView.findViewById(R.id.person_center_user_name);
        switchBgText = (TextView) rootView.findViewById(R.id.person_center_switch_bg);
        sentPostText = (TextView) rootView.findViewById(R.id.person_center_mySendedPost);
        sentPostText.setOnClickListener(this);
        savedText = (TextView) rootView.findViewById(R.id.person_center_mySave);
        savedText.setOnClickListener(this);
        messageText = (TextView) rootView.findViewById(R.id.person_center_myMessage);

        messageText.setOnClickListener(this);
        trackText = (TextView) rootView.findViewById(R.id.person_center_myTrack);
        trackText.setOnClickListener(this);
        contentPager = (ViewPager) rootView.findViewById(R.id.person_center_content_viewpager);
        contentPager.setOnPageChangeListener(new PageChangeListener());
        cursorImage = (ImageView) rootView.findViewById(R.id.person_center_cursor);
        loginButton = (Button) rootView.findViewById(R.id.person_center_login_btn);
        loginButton.setOnClickListener(this);

        mochatButton = (Button) rootView.findViewById(R.id.btn_mochat);
        // When the chat feature is off, the button is hidden but still gets the listener, and
        // onClick checks the flag again.
        if (!AppConfig.mochatEnabled) {
            mochatButton.setVisibility(View.GONE);
        }
        mochatButton.setOnClickListener(this);
        unreadMark = (ImageView) rootView.findViewById(R.id.unread_msg_mark);
        // Order matters here: the cursor offsets and the pager adapter must exist before selectTab
        // animates and moves the pager. Selecting currentTab 0 runs no animation and only builds
        // the first page.
        initCursor();
        initPages();
        //加载第一个板块
        selectTab(currentTab);
        updateUnreadMark();
    }

    /**
     * 检查刷新未读消息数量
     */
    public void updateUnreadMark() {
        if (MessageManager.getUnreadCount() > 0) {
            unreadMark.setVisibility(View.VISIBLE);
        } else {
            unreadMark.setVisibility(View.GONE);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pos) {
            selectTab(pos);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 刷新用户界面显示
     */
    public void refreshUser() {
        String token = PageUtil.getToken(context);//获取口令
        // A null or empty token means logged out, which is state 0. Otherwise the sign record is
        // stored under the username as its key. An empty record, or one SignUtil says is not from
        // today, gives state 1; a record from today gives state 2.
        if (token != null && !"".equals(token)) {
            userNameText.setText(PageUtil.getUserInfo(context).getUsername());
            refreshUserIcon();
            String sign = PageUtil.getValue(context,
                    PageUtil.getUserInfo(context).getUsername());
            if (!"".equals(sign)) {
                if (SignUtil.isSignedToday(sign)) {
                    setLoginState(2);
                } else {
                    setLoginState(1);
                }
            } else {
                setLoginState(1);
            }
        } else {
            setLoginState(0);
        }
    }

    /**
     * 刷新用户图像
     */
    public void refreshUserIcon() {
        Bitmap defaultIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_icon)).getBitmap();
        String token = PageUtil.getToken(context);//获取口令
        if (token != null && !"".equals(token)) {
            // The default icon is shown first, so an old avatar does not stay on screen while the
            // new one loads. If the loader returns a bitmap at once, it replaces the default;
            // otherwise this view is passed to UserIconLoadListener. With no stored avatar URL,
            // the default stays.
            setUserIcon(defaultIcon);
            String avatarUrl = PageUtil.getValue(context, "userinfo_avtUrl");
            if (!"".equals(avatarUrl)) {
                NetImageLoader imageLoader = NetImageLoader.getInstance();
                imageLoader.init(context);
                Bitmap bm = imageLoader.loadBitmap(avatarUrl, avatarUrl,
                        ImageLoadOptions.ImageType.TYPE_0, null,
                        0, 0, 0, false, new UserIconLoadListener(
                                this));
                if (bm != null) {
                    setUserIcon(bm);
                }
            }
        } else {
            setUserIcon(defaultIcon);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first so the back button still works. The switch below ignores any
        // id it does not list.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_mochat:
                if (!AppConfig.mochatEnabled) {
                    mochatButton.setVisibility(View.GONE);
                } else {
                    // Opening chat needs a token plus all three stored IM values. If the message
                    // connection is down, the client connects with the stored token before the
                    // service and chat screen start. If any IM value is missing, the stored user
                    // is cleared and login opens under code 101, whose result refreshes the
                    // header.
                    if (AppConfig.mochatEnabled && !"".equals(PageUtil.getToken(context))) {
                        String imName = PageUtil.getValue(context, "im_name");
                        String imToken = PageUtil.getValue(context, "im_token");
                        String ryToken = PageUtil.getValue(context, "ry_token");
                        if (!TextUtils.isEmpty(imName) && !TextUtils.isEmpty(imToken) && !TextUtils.isEmpty(ryToken)) {
                            if (!MessageManager.getInstance().isConnected()) {
                                super.showToast("连接服务器...");
                                RongBaseContext.getInstance().connect(activity, ryToken);
                            }
                            activity.startService(new Intent(activity, IMInfoService.class));
                            Intent imIntent = new Intent(activity, MainActivity.class);
                            activity.startActivity(imIntent);
                        } else {
                            PageUtil.clearUserInfo(context);
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            activity.startActivityForResult(loginIntent, 101);
                            animateEnter();
                        }
                    } else {
                        // Without a token, the message state is reset and login opens under code
                        // 101.
                        MessageManager.getInstance().reset(context);
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        activity.startActivityForResult(loginIntent, 101);
                        animateEnter();
                    }
                }
                break;
            case R.id.person_center_setting://设置
                openActivity(SetActivity.class);
                break;
            case R.id.person_center_user_icon:
                Intent intent = new Intent(context,
                        PersonalInfoActivity.class);
                activity.startActivity(intent);
                animateEnter();
                break;
            case R.id.person_center_login_btn:
                // State 0 opens login. States 1 and 2 both open the sign screen under code 506,
                // but only while a token is still stored; otherwise a login hint is shown.
                switch (loginState) {
                    case 0:
                        Intent loginIntent = new Intent(
                                context,
                                LoginActivity.class);
                        activity.startActivityForResult(loginIntent,
                                101);
                        animateEnter();
                        break;
                    case 1:// 签到/已签到
                    case 2:
                        String token = PageUtil.getToken(context);
                        if (token != null && !"".equals(token)) {
                            Intent signIntent = new Intent(
                                    context,
                                    SignActivity.class);
                            activity
                                    .startActivityForResult(
                                            signIntent,
                                            506);
                            animateEnter();
                        } else {
                            super.showToast(R.string.login_tip);
                        }
                        break;
                }
                break;
            case R.id.person_center_mySendedPost:
                selectTab(0);
                break;
            case R.id.person_center_mySave:
                selectTab(1);
                break;
            case R.id.person_center_myMessage:
                selectTab(2);
                break;

            case R.id.person_center_myTrack:
                selectTab(3);
                break;
        }
    }

    public interface LoginStateListener {
        void onMessageMarkChanged(boolean show);
    }
}
