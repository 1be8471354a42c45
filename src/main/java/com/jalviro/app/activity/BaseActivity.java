/*
 * Shared base for the app's screens: each instance that runs init (directly or through onCreate)
 * is pushed onto a static stack, which the static finish helpers walk to close screens by class or
 * all at once, and onDestroy removes it again. init also puts the application context into
 * AppState, installs crash handling, sets up a system bar tint on API levels above 18 and a styled
 * or hidden action bar, then starts AppService. onSaveInstanceState copies the config, account,
 * profile and time offset from AppState into the bundle, and onRestoreInstanceState writes them
 * back when AppState reports no login. Lifecycle callbacks keep the resumed and destroyed flags,
 * which guard postSafely and isActivityResumed, and forward pause and resume to analytics and
 * SocialManager.
 */
package com.jalviro.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jalviro.app.CrashHandler;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ForumConfig;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.service.AppService;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.app.utils.SignatureChecker;
import com.jalviro.app.utils.SocialConnector;
import com.jalviro.app.utils.SystemBarTintManager;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.alnevio.SocialManager;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseActivity extends SherlockFragmentActivity {
    
    /**
     * Process-wide registry of screens, shared by every instance; all access except
     * getActivityCount goes through static synchronized methods, so the class object serves as the
     * lock.
     */
    protected static Stack activityStack = new Stack();
    /**
     * Wall-clock millis of the last onSaveInstanceState with a non-null bundle;
     * onRestoreInstanceState passes it to UiHelper.isExpired and calls pullAll only when that
     * returns true.
     */
    public static AtomicLong lastSaveTime = new AtomicLong();
    /**
     * Bound to the looper of the constructing thread, which for an activity is the main thread;
     * showToast, postSafely and postDelayedSafely all post through it.
     */
    protected Handler handler = new Handler();
    /**
     * Name used for page tracking; set from getTitle in init and replaced only by
     * setTitleAndRemember with remember true. A null or empty value turns tracking off.
     */
    protected CharSequence title;
    protected BaseActivity activity;
    /**
     * When true, onDestroy cancels the last toast before clearing it.
     */
    protected boolean cancelToastOnDestroy = true;
    protected ActionBar actionBar;
    private SystemBarTintManager tintManager;
    /**
     * Kept so alpha changes act on the same drawable the bar shows; setActionBarColor replaces it
     * with a plain color.
     */
    private Drawable actionBarBackground;
    /**
     * False from the start of init, true from the first step of onDestroy; postSafely and
     * postDelayedSafely drop work once it is true.
     */
    private boolean destroyed = false;
    /**
     * Controls the forward slide applied after each startActivity variant; on by default.
     */
    private boolean transitionEnabled = true;
    /**
     * If non-null, run in place of onBackPressed when the home item is chosen.
     */
    private Runnable homeAction;
    /**
     * True between onResume and onPause; read through isActivityResumed.
     */
    private boolean resumed;
    private String tag;
    
    /**
     * onDestroy cancels it when cancelToastOnDestroy is true and sets it to null in either case.
     */
    Toast              toast;
    
    /**
     * Adds the screen only if absent, so running init twice on one instance leaves a single entry;
     * null is ignored.
     */
    protected static synchronized void push(BaseActivity activity) {
        if (activity != null && !BaseActivity.activityStack.contains(activity)) {
            BaseActivity.activityStack.add(activity);
        }
    }
    
    /**
     * Finishes each not-yet-finishing screen whose class name equals activityClass's name, so
     * subclasses do not match, and drops it from the stack; doFinish(false) skips the back
     * animation. Entries already finishing stay until their own onDestroy removes them.
     */
    public static synchronized void finishActivitiesOf(Class activityClass) {
        Iterator iterator = BaseActivity.activityStack.iterator();
        
        while (iterator.hasNext()) {
            BaseActivity activity = (BaseActivity) iterator.next();
            
            if (activity != null && !activity.isFinishing()
                    && activity.getClass().getName().equals(activityClass.getName())) {
                activity.doFinish(false);
                // Removing through the iterator keeps the loop valid; when the screen's onDestroy
                // later calls remove, the contains check finds nothing and it does nothing.
                iterator.remove();
            }
        }
    }
    
    /**
     * Same as finishActivitiesOf, but the instance passed as except is left open, compared by
     * identity.
     */
    public static synchronized void finishActivitiesOfExcept(Class activityClass, BaseActivity except) {
        Iterator iterator = BaseActivity.activityStack.iterator();
        
        while (iterator.hasNext()) {
            BaseActivity activity = (BaseActivity) iterator.next();
            
            if (activity != except && activity != null && !activity.isFinishing()
                    && activity.getClass().getName().equals(activityClass.getName())) {
                activity.doFinish(false);
                iterator.remove();
            }
        }
    }
    
    /**
     * Called from onDestroy; the contains check makes a call after a finish helper already removed
     * the entry a no-op.
     */
    protected static synchronized void remove(BaseActivity activity) {
        if (activity != null && BaseActivity.activityStack.contains(activity)) {
            BaseActivity.activityStack.remove(activity);
        }
    }
    
    /**
     * True if any stacked screen of exactly this class is not finishing; e.g. a stack holding only
     * one finishing instance of it returns false.
     */
    public static synchronized boolean isActivityOpen(Class activityClass) {
        for (BaseActivity activity : (Stack<BaseActivity>) activityStack) {
            if (activity != null && !activity.isFinishing()
                    && activity.getClass().getName().equals(activityClass.getName())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Finishes and unstacks every screen other than the given one, without animation; the given
     * one stays on the stack.
     */
    public static synchronized void finishAllExcept(BaseActivity activity) {
        Iterator iterator = BaseActivity.activityStack.iterator();
        
        while (iterator.hasNext()) {
            BaseActivity currentActivity = (BaseActivity) iterator.next();
            
            if (currentActivity != activity) {
                currentActivity.doFinish(false);
                iterator.remove();
            }
        }
    }
    
    /**
     * Cancels, on both shared clients in ApiRequest, the requests tied to this context; run from
     * onDestroy after the screen has left the stack.
     */
    private void unregisterListeners() {
        ApiRequest.streamClient.cancelRequests(this, true);
        ApiRequest.jsonClient.cancelRequests(this, true);
    }
    
    /**
     * Counts stacked screens, including ones that called finish but have not reached onDestroy
     * yet.
     */
    public static int getActivityCount() {
        return BaseActivity.activityStack.size();
    }
    
    /**
     * Finishes every live screen without animation and empties the stack, removing entries that
     * are null or already finishing too.
     */
    public static synchronized void finishAllActivities() {
        Iterator iterator = BaseActivity.activityStack.iterator();
        
        while (iterator.hasNext()) {
            BaseActivity activity = (BaseActivity) iterator.next();
            
            if (activity != null && !activity.isFinishing()) {
                activity.doFinish(false);
            }
            
            iterator.remove();
        }
    }
    
    public void setStatusBarAlpha(float alpha) {
        if (tintManager != null) {
            tintManager.setStatusBarAlpha(alpha);
        }
    }
    
    /**
     * Replaces the stored background, so a later setActionBarAlpha fades this color instead of
     * top_bg.
     */
    public void setActionBarColor(int color) {
        actionBarBackground = new ColorDrawable(color);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(actionBarBackground);
        }
    }
    
    /**
     * Fades the title bar background; 0 is fully transparent, 1 opaque.
     */
    public void setActionBarAlpha(float alpha) {
        // Built lazily from top_bg; mutate gives this drawable its own state so the alpha change
        // does not reach other drawables loaded from the same resource.
        if (actionBarBackground == null) {
            actionBarBackground = getResources().getDrawable(R.drawable.top_bg).mutate();
        }
        // Maps 0..1 onto 0..255 with truncation, e.g. 0.5 gives 127; values outside 0..1 are not
        // clamped here.
        actionBarBackground.setAlpha((int) (alpha * 255));
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(actionBarBackground);
        }
    }
    
    /**
     * Shared onCreate body: the no-title feature must be requested before super.onCreate, so
     * super.onCreate is called from here, not from onCreate. onCreate passes true; passing false
     * hides the action bar.
     */
    protected void init(Bundle savedInstanceState, boolean addTitleBar) {
        destroyed = false;
        activity = this;
        AppState.getInstance().setContext(getApplicationContext());
        
        if (!addTitleBar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        super.onCreate(savedInstanceState);
        
        CrashHandler.getInstance().install(getApplicationContext());
        // When the check fails, a dialog that cannot be cancelled is shown whose only button is
        // handled by LogoutClickListener; init carries on below either way.
        boolean signature = SignatureChecker.checkSignature(this);
        
        if (!signature) {
            DialogBuilder dialog = new DialogBuilder(activity);
            dialog.setEffect(com.gitonway.lee.niftymodaldialogeffects.lib.b.Normal).setCancelable(false)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.err_application)
                    .setNegativeButton(R.string.confirm, new LogoutClickListener(this)).show();
        }
        
        // The tint manager exists only above API 18, so each tint helper checks it for null and
        // getStatusBarHeight returns 0 without it; an exception after construction leaves it
        // non-null but only partly set up.
        if (Build.VERSION.SDK_INT > 18) {
            try {
                tintManager = new SystemBarTintManager(this);
                // enable status bar tint
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.transparent);
                // Called after the transparent resource, so title_bg_color is the tint that ends
                // up applied.
                tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            } catch (Exception err) {
                LoggerFactory.getInstance().error("forum_app", "BaseActivity addStatusBarBg err|" + err.toString(), err);
            }
        }
        
        // Read after super.onCreate, giving the title the framework has assigned to the activity.
        title = getTitle();
        // 入栈操作
        push(this);
        // Fetched after push; setTitle, setTitleColor and the other bar helpers do nothing while
        // it is null.
        actionBar = getSupportActionBar();
        
        if (actionBar != null) {
            if (!addTitleBar) {
                actionBar.hide();
            }
            else {
                // Clears all display options first, then turns on title and home button one by
                // one; logo and home icon stay off.
                actionBar.setDisplayOptions(0);
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bg));
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(title);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setTitleSize(18f);
                actionBar.setTitleColor(getResources().getColor(R.color.title_text_color));
                
            }
        }
        // 启动service AppService
        startService(new Intent(this, AppService.class));
    }
    
    public void showToast(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }
    
    /**
     * Posting through the handler lets callers on any thread show a toast; ShowMessageRunnable
     * does the display.
     */
    public void showToast(CharSequence message, int length) {
        handler.post(new ShowMessageRunnable(this, message, length));
    }
    
    /**
     * setTitle here changes only the action bar; with remember true the tracking name changes too,
     * taking effect at the next resume.
     */
    public void setTitleAndRemember(CharSequence title, boolean remember) {
        this.setTitle(title);
        
        if (remember) {
            this.title = title;
        }
    }
    
    /**
     * The destroyed flag is checked only when posting; a runnable already queued still runs after
     * onDestroy.
     */
    public void postSafely(Runnable r) {
        if (!isActivityDestroyed()) {
            handler.post(r);
        }
    }
    
    public void postDelayedSafely(Runnable r, long delay) {
        if (!isActivityDestroyed()) {
            handler.postDelayed(r, delay);
        }
    }
    
    public void setActionBarEnabled(boolean enabled) {
        if (actionBar != null) {
            actionBar.setVisible(enabled);
        }
    }
    
    public void setCancelToastOnDestroy(boolean cancel) {
        this.cancelToastOnDestroy = cancel;
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }
    
    public void setTransitionEnabled(boolean enabled) {
        this.transitionEnabled = enabled;
    }
    
    public void setActionBarNavigation(int type) {
        if (actionBar != null) {
            actionBar.setNavigationMode(type);
        }
    }
    
    public void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
        }
    }
    
    /**
     * finish() passes true for the left-to-right slide-out; the static helpers pass false, so
     * those screens close with the default transition.
     */
    protected void doFinish(boolean canceled) {
        super.finish();
        
        if (canceled) {
            // animation
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
        }
        
    }
    
    public void setStatusBarTintResource(int layoutResId) {
        if (tintManager != null) {
            tintManager.setStatusBarTintResource(layoutResId);
        }
    }
    
    public void showToast(int resId) {
        showToast(getResources().getString(resId), Toast.LENGTH_SHORT);
    }
    
    /**
     * Routes ordinary finish calls through doFinish so they get the back animation.
     */
    @Override
    public void finish() {
        doFinish(true);
    }
    
    /**
     * 获取tag
     * 
     * @return
     */
    public String getTag() {
        return tag;
    }
    
    /**
     * 判断activity是否resume了
     * @return
     */
    public final boolean isActivityResumed(){
        return resumed;
    }
    
    /**
     * Starts page tracking for this activity's title.
     */
    protected void registerPageTracking() {
        // A null or empty title skips both calls.
        if (!TextUtils.isEmpty(title)) {
            UmengHelper.onPageStart(title);
            UmengHelper.onResume(this);
        }
    }
    
    /**
     * Ends page tracking for this activity's title.
     */
    protected void unregisterPageTracking() {
        if (!TextUtils.isEmpty(title)) {
            UmengHelper.onPageEnd(title);
            UmengHelper.onPause(this);
        }
    }
    
    /**
     * 获取状态栏的高度
     * 
     * @return
     */
    public int getStatusBarHeight() {
        return (tintManager != null ? tintManager.getConfig().getStatusBarHeight() : 0);
    }
    
    public boolean isActivityDestroyed() {
        return destroyed;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each result also goes to PostDetailHelper after the framework's handling.
        PostDetailHelper.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onBackPressed() {
        // Exceptions thrown by the framework's back handling are swallowed here.
        try {
            super.onBackPressed();
        } catch (Exception err) {
            
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        init(savedInstanceState, true);
    }
    
    @Override
    protected void onDestroy() {
        // Set before anything else, so the posting helpers refuse work even if super.onDestroy
        // throws.
        destroyed = true;
        
        try {
            super.onDestroy();
        } catch (Exception err) {
            
        }
        
        // Leaves the stack first, then cancels network requests, then handles the toast.
        remove(this);
        unregisterListeners();
        
        if (toast != null && cancelToastOnDestroy) {
            toast.cancel();
        }
        
        toast = null;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For home, homeAction or back handling runs first; the item then still goes to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (homeAction != null) {
                    homeAction.run();
                }
                else {
                    onBackPressed();
                }
                
                break;
            default:
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        SocialManager.onPause(this);
        unregisterPageTracking();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        UmengHelper.initPush(this);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        // Restores only when AppState reports no login; a logged-in state is left untouched, and a
        // null bundle is only logged.
        if (!AppState.getInstance().isLoggedIn()) {
            if (savedInstanceState != null) {
                LoggerFactory.getInstance().error("forum_app",
                        "BaseActivity onRestoreInstanceState(Bundle savedInstanceState) savedInstanceState="
                                + savedInstanceState.toString(), null);
                
                AppState appState = AppState.getInstance();
                appState.setContext(getApplicationContext());
                
                // 回复数据
                Serializable configure = savedInstanceState.getSerializable("configure");
                
                if (configure != null) {
                    appState.setAppConfig((ForumConfig) configure);
                    
                    // 清除face的图片缓存
                    ForumConfig forumConfig = AppState.getInstance().loadAppConfig();
                    Map<String, String> faces = forumConfig.getFaceMap();
                    
                    for (String faceUrl : faces.values()) {
                        ImageLoadHelper.removeCachedImage(faceUrl);
                    }
                }
                
                Serializable login = savedInstanceState.getSerializable("login");
                
                if (login != null) {
                    appState.setUserInfo((AccountInfo) login);
                }
                
                Serializable userInfo = savedInstanceState.getSerializable("userInfo");
                
                if (userInfo != null) {
                    appState.setUserProfile((UserInfo) userInfo);
                }
                
                // A missing time key gives 0 from getLong, and that 0 becomes the offset.
                long time = savedInstanceState.getLong("time");
                appState.setTimeOffset(time);
                boolean loginstatus = savedInstanceState.getBoolean("login_status");
                AppState state = AppState.getInstance();
                
                // Checked again after restoring: if the restored data counts as logged in, the
                // social connector reconnects for the profile's uid.
                if (state.isLoggedIn()) {
                    SocialConnector.connect(activity, state.getUserProfile().getUid());
                    
                    if (UiHelper.isExpired(lastSaveTime)) {
                        SocialConnector.getSharedListener().pullAll();
                    }
                }
                else {
                    SocialConnector.destroy(activity);
                    ForumConfig forumConfig = appState.loadAppConfig();
                    
                    // Without a login, the welcome screen opens when the bundle recorded a profile
                    // or the config forces login; e.g. no saved profile and forceLogin false keeps
                    // this screen.
                    if (loginstatus || forumConfig.getLoginConfig().isForceLogin()) {
                        startActivity(new Intent(this, WelcomeActivity.class));
                    }
                }
            }
            else {
                LoggerFactory.getInstance().error("forum_app", "BaseActivity onRestoreInstanceState(Bundle savedInstanceState)", null);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        SocialManager.onResume(this);
        AppState.getInstance().setCurrentActivity(this);
        this.registerPageTracking();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        // Each save stamps lastSaveTime and copies the config, account, profile and time offset;
        // login_status is written only with a profile, so without one it reads back as false.
        if (savedInstanceState != null) {
            BaseActivity.lastSaveTime.set(System.currentTimeMillis());
            LoggerFactory.getInstance().error("forum_app",
                    "BaseActivity onSaveInstanceState(Bundle outState) outState="
                            + savedInstanceState.toString(), null);
            AppState state = AppState.getInstance();
            savedInstanceState.putSerializable("configure", state.loadAppConfig());
            
            if (state.getUserInfo() != null) {
                savedInstanceState.putSerializable("login", state.getUserInfo());
            }
            
            if (state.getUserProfile() != null) {
                savedInstanceState.putSerializable("userInfo", state.getUserProfile());
                savedInstanceState.putBoolean("login_status", true);
            }
            
            savedInstanceState.putLong("time", state.getTimeOffset());
        }
        else {
            LoggerFactory.getInstance().error("forum_app", "BaseActivity onSaveInstanceState(Bundle outState)", null);
        }
    }
    
    @Override
    public void setContentView(int layoutResID) {
        // If inflation throws an Error, such as running out of memory, the image cache is cleared,
        // a collection is requested and inflation is tried once more; a second Error propagates.
        try {
            super.setContentView(layoutResID);
        } catch (Error err) {
            LoggerFactory.getInstance().error("forum_app", "BaseActivity setContentView(int layoutResId) err|"
                    + err, err);
            ImageLoadHelper.clearCache();
            System.gc();
            super.setContentView(layoutResID);
        }
    }
    
    /**
     * set the title
     */
    @Override
    public void setTitle(CharSequence title) {
        
        // Only the action bar title changes, and nothing happens until init has fetched the bar.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
    
    /**
     * set the color for title
     * @param colorId
     */
    @Override
    public void setTitleColor(int colorId){
        // Passed to the action bar unchanged; does nothing without a bar.
        if (actionBar != null) {
            actionBar.setTitleColor(colorId);
        }
    }
    
    @Override
    public void startActivity(Intent intent) {
        // All three start variants apply the same forward slide unless setTransitionEnabled(false)
        // was called.
        super.startActivity(intent);
        
        if (transitionEnabled) {
            // animation
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        }
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        
        if (transitionEnabled) {
            // animation
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        }
    }
    
    /**
     * The Bundle overload exists only from Jelly Bean on, hence the target API annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        
        if (transitionEnabled) {
            // animation
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        }
    }
}
