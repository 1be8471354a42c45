package com.jalviro.qmqzzs.session;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.qmqzzs.activity.fragment.LazyFragment;
import com.jalviro.qmqzzs.callback.CancelCallback;
import com.jalviro.qmqzzs.callback.DoneCallback;
import com.jalviro.qmqzzs.callback.RefreshCallback;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.DynamicMessage;
import com.jalviro.qmqzzs.model.ForumConfig;
import com.jalviro.qmqzzs.model.SysMessage;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.app.utils.PrefsStore;
import com.jalviro.app.utils.SerializeUtils;
import com.jalviro.app.utils.SocialConnector;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局的应用状态（单例）
 * 
 */
public class AppState {
    private static AppState instance;
    private Context context;
    private PrefsStore preferences;
    private ForumConfig appConfig;
    private BaseActivity currentActivity;
    private AccountInfo userInfo;
    private UserInfo userProfile = null; // 用户最终信息,并会根据这个信息设置用户登录状态
    private Map settingsMap = new TreeMap(); // 会改变的配置信息
    private HashMap cacheMap = new HashMap();
    private ArrayList resumeListeners = new ArrayList();// 用户信息变动
    private ArrayList forumListeners = new ArrayList();// 论坛重新载入数据
    private ArrayList postListeners = new ArrayList();// 帖子消息变动
    private ArrayList sysListeners = new ArrayList();// 系统交互消息变动
    private ArrayList dynamicListeners = new ArrayList();// 关注人的最新动态
    private ArrayList friendListeners = new ArrayList();// 置顶动态
    private ArrayList noticeListeners = new ArrayList();// 回复提醒
    private ArrayList dataChangeListeners = new ArrayList(); // 数据修改监听者
    private String versionName = ""; // 已安装的该应用版本号,如"1.0"
    private long versionCode = 0; // 已安装的该应用版本号,如1
    private String forumAppKey; // 论坛appKey
    private String gameId;
    private long timeOffset;// 服务器时间差
    private SysMessage sysMessage;
    private DynamicMessage postMessage;
    private long praiseNum;
    private boolean sessionActive = false; // 登录接口是否成功调用
    private AtomicInteger friendDynamicCount = new AtomicInteger(0);// 关注人的最新动态数
    private AtomicInteger noticeDynamicCount = new AtomicInteger(0);// 回复消息
    private long noticeDynamicUid = 0;// 被回复的用户
    private AtomicInteger newTopCount = new AtomicInteger(0);// 置顶动态计数
    private boolean firstRun = true;// 是否是第一次运行
    private boolean initialized = false;// 是否已完成初始化

    // 阻止外部new
    private AppState() {
    }

    /**
     * 获取SharedPreferences
     */
    private PrefsStore preferences() {
        if (preferences == null) {
            // The store is built from the first context seen and then kept until release().
            preferences = PrefsStore.getInstance(context);
        }
        return preferences;
    }

    /**
     * 应用程序相关初始化方法
     */
    private synchronized void initialize() {
        // The meta-data is read only once. A gameId already present is kept.
        if (gameId == null) {
            gameId = SystemUtils.readMetaData(context, "GAME_ID");
        }

        // Called for its side effect: it fills versionCode, which checkFirstRun() compares right
        // after.
        getVersionName();
        checkFirstRun();
        loadForumAppKey();
        initialized = true;

        // 全局初始化请求头中的版本
        ApiRequest.setRequestHeader("AppVersion", getVersionName());

        // The platform code is sent as text on every request.
        ApiRequest.setRequestHeader("Platform", Platform.ANDROID.getCode() + "");
    }

    /**
     * 设置论坛appKey
     */
    private synchronized void loadForumAppKey() {
        // make sure that forumKey is not overridden
        if (TextUtils.isEmpty(forumAppKey)) {
            forumAppKey = SystemUtils.readMetaData(context, "Forum_APP_KEY");
        }
    }

