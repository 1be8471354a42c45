/*
 * Base for screens that share a top bar with a user-center item. init registers the activity with
 * AppState as both a RetryCallback and a TimeoutCallback, which onDestroy removes again, and
 * starts a thread that loads the item's icon. onPrepareOptionsMenu clears and rebuilds the menu
 * each time, placing the user-center item between the items that the two subclass hooks add.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;

/**
 * 【多个界面共享头布局更多】
 * 
 */
public abstract class UserMenuHeadActivity extends GestureBackActivity
        implements RetryCallback, TimeoutCallback
{
    Drawable menuIcon;

    /**
     * HeadImageLoadThread gets this activity; until menuIcon is set, the default title_user
     * drawable is shown.
     */
    private void loadMenuIconAsync()
    {
        new HeadImageLoadThread(this).start();
    }

    @Override
    public void init(Bundle savedInstanceState, boolean ensureSession)
    {
        // 成员初始化
        super.init(savedInstanceState, ensureSession);
        // 注册回调
        AppState.getInstance().addForumListener((RetryCallback) this);
        // 注册回调
        AppState.getInstance().addResumeListener((TimeoutCallback) this);
        // 载入菜单图标
        loadMenuIconAsync();
    }

    /**
     * 添加菜单项
     */
    protected void addMenuItemsBefore(com.actionbarsherlock.view.Menu menu)
    {

    }

    protected void addMenuItemsAfter(com.actionbarsherlock.view.Menu menu)
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        AppState.getInstance().removeForumListener((RetryCallback) this);
        AppState.getInstance().removeResumeListener((TimeoutCallback) this);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        // Logged-in users go to EditMessageActivity and others to login; returning true marks the
        // item handled without calling super.
        if (item.getItemId() == R.id.img_user_info)
        {
            if (AppState.getInstance().isLoggedIn())
            {
                Intent intent = new Intent(activity, EditMessageActivity.class);
                startActivity(intent);
            } else
            {
                ApiRequest.redirectToLogin(activity);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu)
    {
        // 清除前面的菜单项
        menu.clear();
        // Items added here appear before the user-center item, and those from addMenuItemsAfter
        // after it.
        addMenuItemsBefore(menu);
        // 顶部导航条【添加更多菜单】
        menu.add(R.string.user_center).setItemId(R.id.img_user_info)
		.setIcon(menuIcon == null ? getResources().getDrawable(R.drawable.title_user) : menuIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        addMenuItemsAfter(menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
