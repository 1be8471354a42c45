/*
 * Main screen with four bottom tabs over six pages in one view pager, which is hosted by
 * PagesFragment. Tab 0 shows whichever of the three dynamic pages was last chosen; tabs 1 to 3 map
 * to pages 3 to 5. Badges and counts are refreshed by posted runnables on resume and whenever
 * AppState or the ConnectManager's chat list reports a change. onRetry runs the daily sign-in
 * check, the delayed server prompt and the location report. Every listener registered in onCreate
 * and bindConnectManager is removed in onDestroy.
 */
package com.jalviro.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.LocationUtils;
import com.jalviro.qmqzzs.activity.fragment.FriendDynamicFragment;
import com.jalviro.qmqzzs.activity.fragment.InformationFragment;
import com.jalviro.qmqzzs.activity.fragment.LazyFragment;
import com.jalviro.qmqzzs.activity.fragment.MeFragment;
import com.jalviro.qmqzzs.activity.fragment.MessageFragment;
import com.jalviro.qmqzzs.activity.fragment.SquareFragment;
import com.jalviro.qmqzzs.activity.fragment.TabFragmentHelper;
import com.jalviro.qmqzzs.activity.fragment.TopicListFragment;
import com.jalviro.qmqzzs.callback.ProgressCallback;
import com.jalviro.qmqzzs.callback.RefreshCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Route;
import com.jalviro.qmqzzs.model.SignStatus;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CustomViewPager;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.SquareFilterPopupWindow;
import com.jalviro.qmqzzs.widget.adapter.TabPagerAdapter;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnMessageListChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 主界面：底部为动态、情报、消息、我的四个标签，"index"选择标签（0..3）。
 * 动态标签下有广场、好友、小镇说三页，广场再按最新/最热/精华筛选。
 */
