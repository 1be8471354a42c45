/*
 * Runs the startup screen. onCreate checks the app signature, reads the launch index and an
 * allowed target class from the intent, and starts UpdateCheckThread. That thread sets up an Umeng
 * update check and, except in the forced mode, starts InitRunnable on a further thread.
 * InitRunnable requests the discussion list and the config. With a config, it preloads images,
 * refreshes a stored login and uploads the device token. It also schedules this activity's run()
 * at least 3 seconds after startup. run() picks the guide, login or home screen, may open the
 * target class, and finishes.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.app.AppConfig;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.PrefsStore;
import com.jalviro.app.utils.SignatureChecker;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * @description 用于进行SDK初始化，完成部分系统应用设置等任务，并寻到达HomeActivity
 */
public class WelcomeActivity extends BaseActivity implements UmengUpdateListener, Runnable {

    /**
     * Time onCreate reached its launch handling, in milliseconds; unregisterListeners measures the
     * 3 second minimum from it.
     */
    private long startTime;
    private int startIndex = 0;
    /**
     * Target class from the key_class extra; it is null when absent or not listed in joinClasses.
     */
    private String joinClassName;
    /**
     * Extras for the target class from key_extra. They are read only when a target class survives
     * the filter, and run() copies each one as a String extra.
     */
    private HashMap joinExtras;
    /** 通知经此页打开的页面，其余的key_class不予打开 */
    private static final List<String> joinClasses = Arrays.asList(GroupChatActivity.class.getName(),
            UserChatActivity.class.getName(), FocusNoticeActivity.class.getName(), GroupNoticeActivity.class.getName());

    /**
     * Startup work run on its own thread after the update check. A loaded config leads to the
     * delayed screen switch, and a failed one leads to a retry dialog.
     */
    class InitRunnable implements Runnable {
        final WelcomeActivity welcome = WelcomeActivity.this;
        boolean discussLoaded = false;

        /**
         * The AtomicBoolean is shared with ItemListCallback, which can set it. The value read
         * right after request returns becomes this method's result and is kept in discussLoaded.
         */
        private boolean loadDiscussList() {
            AtomicBoolean loaded = new AtomicBoolean(false);
            ApiRequest.request(activity, PagedListResult.class, "http://service.example/appservice/dicuss/get_dichall_list", null, true, new ItemListCallback(this, loaded), false);
            return loaded.get();
        }

        boolean proceed = true;
        @Override
        public void run() {
            FileUtils.createFile(AppConfig.Paths.NOMEDIA_FILE);
            String device_token = UmengHelper.getPushToken(activity);
            if (AppState.getInstance().isFirstRun()) {
                LoggerFactory.getInstance().log("forum_app", "Application is first run!!device_token=" + device_token);
            } else {
                LoggerFactory.getInstance().log("forum_app", "Application not is first run!!device_token=" + device_token);
            }


            if (!discussLoaded) {
                discussLoaded = loadDiscussList();
            }

            // This is the branch point: with a config, startup continues; without one, the network
            // error dialog is shown with a finish listener and a restart listener.
            boolean configLoaded = ApiRequest.fetchConfig(activity);
            if (configLoaded) {
                // 预加载配置中的图片
                for(Object pic : AppState.getInstance().loadAppConfig().getFaceMap().values()) {
                    ImageLoadHelper.preloadImage((String) pic);
                }
                proceed = true;

                // 请求服务端进行登录。
                try {
                    PrefsStore globalDataUtils = PrefsStore.getInstance(activity.getApplicationContext());
                    // The stored login is a JSON string under key_login_user; the empty default
                    // skips the token refresh entirely.
                    String ct_user_params = globalDataUtils.getString("key_login_user", "");

                    postSafely(new ServerTimeRequestRunnable(this));

                    // 刷新 auth token
                    if (!TextUtils.isEmpty(ct_user_params)) {
                        // A malformed stored record throws here. The catch below only logs it, so
                        // startup still reaches the proceed check.
                        JSONObject userInfoJsonObj = new JSONObject(ct_user_params);
                        final AccountInfo loginUserInfo = new AccountInfo();
                        loginUserInfo.onResponse(userInfoJsonObj);
                        // 获取Token
                        ApiRequest.requestAccessToken(activity, loginUserInfo.getAccessToken(), new LoginCallback(this, loginUserInfo, globalDataUtils),false);
                    }

                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", WelcomeActivity.class.getName() + " globalDataUtils key_login_user err|"+e.toString(), e);
                }

                // When proceed holds, unregisterListeners queues this activity's run() with a
                // delay, and then the device token is uploaded. The upload carries the push token,
                // the Android platform code and the version name, and it has no callback.
                if(proceed) {
                    // 上传 umeng device_token
                    unregisterListeners();
                    RequestParams p = new RequestParams();
                    p.put("device_token", device_token);
                    p.put("platform", Platform.ANDROID.getCode());
                    p.put("version", AppState.getInstance().getVersionName());

                    ApiRequest.request(activity, ApiResponse.class, "http://service.example/appservice/device_token", p, true, null, false);
                }
            } else {
                // showChoiceDialog takes the cancel listener first, so WelcomeFinishClick is the
                // cancel action and WelcomeStartThreadClick the confirm action.
                showChoiceDialog(R.string.network_err_tip, new WelcomeFinishClick(this), new WelcomeStartThreadClick(this));
            }
        }
    }