    /**
     * 是否是第一次运行该应用版本
     */
    private synchronized void checkFirstRun() {
        // A missing "isFirstRun" key counts as a first run. This reads versionCode, which is only
        // filled by the getVersionName() call in initialize(), so that call must come first or
        // every install looks like version 0.
        firstRun = preferences().getBoolean("isFirstRun", true);// 默认是第一次运行

        if (!firstRun) { // 检测是否是升级后第一次运行
            long oldVer = preferences().getLong("version", 0);
            // An upgrade (stored 3, installed 4) sets the flag back to true in memory and in
            // storage, so markNotFirstRun() has to be called again for the new version.
            if (versionCode != oldVer) {
                firstRun = true;
                preferences().putLong("version", versionCode);
                preferences().putBoolean("isFirstRun", true);
            }
        } else {
            preferences().putLong("version", versionCode);
        }
    }

    /**
     * 获取单例对象
     */
    public static AppState getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppState.class) {
            if (instance == null) {
                instance = new AppState();
            }
        }
        return instance;
    }

    /**
     * 获取该应用的版本号,如"1.0"
     */
    public String getVersionName() {
        // versionName and versionCode are both read only while versionName is empty. If the lookup
        // throws, both keep their old values and the next call tries again.
        if (TextUtils.isEmpty(versionName)) {
            try {
                String pkName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(pkName, 0);
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * @return 返回是否是第一次运行该版本
     */
    public boolean isFirstRun() {
        return firstRun;
    }

    /**
     * 标记已不是第一次运行该版本
     */
    public synchronized void markNotFirstRun() {
        PrefsStore.Editor editor = preferences().edit();
        editor.putBoolean("isFirstRun", false);
        // apply() writes asynchronously, but the in-memory flag changes at once.
        editor.apply();
        firstRun = false;
    }

    /**
     * 释放所有资源
     */
    public void release() {
        context = null;
        currentActivity = null;
        if (preferences != null) {
            preferences = null;
        }
        // The next getInstance() builds a new object with initialized false, and all registered
        // listeners and cached state are dropped.
        instance = null;
    }

    /**
     * 获取当前Activity
     */
    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 获取该App的Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取论坛的AppKey
     */
    public String getForumAppKey() {
        return forumAppKey;
    }

    /**
     * 获取相关设置表
     */
    public Map getSettings() {
        // The face map from the config is copied in only while the map is empty. After
        // replaceSettings() with an empty map, the next call reloads it from the config.
        if (settingsMap.isEmpty()) {
            ForumConfig config = loadAppConfig();
            settingsMap.putAll(config.getFaceMap());
        }
        return settingsMap;
    }

    /**
     * 获取相关缓存
     */
    public HashMap getCache() {
        return cacheMap;
    }

    /**
     * 调用所有修改数据监听者
     */
    public void notifyDataChanged() {
        // A LazyFragment listener is skipped until it reports isLoaded(); any other listener is
        // always called. Listeners must not add or remove themselves from this list during the
        // callback, because the loop walks the live ArrayList.
        for (final DoneCallback listener : (ArrayList<DoneCallback>) dataChangeListeners) {
            if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                listener.onDone();
            }
        }
    }

    /**
     * 调用论坛修改监听者
     */
    public void notifyForumChanged() {
        for (final RetryCallback listener : (ArrayList<RetryCallback>) forumListeners) {
            if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                listener.onRetry();
            }
        }
    }

    /**
     * 调用用户信息变动监听者
     */
    public void notifyResumeListeners() {
        for (final TimeoutCallback listener : (ArrayList<TimeoutCallback>) resumeListeners) {
            if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                listener.onTimeout();
            }
        }
    }

    /**
     * 初始化成功接口是否成功并且登入成功
     */
    public boolean isSessionReady() {
        // sessionActive is set only through setSessionActive(), and clearSession() resets it.
        return isLoggedIn() && sessionActive;
    }

    /**
     * 更新回复提醒
     */
    public void updateNoticeDynamic(int count, long uid) {
        // Zero or a negative count clears the reminder instead of storing it. Both paths need
        // userInfo to be set.
        if (count <= 0) {
            clearNoticeDynamic();
        } else {
            noticeDynamicUid = uid;
            noticeDynamicCount.set(count);
            final String lsUid = userInfo.getUid();
            final PrefsStore pref = preferences();
            // Keys carry the uid as a suffix, e.g. uid "42" gives "notice_dynamic_num42", so each
            // account keeps its own counters.
            pref.putInt("notice_dynamic_num" + lsUid, noticeDynamicCount.get());
            pref.putLong("notice_dynamic_num_uid" + lsUid, noticeDynamicUid);
            for (final RefreshCallback listener : (ArrayList<RefreshCallback>) noticeListeners) {
                if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                    listener.onRefresh2();
                }
            }
        }
    }

    /**
     * 设置客户端与服务器的时间差,用于获取当前服务器时间
     */
    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * 由游戏主类所提供的Context
     */
    public void setContext(Context context) {
        this.context = context;
        // initialize() runs once per instance. Everything that reads preferences() or files needs
        // a context set here first.
        if (!initialized) {
            initialize();
        }
    }

    /**
     * 由游戏主类所提供的currentActivity
     */
    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
        setContext(activity.getApplicationContext());
    }

    /**
     * 设置登录用户信息
     */
    public synchronized void setUserInfo(AccountInfo userInfo) {
        // userInfo must not be null, because its uid is read right away. The per-user counters and
        // messages below are restored from the keys written while this account was last logged in.
        this.userInfo = userInfo;

        String lsUid = userInfo.getUid();

        // 保存
        PrefsStore preferences = preferences();
        preferences.putString("key_login_user", userInfo.toJson().toString());

        // 系统消息
        String info = preferences.getString("new_sys_msg_id" + lsUid, "");
        // When nothing is stored for this uid, the message already in memory is left as it is.
        if (!StringUtils.isEmpty(info)) {
            try {
                JSONObject json = new JSONObject(info);
                sysMessage = new SysMessage();
                sysMessage.onResponse(json);
            } catch (Exception ex) {
                LoggerFactory.getInstance().log("forum_app",
                        "Global setLoginInfo(...) sys json err|" + ex.toString(), ex);
            }
        }
        // 帖子消息
        info = preferences.getString("new_post_msg_id" + lsUid, "");
        if (!StringUtils.isEmpty(info)) {
            try {
                JSONObject json = new JSONObject(info);
                postMessage = new DynamicMessage();
                postMessage.onResponse(json);
            } catch (Exception ex) {
                LoggerFactory.getInstance().log("forum_app",
                        "Global setLoginInfo(...) sys json err|" + ex.toString(), ex);
            }
        }

        // 得赞
        praiseNum = preferences.getLong("praise_num" + lsUid, 0);
        // 关注人的最新动态
        int friendNum = preferences.getInt("friend_dynamic_num" + lsUid, 0);
        friendDynamicCount.set(friendNum);

        // 回复提醒
        int replyCount = preferences.getInt("notice_dynamic_num" + lsUid, 0);
        noticeDynamicCount.set(replyCount);
        noticeDynamicUid = preferences.getLong("notice_dynamic_num_uid" + lsUid, 0);

        // 置顶动态计数
        int topNum = preferences.getInt("new_top" + lsUid, 0);
        newTopCount.set(topNum);
    }

    /**
     * 设置新帖子消息
     */
    public void setPostMessage(DynamicMessage message) {
        // Without a logged-in account this does nothing: nothing is saved and no listener is
        // notified. A null message deletes the stored copy, but listeners are still notified.
        if (userInfo != null) {
            String lsUid = userInfo.getUid();
            // 保存
            if (message != null) {
                preferences().putString("new_post_msg_id" + lsUid, message.toJson().toString());
            } else {
                preferences().remove("new_post_msg_id" + lsUid);
            }
            // 更新
            this.postMessage = message;
            // 通知监听者
            for (final CancelCallback listener : (ArrayList<CancelCallback>) postListeners) {
                if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                    listener.onCancel();
                }
            }
        }
    }

    /**
     * 设置新系统消息
     */
    public void setSysMessage(SysMessage message) {
        if (userInfo != null) {
            String lsUid = userInfo.getUid();
            // 保存
            if (message != null) {
                preferences().putString("new_sys_msg_id" + lsUid, message.toJson().toString());
            } else {
                preferences().remove("new_sys_msg_id" + lsUid);
            }
            // 更新
            this.sysMessage = message;
            // 通知监听者
            for (final CancelCallback listener : (ArrayList<CancelCallback>) sysListeners) {
                if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                    listener.onCancel();
                }
            }
        }
    }

    /**
     * 当获得登录用户信息时候，需要调用此方法设置
     */
    public synchronized void setUserProfile(UserInfo profile) {
        // profile must not be null. Resume listeners are notified after the cache is updated, so
        // they can read the new profile.
        this.userProfile = profile;

        // 进入缓存
        UserCache.cacheUser(profile.getUid(), profile);

        notifyResumeListeners();
    }

    /**
     * 设置服务器论坛配置文件
     */
    public void setAppConfig(ForumConfig config) {
        // The memory copy changes even if writing the "config" file fails. loadAppConfig() reads
        // that same file.
        this.appConfig = config;

        try {
            FileOutputStream fos = context.openFileOutput("config", Context.MODE_PRIVATE);
            SerializeUtils.serialize(fos, config);
        } catch (Exception ex) {
            LoggerFactory.getInstance().log("forum_app",
                    "Global setConfigInfo(...) err|" + ex.toString(), ex);
        }
    }

    /**
     * 添加动态监听者
     */
    public void addDynamicListener(RefreshCallback listener) {
        if (!dynamicListeners.contains(listener)) {
            dynamicListeners.add(listener);
        }
    }

    /**
     * 添加论坛初始设定监听者
     */
    public void addForumListener(RetryCallback listener) {
        if (!forumListeners.contains(listener)) {
            forumListeners.add(listener);
        }
    }

    /**
     * 添加帖子监听者
     */
    public void addPostListener(CancelCallback listener) {
        if (!postListeners.contains(listener)) {
            postListeners.add(listener);
        }
    }

    /**
     * 添加用户信息变动监听者
     */
    public void addResumeListener(TimeoutCallback listener) {
        if (!resumeListeners.contains(listener)) {
            resumeListeners.add(listener);
        }
    }

    /**
     * 用服务器返回的最新配置表替换当前config
     * 
     * @param newConfig
     */
    public void replaceSettings(Map newConfig) {
        settingsMap.clear();
        settingsMap.putAll(newConfig);
    }

    /**
     * 退出登录状态
     */
    public void logout(boolean isRedirect) {
        clearSession(isRedirect, true);
    }

    /**
     * 清除缓存
     * 
     * @param isRedirect 是否需要重定向
     * @param isLogout 是否通知服务器登出
     */
    public void clearSession(boolean isRedirect, boolean isLogout) {
        // 清空统计
        newTopCount.set(0);
        // Only the in-memory counters are reset. The per-uid preference keys stay, so
        // setUserInfo() restores them when the same account logs in again.
        friendDynamicCount.set(0);
        noticeDynamicCount.set(0);
        noticeDynamicUid = 0;

        sessionActive = false;

        // 帖子状态
        PostDetailHelper.clearPostState();
        // 缓存
        cacheMap.clear();

        // The server logout must be sent before userInfo is cleared below, since the token check
        // reads it. It is only sent when a non-empty access token exists.
        if (isLogout && !StringUtils.isEmpty(userInfo != null ? userInfo.getAccessToken() : "")) {
            // 用当前用户的 token 登出
            RequestParams rp = new RequestParams();
            rp.put("platform", Platform.ANDROID.getCode());
            rp.put("device_token", UmengHelper.getPushToken(context));
            ApiRequest.request(null, ApiResponse.class, "http://service.app.example/appservice/login/loginout", rp,
                    true, true, null, true);
        }

        postMessage = null;
        sysMessage = null;
        userInfo = null;
        userProfile = null;

        // Memory state is cleared even without a context. Stored login, social logout and redirect
        // need one and are skipped.
        if (context == null) {
            return;
        }

        SocialConnector.destroy(context);
        preferences().remove("key_login_user");

        // 跳转页面
        if (isRedirect) {
            // All activities are closed first, so the started screen becomes the only one.
            BaseActivity.finishAllActivities();
            if (loadAppConfig().getLoginConfig().isForceLogin()) {
                Intent intent = new Intent(context, LoginActivity.class);
                // context here is the application context (see setCurrentActivity), and starting
                // an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 保存所有大厅 ID
     */
    public void setHallIds2(long... ids) {
        try {
            // The list is emptied first. With null ids it stays empty in memory while the stored
            // "hall_id" is left unchanged, so loadHallIds() would bring the old ids back.
            hallIds.clear();
            if (ids != null) {
                JSONArray array = new JSONArray();
                for (long item : ids) {
                    array.put(item);
                    hallIds.add(item);
                }
                // Stored as a JSON array, e.g. ids 3 and 7 give "[3,7]".
                preferences().putString("hall_id", array.toString());
            }
        } catch (Exception ex) {
            LoggerFactory.getInstance().log("forum_app",
                    "Global setHallIds(...) err|" + ex.toString(), ex);
        }
    }

    /**
     * 获取帖子消息的ID
     */
    public long getPostMessageId() {
        return postMessage == null ? 0 : postMessage.getMsgId();
    }

    /**
     * 设置客户端与服务器的时间差,用于获取当前服务器时间
     */
    public void setServerTimeOffset(long currentServerTime) {
        // Example: server time 1000500 and local time 1000000 give an offset of 500, which
        // getServerTime() adds back.
        timeOffset = currentServerTime - System.currentTimeMillis();
    }

    /**
     * 移除动态监听者
     */
    public void removeDynamicListener(RefreshCallback listener) {
        dynamicListeners.remove(listener);
    }

    /**
     * 移除论坛初始设定监听者
     */
    public void removeForumListener(RetryCallback listener) {
        forumListeners.remove(listener);
    }

    /**
     * 移除帖子监听者
     */
    public void removePostListener(CancelCallback listener) {
        postListeners.remove(listener);
    }

    /**
     * 移除用户信息变动监听者
     */
    public void removeResumeListener(TimeoutCallback listener) {
        resumeListeners.remove(listener);
    }

    /**
     * 成功调用过登录接口
     */
    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    /**
     * 获取系统消息
     */
    public SysMessage getSysMessage() {
        return sysMessage;
    }

    /**
     * 添加关注用户动态监听者
     */
    public void addFriendListener(RefreshCallback listener) {
        if (!friendListeners.contains(listener)) {
            friendListeners.add(listener);
        }
    }

    /**
     * 添加系统消息监听者
     */
    public void addSysListener(CancelCallback listener) {
        if (!sysListeners.contains(listener)) {
            sysListeners.add(listener);
        }
    }

    /**
     * 获取用户的帖子最新@消息
     */
    public DynamicMessage getPostMessage() {
        return postMessage;
    }

    /**
     * 移除关注用户动态监听者
     */
    public void removeFriendListener(RefreshCallback listener) {
        friendListeners.remove(listener);
    }

    /**
     * 移除系统消息监听者
     */
    public void removeSysListener(CancelCallback listener) {
        sysListeners.remove(listener);
    }

    /**
     * 获取系统消息ID
     */
    public long getSysMessageId() {
        return sysMessage == null ? 0 : sysMessage.getMsgId();
    }

    /**
     * 添加回复提醒监听者
     */
    public void addNoticeListener(RefreshCallback listener) {
        if (!noticeListeners.contains(listener)) {
            noticeListeners.add(listener);
        }
    }

    /**
     * 获取当前服务器时间
     */
    public long getServerTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    /**
     * 移除回复提醒监听者
     */
    public void removeNoticeListener(RefreshCallback listener) {
        noticeListeners.remove(listener);
    }

    /**
     * 获取客户端与服务器的时间差,用于获取当前服务器时间
     */
    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * 加载保存在本地的配置信息,若读取失败则新建
     */
    public ForumConfig loadAppConfig() {
        if (appConfig == null) {
            try {
                FileInputStream fis = context.openFileInput("config");
                Object object = SerializeUtils.deserialize(fis);

                // A null result is turned into an exception, so it takes the same fallback path as
                // an unreadable file.
                if (object == null) {
                    throw new NullPointerException("反序列化失败了");
                }

                appConfig = (ForumConfig) object;
            } catch (Exception ex) {
                // The default config is cached like a loaded one. The file is not read again until
                // appConfig is replaced.
                appConfig = new ForumConfig();

                LoggerFactory.getInstance().log("forum_app",
                        "Global getConfigInfo(...) err|" + ex.toString(), ex);
            }
        }
        return this.appConfig;
    }

    /**
     * @return 用户是否登录
     */
    public synchronized boolean isLoggedIn() {
        // Both the account and a profile with a positive uid are needed. Either one alone does not
        // count as logged in.
        return userProfile != null && userProfile.getUid() > 0 && userInfo != null;
    }

    /**
     * @return 获取用户登录信息
     */
    public synchronized AccountInfo getUserInfo() {
        return userInfo;
    }

    /**
     * @return 用户最终信息
     */
    public synchronized UserInfo getUserProfile() {
        return userProfile;
    }

    /**
     * 是否有未读得赞提醒
     */
    public boolean hasNewPraise() {
        // True when the profile's count is non-zero and differs from the last acknowledged one,
        // e.g. stored 5 and profile 7. updatePraiseNum() then stores 7.
        return isLoggedIn() && (userProfile.getPraiseNum() != praiseNum && userProfile.getPraiseNum() != 0);
    }

    /**
     * 更新被赞数
     */
    public void updatePraiseNum() {
        if (isLoggedIn()) {
            praiseNum = userProfile.getPraiseNum();
            preferences().putLong("praise_num" + userProfile.getUid(), praiseNum);
        }
    }

    /**
     * 是否有系统提醒（显示小红点）
     */
    public boolean hasSysMessage() {
        return sysMessage != null && sysMessage.isNew();
    }

    /**
     * 是否有帖子@未读
     */
    public boolean hasPostMessage() {
        return postMessage != null && postMessage.isNew();
    }

    /**
     * @return 获取关注人的最新动态个数
     */
    public int getFriendDynamicCount() {
        return friendDynamicCount.get();
    }

    /**
     * @return 获取回复条数
     */
    public int getNoticeDynamicCount() {
        return noticeDynamicCount.get();
    }

    /**
     * @return 回复提醒的 uid
     */
    public long getNoticeDynamicUid() {
        return noticeDynamicUid;
    }

    /**
     * 清除关注人已读动态
     */
    public void clearFriendDynamic() {
        friendDynamicCount.set(0);
        // Needs a logged-in account. The key is removed rather than set to 0, and a missing key
        // reads back as 0.
        final String lsUid = userInfo.getUid();
        final PrefsStore pref = preferences();
        pref.remove("friend_dynamic_num" + lsUid);
        // 通知全局监听者
        for (final RefreshCallback listener : (ArrayList<RefreshCallback>) dynamicListeners) {
            if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                listener.onRefresh2();
            }
        }
    }

    /**
     * 增加一条新动态信息
     */
    public void incrementFriendDynamic() {
        // The increment and the value written are two separate reads of the counter.
        friendDynamicCount.getAndIncrement();
        final String lsUid = userInfo.getUid();
        final PrefsStore pref = preferences();
        pref.putInt("friend_dynamic_num" + lsUid, friendDynamicCount.get());
        // 通知全局监听者
        for (final RefreshCallback listener : (ArrayList<RefreshCallback>) dynamicListeners) {
            if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                listener.onRefresh2();
            }
        }
    }

    /**
     * 清除已读的回复提醒
     */
    public void clearNoticeDynamic() {
        noticeDynamicUid = 0;
        noticeDynamicCount.set(0);
        final String lsUid = userInfo.getUid();
        final PrefsStore pref = preferences();
        pref.remove("notice_dynamic_num" + lsUid);
        pref.remove("notice_dynamic_num_uid" + lsUid);
        // 通知全局监听者
        for (final RefreshCallback listener : (ArrayList<RefreshCallback>) noticeListeners) {
            if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                listener.onRefresh2();
            }
        }
    }

    /**
     * 置顶动态已读
     */
    public void clearNewTop() {
        newTopCount.set(0);
        final String lsUid = userInfo.getUid();
        final PrefsStore pref = preferences();
        pref.remove("new_top" + lsUid);
        // 通知全局监听者
        for (final RefreshCallback listener : (ArrayList<RefreshCallback>) friendListeners) {
            if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                listener.onRefresh2();
            }
        }
    }

    /**
     * 增加一条未读置顶动态信息
     */
    public void incrementNewTop() {
        newTopCount.getAndIncrement();
        final String lsUid = userInfo.getUid();
        final PrefsStore pref = preferences();
        // Unread top-post changes are sent to friendListeners, not dynamicListeners.
        pref.putInt("new_top" + lsUid, newTopCount.get());
        // 通知全局监听者
        for (final RefreshCallback listener : (ArrayList<RefreshCallback>) friendListeners) {
            if (((listener instanceof LazyFragment) ? ((LazyFragment) listener).isLoaded() : true)) {
                listener.onRefresh2();
            }
        }
    }

    /**
     * @return 未读置顶动态个数
     */
    public int getNewTopCount() {
        return newTopCount.get();
    }

    /** 本地保存的所有大厅 ID */
    private ArrayList hallIds = new ArrayList();

    /**
     * @return 是否读取到数据
     */
    public boolean loadHallIds() {
        boolean ok = false;
        final PrefsStore pref = preferences();
        String data = pref.getString("hall_id", "");

        if (!StringUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                // The list is cleared before parsing. If an element fails to parse, the ids read
                // so far stay and false is returned.
                hallIds.clear();
                for (int i = 0, length = array.length(); i < length; i++) {
                    hallIds.add(array.getLong(i));
                }
                ok = true;
            } catch (Exception ex) {
                LoggerFactory.getInstance().log("forum_app",
                        "Global loadHallIdOfficeData(...) err|" + ex.toString(), ex);
            }
        }
        // False when nothing is stored or the stored text fails to parse.
        return ok;
    }

    /**
     * @return 获取所有大厅 ID，由 setHallIds2(long...) 或 loadHallIds() 填充
     */
    public long[] getHallIdArray() {
        int count = hallIds.size();
        long[] idArray = new long[count];
        for (int i = 0; i < count; i++) {
            // Elements are unboxed from Long. Example: list [3, 7] gives {3, 7}.
            idArray[i] = (Long) hallIds.get(i);
        }
        return idArray;
    }
}