public class HomeActivity extends ConnectActivity implements View.OnClickListener, ProgressCallback,
        RefreshCallback, OnMessageListChangeListener {

    /** 最后一次签到的时间，-1表示没有 */
    static AtomicLong lastDayMillis = new AtomicLong(-1L);

    /** 页面顺序：动态的三页，然后情报、消息、我的 */
    private static final Class[] fragmentClasses = {SquareFragment.class, FriendDynamicFragment.class,
            TopicListFragment.class, InformationFragment.class, MessageFragment.class, MeFragment.class};
    /**
     * The order here is the tab index that selectTab and the "index" extra use.
     */
    private static final int[] tabIds = {R.id.layout_tab_dynamic, R.id.layout_tab_information,
            R.id.layout_tab_message, R.id.layout_tab_me};
    private static final int[] dynamicTabIds = {R.id.txt_tab_square, R.id.txt_tab_friend, R.id.txt_tab_topic};
    private static final int[] filterIcons = {R.drawable.windon_new, R.drawable.windon_hot, R.drawable.windon_good};
    /**
     * MeFragment's position in fragmentClasses; the options menu offers More only on this page.
     */
    private static final int ME_PAGE = 5;

    /**
     * 各页的宿主，页面都是它的子Fragment：UiHelper.openDynamicDetailsFromFragment经getParentFragment()
     * 由它打开动态详情（105），结果在这里交给各页
     */
    public static class PagesFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The fragment's view is the activity's pager, so viewPager must exist before this
            // view is created; initViews creates the pager first.
            return ((HomeActivity) getActivity()).viewPager;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A result from a detail screen opened by a page is forwarded to every child page, and
            // null entries in the child list are skipped.
            for (Fragment page : getChildFragmentManager().getFragments()) {
                if (page != null) {
                    page.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    CustomViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabFragmentHelper.FragmentSwitcher switcher;
    private View dynamicTabLayout;
    private TextView dynamicUnreadView;
    TextView messageUnreadView;
    View meUnreadView;
    Dialog dialog;
    ProgressDialogWrapper progressDialog;
    boolean promptShown = false;
    List attentionList = new ArrayList();
    /** 为true时按返回键只提示，2秒内再按才退出 */
    boolean exitPending = true;
    boolean userInfoLoading = false;
    private int dynamicPage = 0;

    private void initViews() {
        viewPager = new CustomViewPager(this);
        viewPager.setId(R.id.viewpager);
        // After a recreate the fragment manager restores the host, so it is reused instead of a
        // second one being added.
        Fragment pages = getSupportFragmentManager().findFragmentById(R.id.layout_content);
        if (pages == null) {
            pages = new PagesFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, pages).commit();
            // The add runs now, so the host is attached before its child manager is handed to the
            // adapter.
            getSupportFragmentManager().executePendingTransactions();
        }
        viewPager.setCanScroll(false);
        // 所有页面常驻，消息页的监听不因切换而丢失
        viewPager.setOffscreenPageLimit(fragmentClasses.length - 1);
        ArrayList routes = new ArrayList();
        for (Class fragmentClass : fragmentClasses) {
            routes.add(new Route(fragmentClass, null, ""));
        }
        pagerAdapter = new TabPagerAdapter(pages.getChildFragmentManager(), this, routes);
        viewPager.setAdapter(pagerAdapter);
        // The switcher starts on page 0; onProgress uses it to reselect the square page after a
        // filter change.
        switcher = new TabFragmentHelper.FragmentSwitcher(0, pagerAdapter, null);

        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : dynamicTabIds) {
            findViewById(id).setOnClickListener(this);
        }
        dynamicTabLayout = findViewById(R.id.layout_dynamic_tab);
        dynamicUnreadView = (TextView) findViewById(R.id.txt_dynamic_unread);
        messageUnreadView = (TextView) findViewById(R.id.txt_message_unread);
        meUnreadView = findViewById(R.id.img_me_unread);
    }

    private void selectTab(int index) {
        // An out-of-range index, for example from an intent extra, falls back to the dynamic tab.
        if (index < 0 || index >= tabIds.length) {
            index = 0;
        }
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
        dynamicTabLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        // Tab 0 goes to the remembered dynamic page (0..2), and tab i goes to page i + 2: tab 1
        // gives 3 (information), tab 2 gives 4 (messages), tab 3 gives 5 (me).
        showPage(index == 0 ? dynamicPage : index + 2);
    }

    private void showPage(int page) {
        // Only pages 0..2 update dynamicPage, the sub-tab highlight and the title.
        if (page < dynamicTabIds.length) {
            dynamicPage = page;
            for (int i = 0; i < dynamicTabIds.length; i++) {
                findViewById(dynamicTabIds[i]).setSelected(i == page);
            }
            setTitle(R.string.dynamic);
        }
        viewPager.setCurrentItem(page, false);
        // This reruns onPrepareOptionsMenu, which adds More only on ME_PAGE.
        invalidateOptionsMenu();
    }

    /**
     * 每天第一次进入时签到
     */
    private void checkSignIn() {
        // The initial -1 is never today, so the first call checks. userInfoLoading blocks a second
        // request while one is running.
        if (!userInfoLoading && !DateUtils.isToday(lastDayMillis.get())) {
            userInfoLoading = true;
            ApiRequest.checkSign(this, SignStatus.class, new SignInCallback(this, new AtomicBoolean(false)));
        }
    }

    /**
     * 标签上的未读数：true为动态标签，false为消息标签
     */
    void setTabBadge(boolean dynamic, int count) {
        TextView badge = dynamic ? dynamicUnreadView : messageUnreadView;
        // Counts above 99 show "99+", and a count of 0 or less hides the badge.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    int getUnreadTotal() {
        // The count is 0 until a ConnectManager is bound.
        return connectManager != null ? connectManager.getAllUnReadNum() : 0;
    }

    /**
     * 用户资料有变化，通知各界面刷新
     */
    void refreshUserData() {
        AppState.getInstance().notifyResumeListeners();
    }

    void openAddAttention(List list) {
        // An empty list opens nothing. The list is sent as Serializable, so it must be a
        // serializable implementation such as ArrayList.
        if (!list.isEmpty()) {
            Intent intent = new Intent(this, AddAttentionActivity.class);
            intent.putExtra("datalist", (Serializable) list);
            startActivity(intent);
        }
    }

    /**
     * 保存所选的游戏服务器
     */
    void updateServerInfo(DialogInterface dialog, String serverId, String serverName, long uid) {
        // The dialog was made non-cancelable in onCreate, so it stays until the request finishes.
        progressDialog.setMessage(R.string.progress);
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.put("serverId", serverId);
        params.put("uid", uid);
        ApiRequest.request(this, ApiResponse.class, "http://service.example/appservice/user/modify_user_server_info",
                params, true, true, new SaveUserInfoCallback(this, dialog, serverId, serverName), true);
    }

    /**
     * 新用户选好服务器后推荐好友，只推荐一次
     */
    void showWelcomeOnce() {
        // promptShown limits the recommendation to once per activity instance.
        if (!promptShown) {
            promptShown = true;
            postSafely(new FetchRecommendFriendsRunnable(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
        progressDialog = new ProgressDialogWrapper(this);
        progressDialog.setCancelable(false);
        // Each of the three registrations is paired with a removal in onDestroy.
        AppState.getInstance().addDynamicListener(this);
        AppState.getInstance().addNoticeListener(this);
        AppState.getInstance().addFriendListener(this);
        selectTab(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets later getIntent calls see the new intent; the tab changes only when the
        // extra is present.
        setIntent(intent);
        if (intent.hasExtra("index")) {
            selectTab(intent.getIntExtra("index", 0));
        }
        postSafely(new RefreshRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts refreshes for content, counts and badges.
        postSafely(new HomeRefreshRunnable(this));
        postSafely(new HomeCountRunnable(this));
        postSafely(new HomeBadgeRunnable(this));
    }

    /**
     * 登录后（及启动时已登录）：连接、签到、选择服务器、上报位置
     */
    @Override
    public void onRetry() {
        super.onRetry();
        checkSignIn();
        // The uid is read when onRetry runs, and the server prompt waits one second.
        postDelayedSafely(new ShowServerAreaRunnable(this, AppState.getInstance().getUserProfile().getUid()), 1000L);
        LocationUtils locator = new LocationUtils(this);
        // The locator is passed to its own callback as well.
        locator.startLocation2(new LocationReportCallback(this, locator));
    }

    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);
        // Chat list changes arrive in onChage, which refreshes the badges; the listener is removed
        // in onDestroy.
        connectManager.registerOnChatListChangeListener(this);
        postSafely(new HomeBadgeRunnable(this));
    }

    @Override
    public void onChage() {
        postSafely(new HomeBadgeRunnable(this));
    }

    @Override
    public void onRefresh2() {
        postSafely(new HomeCountRunnable(this));
    }

    /**
     * 广场筛选：0最新 1最热 2精华
     */
    @Override
    public void onProgress(int index) {
        LazyFragment square = (LazyFragment) pagerAdapter.findFragment(0);
        if (square != null) {
            // The filter index is stored on the square fragment, which is then reselected through
            // the switcher. The index must be 0..2, since filterIcons has three entries.
            square.tabState.currentIndex = index;
            switcher.select(0);
        }
        ((TextView) findViewById(R.id.txt_tab_square)).setCompoundDrawablesWithIntrinsicBounds(0, 0, filterIcons[index], 0);
    }

    @Override
    public void onClick(View v) {
        // All ids are compared without a break; since the ids differ, at most one matches.
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) {
                selectTab(i);
            }
        }
        for (int i = 0; i < dynamicTabIds.length; i++) {
            if (v.getId() == dynamicTabIds[i]) {
                // 再点一次广场弹出筛选
                LazyFragment square = (LazyFragment) pagerAdapter.findFragment(0);
                // A second tap on the square tab while it is showing opens the filter popup at the
                // current index. This activity is the popup's ProgressCallback, so the choice
                // comes back through onProgress.
                if (i == 0 && dynamicPage == 0 && square != null) {
                    new SquareFilterPopupWindow(this, square.tabState.currentIndex, this).showAsDropDown(v);
                } else {
                    showPage(i);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast and posts EnableRefreshRunnable for 2 seconds later;
        // while exitPending is false, a press closes every activity.
        if (exitPending) {
            exitPending = false;
            showToast(R.string.press_again_exit);
            postDelayedSafely(new EnableRefreshRunnable(this), 2000L);
        } else {
            finishAllActivities();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        menu.clear();
        // The menu is rebuilt from scratch on every prepare, so More appears only while the me
        // page is showing.
        if (viewPager.getCurrentItem() == ME_PAGE) {
            menu.add(R.string.more).setItemId(R.id.btn_more).setIcon(R.drawable.icon_me_more).setShowAsAction(2);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.btn_more) {
            // The More item is handled by the me page's fragment, looked up at ME_PAGE.
            return ((LazyFragment) pagerAdapter.findFragment(ME_PAGE)).onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.getInstance().removeDynamicListener(this);
        AppState.getInstance().removeNoticeListener(this);
        AppState.getInstance().removeFriendListener(this);
        // The manager can be null if it was never bound, so the chat list listener is removed only
        // when one exists.
        if (connectManager != null) {
            connectManager.unRegisterOnChatListChangeListener(this);
        }
    }
}
