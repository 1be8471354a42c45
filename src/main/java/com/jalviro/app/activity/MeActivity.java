/*
 * Shows the user's own profile by placing MeFragment full screen under an overlaid action bar that
 * starts fully transparent. The options menu holds one "more" item, and its clicks go to the
 * fragment.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.view.Window;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.activity.fragment.MeFragment;

/**
 * 自己的个人主页：全屏显示MeFragment，头部视差滚动
 */
public class MeActivity extends GestureBackActivity {

    private MeFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 标题栏浮在内容之上，随滚动由透明变为不透明
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setActionBarAlpha(0.0F);
        setContentView(R.layout.activity_me);
        meFragment = (MeFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        // After recreation the fragment manager restores the fragment, so one is added only when
        // none is found; adding it again would stack two copies.
        if (meFragment == null) {
            meFragment = new MeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, meFragment).commit();
        }
        // 必须在onViewCreated之前设置
        meFragment.setParallaxEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        postSafely(new MeAlphaResetRunnable(this));
    }

    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        menu.clear();
        // 2 is the show-as-action-always value, so the item is always an icon on the bar.
        menu.add(R.string.more).setItemId(R.id.btn_more).setIcon(R.drawable.icon_me_more).setShowAsAction(2);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.btn_more) {
            return meFragment.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
}
