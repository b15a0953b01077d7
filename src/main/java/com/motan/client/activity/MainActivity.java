package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.motan.client.activity854.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommunityPage;
import unnamed.ForumHomePage;
import unnamed.GuidePagerAdapter;
import unnamed.HomeFocusPage;
import unnamed.NoticeCountHandler;
import unnamed.PageUtil;
import unnamed.PersonCenterLoader;
import unnamed.PersonCenterView;

/**
 * 主界面：四个标签页(首页、论坛、生活圈、我的)放在一个ViewPager里
 */
public class MainActivity extends Activity implements PersonCenterView.LoginStateListener {
    /**
     * The order must match the pages added to the pager: tab i selects page i.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_forum,
            R.id.main_tab_community, R.id.main_tab_person};
    private ViewPager pager;
    private HomeFocusPage home;
    private ForumHomePage forum;
    public CommunityPage community;
    private PersonCenterView person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        LayoutInflater inflater = LayoutInflater.from(this);
        View homeRoot = inflater.inflate(R.layout.main_home_focus, null);
        View forumRoot = inflater.inflate(R.layout.main_forum_home, null);
        View communityRoot = inflater.inflate(R.layout.main_community, null);
        View personRoot = inflater.inflate(R.layout.main_person_center, null);
        // Pages are added in the same order as TAB_IDS.
        List<View> views = new ArrayList<View>();
        views.add(homeRoot);
        views.add(forumRoot);
        views.add(communityRoot);
        views.add(personRoot);
        pager.setAdapter(new GuidePagerAdapter(views));
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setOnClickListener(new TabClickListener(i));
        }
        home = new HomeFocusPage();
        home.initView(this, pager, homeRoot);
        String focusType = PageUtil.getValue(this, "focus_currentType");
        // An empty stored value falls back to tab 0. Any other value must be an integer, or
        // parseInt throws.
        home.switchTab(focusType.isEmpty() ? 0 : Integer.parseInt(focusType));

        forum = new ForumHomePage();
        forum.initViews(this, forumRoot);
        forum.loadForumList();

        community = new CommunityPage();
        community.bindView(this, communityRoot);

        person = new PersonCenterView(this, personRoot, this);
        person.refreshUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to this screen, including returns from child activities.
        home.updateUnreadMark();

        // 未读提醒数决定"我的消息"提示点
        PersonCenterLoader.loadNoticeCount(new NoticeCountHandler(person),
                PageUtil.getToken(this));
        person.updateUnreadMark();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both forum and person, so each must ignore request codes that are
        // not its own.
        forum.handleActivityResult(requestCode, resultCode, data);
        person.handleActivityResult(requestCode, resultCode, data, null);
    }

    // 消息提示点同时显示在"我的"标签上
    @Override
    public void onMessageMarkChanged(boolean show) {
        findViewById(R.id.main_tab_person_dot).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 搜索栏打开时返回键先关闭搜索栏
    @Override
    public void onBackPressed() {
        if (forum.isSearchMode()) {
            forum.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The community page is released before super.onDestroy.
        community.release();
        super.onDestroy();
    }

    /**
     * 点击标签切换页面
     */
    class TabClickListener implements View.OnClickListener {
        private final int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // A tab's index is used directly as the pager page.
            pager.setCurrentItem(index);
        }
    }
}
