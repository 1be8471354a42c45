/*
 * Loads the list of weapon types from the server and shows one pager tab per type, with an extra
 * "all" tab placed first. Views are bound in onCreate and the request starts in onPostCreate,
 * because loadWeaponTypes needs the indicator and tip layout already looked up. ApiRequest reports
 * back through onSuccess2, which hands the typed model to onWeaponTypesLoaded, or through
 * onFailure. The tip layout's restart click calls loadWeaponTypes again, and each successful load
 * rebuilds the adapter and tab highlighter from scratch.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.activity.fragment.TabFragmentHelper;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.TypeInfo;
import com.jalviro.qmqzzs.model.TypeLevelList;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CustomViewPager;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.TypePagerAdapter;
import com.jalviro.qmqzzs.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class ArmoryActivity extends GestureBackActivity implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        ApiRequest.ApiCallback,
        TabPageIndicator.TabCreateListener {

    private CustomViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private TypePagerAdapter pagerAdapter;
    private LoadTipFailedLayout loadTipLayout;
    private View contentView;
    /**
     * Holds the synthetic "all" entry at index 0 followed by the server types; it is cleared and
     * refilled on each non-empty load and passed to the pager adapter.
     */
    private ArrayList weaponTypes = new ArrayList();
    /**
     * Created only after a non-empty load, so it stays null until then.
     */
    private TabFragmentHelper.FragmentSwitcher tabHighlighter;

    /**
     * Looks up the content, pager, indicator and load-tip views and wires the retry click and the
     * tab factory; every other method assumes these fields are set.
     */
    private void unregisterListeners() {
        contentView = findViewById(R.id.layout_content);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_fail);
        loadTipLayout.setCpbColor(getResources().getColor(R.color.circular_progressbar_color));
        loadTipLayout.setRestartOnClickListener(ArmoryActivity.this);
        tabIndicator.setOnCreateTabItemListener(this);
    }

    private void loadWeaponTypes() {
        if (!tabIndicator.isShown()) {
            loadTipLayout.setState(0);
        }
        loadTipLayout.setState(0);
        // The uid is sent only for a logged-in user; anonymous requests go out with empty params.
        RequestParams params = new RequestParams();
        if (AppState.getInstance().isLoggedIn()) {
            params.put("uid", AppState.getInstance().getUserProfile().getUid());
        }
        // The class argument must match the cast in onSuccess2, which treats the result as a
        // TypeLevelList.
        ApiRequest.request(this, TypeLevelList.class, "http://service.example/appservice/weapons/get_weapon_type", params, false, this, true, true);
    }

    /**
     * Called by the indicator for each tab; each tab inflates its own title view with no parent,
     * so it carries no parent layout params.
     */
    @Override
    public View onCreateTabItem(int position, CharSequence pageTitle) {
        final LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_armory_title_item, null);
        ((TextView) view.findViewById(R.id.txt_tabview)).setText(pageTitle);
        return view;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response,
                          Throwable error) {
        // The failure text gets the server message on a new line only when msg is non-empty.
        loadTipLayout.setState(1);
        showToast(getString(R.string.obtain_weapon_type_fail)+(TextUtils.isEmpty(msg) ? "" : "\n"+msg));
    }

    /**
     * Only a non-empty type list builds tabs; an empty list hides the content and leaves the tip
     * layout in state 3.
     */
    public void onWeaponTypesLoaded(TypeLevelList model) {
        ArrayList types = model.getTypes();
        if (types.size() > 0) {
            weaponTypes.clear();
            // The prepended entry has id 0, so server types start at pager index 1; for example,
            // two server types give three tabs.
            TypeInfo weaponType = new TypeInfo(0L, getString(R.string.all)) ;
            weaponTypes.add(weaponType);
            weaponTypes.addAll(types);
            contentView.setVisibility(View.VISIBLE);
            final FragmentManager fm = getSupportFragmentManager();
            try {
                // Pops every back-stack entry before a new adapter replaces the old one on a
                // retry; any exception from the pop is ignored.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
            }
            pagerAdapter = new TypePagerAdapter(fm,
                    ArmoryActivity.this, weaponTypes);
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setOnPageChangeListener(ArmoryActivity.this);
            loadTipLayout.setState(2);
            // Starts with index 0, the "all" tab, as the highlighted tab.
            tabHighlighter = new TabFragmentHelper.FragmentSwitcher(
                    0, pagerAdapter, tabIndicator);
        } else {
            contentView.setVisibility(View.GONE);
            loadTipLayout.setState(3);
        }
    }

    /**
     * Funnels the generic success callback into the typed handler.
     */
    @Override
    public void onSuccess2(BaseModel rs) {
        onWeaponTypesLoaded((TypeLevelList) rs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this view id retries the load; other clicks are ignored.
            case R.id.txt_load_failed:
                loadWeaponTypes();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_armory);
        unregisterListeners();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is attached before tabHighlighter is created, so page callbacks can arrive
        // while it is still null.
        if (pagerAdapter != null && tabHighlighter != null) {
            tabHighlighter.select(position);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has bound the views, which loadWeaponTypes depends on.
        loadWeaponTypes();
    }
}