    /**
     * Posts a ConfirmDialogRunnable that receives the confirm listener before the cancel listener,
     * the reverse of this method's parameter order.
     */
    private void showChoiceDialog(final int __id, final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener confirmListenter) {
        postSafely(new ConfirmDialogRunnable(this, __id, confirmListenter, cancelListener));
    }


    /**
     * Reads the online update_mode parameter and either applies it or falls back to a plain update
     * check routed to onUpdateReturned. Every path except a matching forced mode starts
     * InitRunnable here.
     */
    class UpdateCheckThread extends Thread {
        final WelcomeActivity welcome = WelcomeActivity.this;
        @Override
        public void run() {
            String modeConfig = OnlineConfigAgent.getInstance().getConfigParams(activity, "update_mode");
            if (!StringUtils.isEmpty(modeConfig)) {
                applyUpdateMode(modeConfig.split(","));
            } else {
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(WelcomeActivity.this);
                UmengUpdateAgent.forceUpdate(activity);
                new Thread(new InitRunnable()).start();
            }
        }

        /**
         * modes is a flat list of version and mode pairs, and the entry equal to the current
         * version name selects the next entry as its mode. For example, "1.2,f,1.3,n" with version
         * 1.3 reads "n", so the flag stays 0 and the plain check runs. With version 1.2 it reads
         * "f" and forces the update through UpdateReturnListener and UpdateDialogButtonListener.
         */
        private void applyUpdateMode(String[] modes) {
            int onLineUpdateFlag = 0;
            String currVersion = AppState.getInstance().getVersionName();
            for (int i = 0, length = modes.length; i < length; i++) {
                String curr = modes[i];
                if (!curr.equals(currVersion)) {
                    continue;
                }
                String mode = modes[++i];
                if (mode.equals("f")) {
                    UmengUpdateAgent.setUpdateListener(new UpdateReturnListener(this));
                    UmengUpdateAgent.setUpdateAutoPopup(false);
                    UmengUpdateAgent.forceUpdate(activity);
                    UmengUpdateAgent.setDialogListener(new UpdateDialogButtonListener(this));
                    onLineUpdateFlag = 1;
                }
                // Only the first matching version counts; the break ends the scan whether or not
                // its mode is f.
                break;
            }
            if (onLineUpdateFlag == 0) {
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(WelcomeActivity.this);
                UmengUpdateAgent.forceUpdate(activity);
                new Thread(new InitRunnable()).start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        doFinish(false);
        SystemUtils.exitApp(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.init(savedInstanceState, false);

        finishAllExcept(this);


        title = getString(R.string.load_name);
        // 校验App签名
        if (SignatureChecker.checkSignature(this)) {

            setStatusBarColor(R.color.transparent);
            setStatusBarTintResource(R.color.transparent);

            setContentView(R.layout.activity_welcome);
            UmengHelper.initUpdateAndPush(this);
            cancelToastOnDestroy = false;
        } else {
            // A failed signature check returns here, so no start time is recorded, the intent is
            // not read and no update thread starts.
            return;
        }
        startTime = System.currentTimeMillis();
        Intent intent = getIntent();
        if (intent != null) {
            startIndex = intent.getIntExtra("index", 0);
            joinClassName = intent.getStringExtra("key_class");
            // Only the four classes in joinClasses survive this filter; any other key_class value
            // becomes null, and key_extra is then left unread.
            if (!StringUtils.isEmpty(joinClassName) && !joinClasses.contains(joinClassName)) {
                joinClassName = null;
            }
            if (!StringUtils.isEmpty(joinClassName)) {
                joinExtras = (HashMap) intent.getSerializableExtra("key_extra");
            }
        }
        LoggerFactory.getInstance().log("joinClass", "joinClass=" + joinClassName + "|joinExtra=" + joinExtras);

        //请求更新检查，刷新config
        new UpdateCheckThread().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Schedules run() so it fires no earlier than 3000 ms after startTime. For example, after 1200
     * ms the delay is 1800, and after 3500 ms the negative result is clamped to 0.
     */
    final void unregisterListeners() {
        long delay = 3000 - (System.currentTimeMillis() - startTime);
        delay = delay < 0 ? 0 : delay;
        LoggerFactory.getInstance().log("forum_app", "初始化成功" + delay);
        handler.postDelayed(this, delay);

    }

    /**
     * Handles the Umeng update result. Status 0 shows a toast and an update notification. Every
     * status then clears the dialog listener, turns auto popup back on and removes the update
     * listener.
     */
    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            // 有新版本
            case 0:
                Toast.makeText(activity, R.string.check_has_new_version, Toast.LENGTH_LONG).show();
                UmengUpdateAgent.showUpdateNotification(activity, updateInfo);
                break;
        }
        UmengUpdateAgent.setDialogListener(null);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(null);
    }

    /**
     * Chooses the next screen. A first run goes to the guide with the target class, extras and
     * index. Otherwise, a forced-login config without a session goes to login, and every other
     * case goes to home.
     */
    @Override
    public void run() {
        if (AppState.getInstance().isFirstRun()) {
            Intent intent = new Intent(this, GuideFlyActivity.class);
            intent.putExtra("key_class", joinClassName);
            intent.putExtra("key_extra", joinExtras);
            intent.putExtra("index", startIndex);
            startActivity(intent);
        } else {
            if (AppState.getInstance().loadAppConfig().getLoginConfig().isForceLogin() && !AppState.getInstance().isLoggedIn()) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                boolean is_login = AppState.getInstance().isLoggedIn();
                if (is_login) {
                    intent.putExtra("index", startIndex);
                }

                startActivity(intent);
                // The target activity starts after home, and only for a logged-in user. A class
                // that cannot be loaded is caught and only printed.
                if (!StringUtils.isEmpty(joinClassName) && is_login) {
                    try {
                        Intent intent1 = new Intent(this, Class.forName(joinClassName));
                        if (joinExtras != null) {
                            Iterator iterator = joinExtras.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                // Keys are turned into strings by concatenation and each value is
                                // cast to String. A non-string value ends in the catch, and the
                                // target screen is not started.
                                intent1.putExtra("" + entry.getKey(), (String) entry.getValue());
                            }
                        }
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        doFinish(false);
    }
}
