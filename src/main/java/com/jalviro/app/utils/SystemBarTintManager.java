/*
 * Tints the status bar and the navigation bar when the window's flags make them translucent. The
 * constructor reads those flags, measures each bar, and adds a colored View to the decor view at
 * the top or bottom for each bar that has a nonzero height. The tint views start hidden and must
 * be enabled; every setter does nothing when its bar got no view.
 */
package com.jalviro.app.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 4.4起的透明状态栏/导航栏着色: 窗口设为透明系统栏时(主题中设置), 在系统栏下方垫一块可着色的View
 */
public class SystemBarTintManager {

    /**
     * ARGB black with alpha 0x99 (153 of 255), about 60% opaque.
     */
    private static final int DEFAULT_TINT_COLOR = 0x99000000;

    private final SystemBarConfig config;

    private View statusBarView;

    private View navigationBarView;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        boolean translucentStatus = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        boolean translucentNavigation = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        config = new SystemBarConfig(activity.getResources(), translucentStatus, translucentNavigation);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if (config.getStatusBarHeight() > 0) {
            statusBarView = addTintView(decorView, config.getStatusBarHeight(), Gravity.TOP);
        }
        // A height of 0 means the bar is not translucent or not shown, so no view is added and the
        // navigation setters do nothing.
        if (config.navigationBarHeight > 0) {
            navigationBarView = addTintView(decorView, config.navigationBarHeight, Gravity.BOTTOM);
        }
    }

    private static View addTintView(ViewGroup decorView, int height, int gravity) {
        View view = new View(decorView.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        view.setBackgroundColor(DEFAULT_TINT_COLOR);
        // Hidden until setStatusBarTintEnabled or setNavigationBarTintEnabled turns it on.
        view.setVisibility(View.GONE);
        decorView.addView(view);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarView != null) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navigationBarView != null) {
            navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(res);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
    }

    public void setStatusBarAlpha(float alpha) {
        if (statusBarView != null) {
            // View alpha scales the whole tint, so 0.5 halves the opacity of the 0x99 default.
            statusBarView.setAlpha(alpha);
        }
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    /**
     * 系统栏尺寸; 系统栏不透明时内容不会延伸到其下方, 高度记为0
     */
    public static class SystemBarConfig {
        private final int statusBarHeight;
        final int navigationBarHeight;

        SystemBarConfig(Resources res, boolean translucentStatus, boolean translucentNavigation) {
            statusBarHeight = translucentStatus ? getDimension(res, "status_bar_height") : 0;
            // getIdentifier returns 0 when the system resource is absent, and then the navigation
            // bar is treated as not shown.
            int showNavigationBar = res.getIdentifier("config_showNavigationBar", "bool", "android");
            navigationBarHeight = translucentNavigation && showNavigationBar > 0 && res.getBoolean(showNavigationBar)
                    ? getDimension(res, "navigation_bar_height") : 0;
        }

        private static int getDimension(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            // A missing system dimension gives 0, which also means no tint view for that bar.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }
    }
}
