/*
 * Hosts the discovery screen: a tab indicator over a pager with two fragments (nearby and same
 * service), plus a sex filter chosen from a menu popup. onCreate prepares the filter names and
 * views, and onPostCreate posts refreshRunnable when a user is logged in. The failed layout
 * carries the not-logged-in text, and its restart click goes to login. The args bundle is shared
 * with the FragmentSwitcher built in initPager, so a sex choice in onProgress or a tab change in
 * onPageSelected reselects a tab with the current sex_type.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.activity.fragment.FoundFriendFragment;
import com.jalviro.qmqzzs.activity.fragment.FoundFriendFragment2;
import com.jalviro.qmqzzs.activity.fragment.TabFragmentHelper;
import com.jalviro.qmqzzs.callback.ProgressCallback;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.model.Route;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.widget.CustomViewPager;
import com.jalviro.qmqzzs.widget.IconListPopupWindow;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.TabPagerAdapter;
import com.jalviro.qmqzzs.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 发现界面Activity，容纳顶部Tab和ViewPager
 */
public class FoundFriendActivity extends GestureBackActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, RetryCallback,
        ProgressCallback, TabPageIndicator.TabCreateListener {

    private CustomViewPager viewPager;
    private TabPageIndicator indicator;

    /**
     * Index into sexNames (0 all, 1 man, 2 woman), set by onProgress from the popup.
     */
    private int sexType;
    private String[] sexNames;

    /**发现一级列表类名*/
    private static final Class[] fragmentClasses = {FoundFriendFragment2.class, FoundFriendFragment.class};
    /**发现一级列表标题*/
    private static final int[] titleResIds = {R.string.nearby, R.string.same_service};
    /**发现一级列表图标*/
    private static final int[] iconResIds = {R.drawable.icon_nearby,
                                    R.drawable.icon_same_service};

    /**
     * Created in initPager and null until then, so onProgress and onPageSelected check it first.
     */
    TabFragmentHelper.FragmentSwitcher switcher;
    /**
     * Bundle handed to the switcher with each selection; carries sex_type.
     */
    private Bundle args = new Bundle();

    LoadTipFailedLayout failedLayout;

    private void initSexNames() {
        // This order must match the sexType values the popup reports.
        sexNames = new String[3];
        sexNames[0] = getString(R.string.all);
        sexNames[1] = getString(R.string.man);
        sexNames[2] = getString(R.string.woman);
        // Starts at 0 to match sexType's default, so a first choice of 0 in onProgress is ignored
        // as unchanged.
        args.putInt("sex_type", 0);
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        failedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        failedLayout.setFailedText(R.string.not_login_tip);
        failedLayout.setRestartOnClickListener(this);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setCanScroll(true);
        // One page is kept offscreen on each side, which with two tabs keeps both alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setFadingEdgeLength(0);
        viewPager.setPageMargin(5);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setOnCreateTabItemListener(this);
        indicator.setOnPageChangeListener(this);
    }

    final void initPager() {
        ArrayList tabs = new ArrayList();

        int len = fragmentClasses.length;
        // The three arrays are parallel: index i pairs a fragment class with its title and its
        // icon.
        for (int i = 0; i < len; i++) {
            tabs.add(new Route(fragmentClasses[i], null, getString(titleResIds[i])));
        }

        FragmentManager fm = this.getSupportFragmentManager();
        try {
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, so with a null name every back-stack entry is
            // popped before the adapter is attached; any exception is ignored.
            fm.popBackStack(null, 1);
        } catch (Exception ignored) {

        }

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(fm, this, tabs);
        viewPager.setAdapter(pagerAdapter);
        // 配置Indicator
        indicator.setViewPager(viewPager);

        // 配置FragmentSwitcher，用于内容跳转显示
        switcher = new TabFragmentHelper.FragmentSwitcher(0, pagerAdapter, indicator, args);
        // The switcher starts at tab 0 with the shared args and scrolls smoothly between tabs.
        switcher.setSmooth(true);
    }

    //-----------------------实现TabCreateListener回调-----------------------

    @Override
    public View onCreateTabItem(int index, CharSequence title) {
        //顶部标题Tab的创建
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_foundfriend_tab_item, null);
        TextView txtView = (TextView) view.findViewById(R.id.txt_tabview);
        txtView.setText(title);
        // index comes from the indicator and picks the matching icon, drawn left of the title.
        txtView.setCompoundDrawablesWithIntrinsicBounds(iconResIds[index], 0, 0, 0);
        return view;
    }

    Runnable refreshRunnable = new FoundFriendRefreshRunnable(this);

    @Override
    public void onRetry() {
        // Posts refreshRunnable, which onPostCreate also reaches for logged-in users.
        postSafely(refreshRunnable);
    }

    /**
     * 选择性别后的回调
     */
    @Override
    public void onProgress(int progress) {
        // 不变，直接返回
        if (sexType == progress) {
            return;
        }

        // A new choice is stored in args, and the current tab is reselected so its fragment gets
        // the new sex_type.
        sexType = progress;
        args.putInt("sex_type", sexType);
        if (switcher != null) {
            switcher.select(viewPager.getCurrentItem(), args);
        }
    }

    /** 点击事件 */
    @Override
    public void onClick(View v) {
        // Only the failed layout's restart uses this listener, so any click goes to login.
        ApiRequest.redirectToLogin(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foundfriend);
        initSexNames();
        initViews();
        // Removed again in onDestroy.
        AppState.getInstance().addForumListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        menu.clear();
        menu.add(R.string.screening)
            .setItemId(R.id.btn_more)
            .setShowAsAction(2);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.getInstance().removeForumListener(this);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
        //更多按钮点击
        if (item.getItemId() == R.id.btn_more) {
            // The popup opens with the current sexType marked and reports the choice to onProgress
            // through this activity.
            IconListPopupWindow popup = new IconListPopupWindow(activity, sexType, 110, sexNames, null, this);
            popup.showAsDropDown(activity.findViewById(R.id.btn_more));
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 顶部Tab事件处理
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each tab logs its own analytics event, and then the switcher shows the selected tab with
        // the current args.
        if (position == 0) {
            UmengHelper.onEvent(activity, "nearby");
        }
        if (position == 1) {
            UmengHelper.onEvent(activity, "Same_service_friend");
        }

        if (switcher != null) {
            switcher.select(position, args);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts only for a logged-in user; onRetry posts refreshRunnable.
        if (AppState.getInstance().isLoggedIn()) {
            this.onRetry();
        }
    }

}
