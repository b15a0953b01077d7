/*
 * Drives the forum post-list screen: it binds the layout, starts post loads through ForumLoader
 * and favorite queries through FavForumFetcher, and routes clicks, menu choices and activity
 * results. The loaders reply to handlers built in the constructor, and those handlers write
 * straight back into this page's package-private fields such as postsData, page, collected and
 * state. setup must run before any load, since it binds every view and records initialFid, the
 * forum the page opened on. Choosing a sub-forum or theme changes fid and typeId. Returning to the
 * root list restores initialFid and replays cachedRootData when it exists.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.FavDataBean;
import com.motan.client.bean.FavsBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.PullToRefreshPostsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostListPage extends BaseActivityHelper implements AdapterView.OnItemClickListener {
    PostListAdapter adapter;
    String fid;
    FavDataBean favData;
    ForumLoader loader;
    PostsDataBean postsData;
    PullToRefreshPostsListView listView;
    TextView refreshHint;
    TextView refreshText;
    TextView plateTitleText;
    List<ThreadType> threadTypes;
    String title, page, plateName;

    /**
     * Creates every handler and listener with a back-reference to this page, so they exist before
     * setup registers them on views. The flags start as if nothing has been loaded or saved.
     */
    public PostListPage() {
        state = 0;
        postsData = null;
        cachedRootData = null;
        notLoaded = true;
        title = null;
        plateName = null;
        firstLoad = true;
        typeId = null;
        atRootList = true;
        tabNames = new ArrayList<String>();
        saveButton = null;
        // pageNumber is set only here, so loadFavorites always asks for page "1" of the favorite
        // forums.
        pageNumber = "1";
        collected = false;
        favId = "";
        initialFid = null;
        favHandler = new FavoriteHandler(this);
        postsHandler = new PostListHandler(this);
        refreshHandler = new PostListRefreshHandler(this);
        loadHandler = new LoadHandler(this);
        pullDownListener = new PullDownListener(this);
        pullUpListener = new PullUpListener(this);
        scrollListener = new ScrollListener(this);
        tabIndex = 0;
        tabListener = new TabChangeListener(this);
        collectHandler = new FavoriteActionHandler(this);
    }

    /**
     * Searches the cached favorite list for an entry whose fid equals the current fid. On a match
     * it selects the save icon and keeps that entry's favid for a later delete. collected is
     * cleared first, so no match leaves it false, but the icon is not reset here. Returns at once
     * when no favorite list has been received.
     */
    final void checkFavorite() {
        if (favData == null) return;
        collected = false;
        List<FavsBean> tempList = favData.getData();
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).getFid().equals(fid)) {
                saveButton.setImageResource(R.drawable.bar_ic_collect_sel);
                favId = tempList.get(i).getFavid();
                collected = true;
                break;
            }
        }
    }

    /**
     * 打开主题分类列表*/
    final void openThemeList() {
        Intent intent = new Intent(context, PlateThemeActivity.class);
        Bundle bundle = new Bundle();
        // The chooser opens only with more than one thread type; with one or none a toast is shown
        // instead.
        if (threadTypes.size() > 1) {
            intent.putExtra("title",title);
            bundle.putString("plateTheme", threadTypes.toString());
            intent.putExtras(bundle);
            // Request code 204 brings the choice back to onActivityResult.
            activity.startActivityForResult(intent, 204);
            animateEnter();
        } else {
            showToast(R.string.no_plate_theme);
        }
    }

    /**
     * 打开子版块列表*/
    final void openSubForumList() {
        Intent intent = new Intent(context, PlateSubActivity.class);
        Bundle bundle = new Bundle();
        // The sub-forum chooser gets both the sub-forum list and the thread types as strings, and
        // also returns through request code 204.
        if (subForums.size() < 1) {
            showToast(R.string.no_sub_forum_yet);
        } else {
            intent.putExtra("title",title);
            bundle.putString("themelist", threadTypes.toString());
            bundle.putString("plateSub", subForums.toString());
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 204);
            animateEnter();
        }
    }

    /**
     * Returns to the forum the page opened on. With a cached first load, the data is posted to
     * postsHandler as a code 4 message and redrawn without a network call. Otherwise firstLoad is
     * set again, so the next code 4 reply is cached and the current title saved as plateName.
     */
    final void showRootForum() {
        atRootList = true;
        if (cachedRootData != null) {
            typeId = "";
            title = plateName;
            plateTitleText.setText(this.title);
            fid = initialFid;
            page = "1";
            Message msg = new Message();
            msg.what = 4;
            msg.obj = cachedRootData;
            postsHandler.sendMessage(msg);
            listView.onRefreshComplete();
        } else {
            firstLoad = true;
            plateTitleText.setText(this.plateName);
            fid = initialFid;
            typeId = "";
            page = "1";
            loader.setup(context, initialFid);
            loader.load(postsHandler, page, typeId);
            listView.onRefreshComplete();
        }
    }

    /**
     * Acts only on RESULT_OK. Code 201, the one passed to gotoLoginForResult, reloads the opening
     * forum from page 1. Code 213, from the new-post screen, refreshes the list. Code 204 comes
     * from the sub-forum or theme chooser.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 201)) {
            rightText.setVisibility(View.GONE);
            typeId = "";
            page = "1";
            fid = initialFid;
            loadPosts();
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 213)) {
            page = "1";
            fid = initialFid;
            listView.refresh();
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 204)) {
            page = "1";
            // A true "tolist" extra redraws the root list from cachedRootData. Otherwise the
            // returned title, fid and typeid select the list to load.
            if (data.getBooleanExtra("tolist", false)) {
                atRootList = true;
                fid = initialFid;
                title = plateName;
                typeId = "";
                plateTitleText.setText(title);
                Message msg = new Message();
                msg.what = 4;
                msg.obj = cachedRootData;
                postsHandler.sendMessage(msg);
            } else {
                this.title = data.getStringExtra("title");
                String tfid = data.getStringExtra("fid");
                // The returned fid replaces the current one only when it is non-null, non-empty
                // and not the text "null". For example, a result with fid "null" and typeid "7"
                // reloads the same forum filtered by type 7.
                if ((tfid != null) && (!"".equals(tfid)) && (!"null".equals(tfid))) {
                    fid = tfid;
                }
                typeId = data.getStringExtra("typeid");
                atRootList = false;
                plateTitleText.setText(title);
                loadPosts();
                // The list stays hidden until the reply arrives; PostListHandler shows it again
                // only when the reply has posts.
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds every view with this page as its click listener and records fid as initialFid for
     * later returns to the root list. It also adds the three dropdown tab names in the order that
     * tabIndex and TabChangeListener index into.
     */
    public void setup(Context context, String fid, String title) {
        init(context);
        activity.setContentView(R.layout.posts_list_view);
        this.fid = fid;
        initialFid = fid;
        this.page = "1";
        this.title = title;
        inflater = LayoutInflater.from(this.context);
        titleBar = activity.findViewById(R.id.post_list_title_bar);
        titleBar.setOnClickListener(this);
        listView = (PullToRefreshPostsListView) activity.findViewById(R.id.posts_listview);
        listView.setOnPullDownListener(pullDownListener);
        listView.setOnPullUpListener(pullUpListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
        listView.setLongClickable(true);
        refreshHint = (TextView) activity.findViewById(R.id.click_to_refresh);
        refreshText = (TextView) activity.findViewById(R.id.click_to_refresh_text);
        refreshHint.setOnClickListener(this);
        plateTitleText = (TextView) activity.findViewById(R.id.post_list_title);
        plateTitleText.setVisibility(View.VISIBLE);
        plateTitleText.setText(this.title);
        //设置标题点击响应
        plateTitleText.setOnClickListener(this);
        //收藏按钮
        saveButton = (ImageView) activity.findViewById(R.id.post_list_save);
        saveButton.setOnClickListener(this);
        saveButton.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        imageLeft = (ImageView) activity.findViewById(R.id.post_list_back);
        imageLeft.setVisibility(View.VISIBLE);
        imageRight = (ImageView) activity.findViewById(R.id.post_list_write_post);
        imageLeft.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        imageRight.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        //发帖的单击事件
        //返回按钮的单击事件
        imageLeft.setOnClickListener(this);
        imageRight.setOnClickListener(this);
        loadingLayout = ((LinearLayout) activity.findViewById(R.id.top_view));
        emptyLayout = ((LinearLayout) activity.findViewById(R.id.load_layout));
        loadingBar = ((ProgressBar) activity.findViewById(R.id.load_pb));
        statusText = ((TextView) activity.findViewById(R.id.load_tv));
        emptyLayout.setOnClickListener(this);
        rightText = (TextView) activity.findViewById(R.id.login_hint);
        rightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rightText.setOnClickListener(this);
        rightText.setVisibility(View.GONE);
        tabNames.add("帖子列表");
        tabNames.add("子版块");
        tabNames.add("主题分类");
        //注册配置改变监听器
        ConfigManager.getInstance(this.context).getEventManager().register(this);
        onRelease();
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    /**
     * Points the loader at the current fid, then requests the current page and typeId with replies
     * going to postsHandler. The uncached branch of showRootForum reuses this loader field.
     */
    public void loadPosts() {
        loader = ForumLoader.getInstance();
        loader.setup(context, fid);
        loader.load(postsHandler, page, typeId);
    }

    /**
     * The reply goes to favHandler. The request path comes from the myFavForumPath config entry.
     */
    public void loadFavorites() {
        FavForumFetcher ff = new FavForumFetcher(context);
        ff.fetch(favHandler, pageNumber, AppConfig.get("myFavForumPath"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_refresh:
                refreshHint.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                // state 0 retries only if nothing is shown yet. State 1 leaves the page. Any other
                // value opens login with request code 201.
                if (state == 0) {
                    if (postsData == null) {
                        loadPosts();
                    }
                } else if (state == 1) {
                    onBack();
                } else {
                    // 未登陆
                    gotoLoginForResult(201);
                }
                break;
            case R.id.login_hint:
                //未登陆和游客
                gotoLoginForResult(201);
                break;
            case R.id.load_layout:
                //帖子列表刷新处理
                loadPosts();
                break;
            case R.id.post_list_title:
                //下拉表单
                DropdownPopup.showCheckMenu(context, titleBar, tabNames, tabListener, tabIndex);
                break;
            case R.id.post_list_back:
                //返回键处理
                onBack();
                break;
            case R.id.plate_sub:
                //显示子版块列表
                openSubForumList();
                break;
            case R.id.plate_theme_list:
                //打开主题分类列表
                openThemeList();
                break;
            case R.id.plate_forum_list:
                //显示版块列表
                showRootForum();
                break;
            //收藏事件
            case R.id.post_list_save:
                // Saving and posting both refuse to act until a list has arrived; only a code 4
                // reply in PostListHandler clears notLoaded.
                if (notLoaded) {
                    showLongToast(R.string.get_data_before);
                } else {
                    //如果游客或者没登录
                    if ("".equals(PageUtil.getLoginUser(context))) {
                        showToast(R.string.login_tip);
                        gotoLoginForResult(201);
                    } else if (collected) {
                        //如果用户选择了取消收藏按钮
                        FavoriteManager fm = FavoriteManager.getInstance();
                        // The delete request sends a one-element list holding the favId that
                        // checkFavorite stored. Both this reply and the add reply go to
                        // collectHandler, which then calls loadFavorites.
                        fm.init(context);
                        List<String> ids = new ArrayList<String>();
                        ids.add(favId);
                        fm.deleteFavorite(collectHandler, ids);
                    } else {
                        //如果用户选择了收藏按钮
                        FavoriteManager fm = FavoriteManager.getInstance();
                        fm.init(context);
                        fm.addFavorite(collectHandler, fid);
                    }
                }
                break;
            case R.id.post_list_write_post:
                if (notLoaded) {
                    showLongToast(R.string.get_data_before);
                } else {
                    //如果登陆游客或者没登陆
                    if ("".equals(PageUtil.getLoginUser(context))) {
                        gotoLoginForResult(201);
                    } else {
                        //进入发帖界面
                        Intent intent = new Intent(context, PostMsgActivity.class);
                        // The new-post screen gets the current title and fid with an empty type
                        // id. Request code 213 refreshes the list when it returns.
                        intent.putExtra("path", title);
                        intent.putExtra("fid", fid);
                        intent.putExtra("typeid", "");
                        activity.startActivityForResult(intent, 213);
                        animateEnter();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are read at position - 1, so a tap at list position 3 reads item 2 and the
        // detail screen opens at index 2.
        Map<String, Object> map = adapter.getItem(position - 1);
        PostsBean pb = (PostsBean) map.get("pb");
        boolean isClick = (Boolean) map.get("isClick");
        // The first tap on a row sets its isClick flag and recolors its title; later taps skip
        // this step.
        if (!isClick) {
            map.put("isClick", true);
            TextView tv = (TextView) view.findViewById(R.id.post_title);
            tv.setTextColor(context.getResources().getColor(R.color.post_title_click));
        }
        // Records the opened thread in the cache as type "read". The key is the cid prefix plus
        // "tid=" and the tid. The "read" entries are then trimmed with 21 passed as the limit.
        CacheBean cb = new CacheBean();
        cb.setCid(AppConfig.getCidPrefix() + "tid=" + pb.getTid());
        cb.setJsonData(pb.toString());
        cb.setCacheTime(String.valueOf(System.currentTimeMillis()));
        cb.setType("read");
        CacheManager.save(context, cb);
        CacheManager.trim(context, 21, new String[]{"read"});
        // The detail screen receives every tid and subject of the current adapter in adapter
        // order, along with the tapped index.
        List<String> tids = new ArrayList<String>();
        List<String> titleNameList = new ArrayList<String>();
        List<Map<String, Object>> list = adapter.getData();
        for (Map<String, Object> item : list) {
            pb = (PostsBean) item.get("pb");
            tids.add(pb.getTid());
            titleNameList.add(pb.getSubject());
        }
        Intent intent = new Intent(context, ThreadDetailActivity.class);
        intent.putStringArrayListExtra("tids", (ArrayList<String>) tids);
        intent.putStringArrayListExtra("titleNameList", (ArrayList<String>) titleNameList);
        intent.putExtra("position", position - 1);
        intent.putExtra("plateName", plateName);
        activity.startActivity(intent);
        animateEnter();
    }

    List<String> subForums;
    public Handler favHandler;
    String typeId;
    private String pageNumber;
    DropdownPopup.OnMenuSelectListener tabListener;
    private View titleBar;
    /**
     * 收藏的id（如果没有收藏，则为空字符串"" ）
     */
    private String favId;
    /**
     * Index of the selected dropdown tab in tabNames. TabChangeListener ignores choosing the same
     * index again.
     */
    int tabIndex;
    /**
     * The fid given to setup. Every return to the root list restores fid from it.
     */
    private String initialFid;
    Handler postsHandler;
    int state;
    /**
     * While true, the next code 4 reply in PostListHandler is cached as cachedRootData.
     */
    boolean firstLoad;
    ImageView saveButton;
    private boolean atRootList;
    private LayoutInflater inflater;
    /**
     * notLoaded stays true until the first successful list load. collected is set by checkFavorite
     * and cleared by FavoriteHandler.
     */
    boolean notLoaded, collected;
    Handler refreshHandler;
    Handler loadHandler;
    // 首次加载的版块根列表数据
    PostsDataBean cachedRootData;
    List<String> tabNames;
    private PullToRefreshPostsListView.OnPullDownListener pullDownListener;
    private PullToRefreshPostsListView.OnPullUpListener pullUpListener;
    private PullToRefreshPostsListView.OnListScrollListener scrollListener;
    private Handler collectHandler;
}
