/*
 * Runs a login on a background thread: it refreshes the user's details, marks both API clients
 * logged in, then posts follow-up work to a handler on the activity's main looper. Success reaches
 * onLoginSucceeded either directly or after a social connect, optionally alongside three notice
 * requests; failure shows a retry dialog whose button starts a fresh thread with the same
 * settings. The builder-style setters must be called before start, because run reads the fields
 * they set. A static slot tracks the newest started thread, so starting another one interrupts the
 * previous one.
 */
package com.jalviro.qmqzzs.session;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.EditMessageActivity;
import com.jalviro.app.activity.ForgetPasswordActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.ModifyPasswordActivity;
import com.jalviro.app.activity.PhoneRegisterActivity;
import com.jalviro.app.activity.WelcomeActivity;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.SocialConnector;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

public class LoginThread extends Thread {

    BaseActivity activity;
    AccountInfo loginInfo;
    /**
     * When true, a successful login opens the message editor even if the profile already has a
     * nickname.
     */
    boolean needEditMessage = false;
    /**
     * When set, success only dismisses the progress dialog and calls onRetry, skipping the toast
     * and all navigation.
     */
    RetryCallback callback;
    /**
     * Passed to HomeActivity as the "index" extra; it is set through startProgressDialog.
     */
    int index = 0;
    /**
     * Null when the two-argument constructor is used, in which case no progress is shown or
     * dismissed.
     */
    ProgressDialogWrapper progressDialog;
    DialogInterface.OnClickListener goListener;

    /**
     * When false, run skips the social connect and the notice requests and posts success directly.
     */
    boolean loadNotices = true;

    // The running login thread; starting a new one interrupts it.
    private static LoginThread current;

    /**
     * Created in both constructors on the activity's main looper, so every posted runnable runs on
     * the UI thread.
     */
    Handler handler;

    public LoginThread(BaseActivity activity, AccountInfo loginInfo) {
        this.activity = activity;
        this.loginInfo = loginInfo;

        startProgress();
    }

    public LoginThread(BaseActivity activity, AccountInfo loginInfo, ProgressDialogWrapper dialog) {
        this.activity = activity;
        this.loginInfo = loginInfo;
        progressDialog = dialog;

        startProgress();
    }

    /**
     * Must run after progressDialog is assigned; the three-argument constructor sets the dialog
     * first so that the show is posted.
     */
    private void startProgress() {
        handler = new Handler(activity.getMainLooper());

        if (progressDialog != null) {
            handler.post(new ShowProgressRunnable(this));
        }
    }

    final void onLoginSucceeded() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (callback != null) {
            this.callback.onRetry();
        } else {
            activity.setCancelToastOnDestroy(false);
            activity.showToast(R.string.login_succeed);

            AppState.getInstance().notifyForumChanged();

            // Both branches finish the same four activity classes; HomeActivity is started,
            // carrying index, only when none is open.
            if (!BaseActivity.isActivityOpen(HomeActivity.class)) {
                BaseActivity.finishActivitiesOf(LoginActivity.class);
                BaseActivity.finishActivitiesOf(ModifyPasswordActivity.class);
                BaseActivity.finishActivitiesOf(PhoneRegisterActivity.class);
                BaseActivity.finishActivitiesOf(ForgetPasswordActivity.class);

                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("index", index);
                activity.startActivity(intent);
            } else {
                BaseActivity.finishActivitiesOf(LoginActivity.class);
                BaseActivity.finishActivitiesOf(ModifyPasswordActivity.class);
                BaseActivity.finishActivitiesOf(PhoneRegisterActivity.class);
                BaseActivity.finishActivitiesOf(ForgetPasswordActivity.class);
            }

            // A missing profile sends the user to WelcomeActivity; otherwise an empty nickname or
            // needEditMessage opens EditMessageActivity flagged as first.
            UserInfo userProfile = AppState.getInstance().getUserProfile();
            if (userProfile == null) {
                activity.startActivity(new Intent(activity, WelcomeActivity.class));
            } else if (needEditMessage || StringUtils.isEmpty(userProfile.getNickName())) {
                Intent intent = new Intent(activity, EditMessageActivity.class);
                intent.putExtra("first", true);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 获得最新公告数量
     */
    final WeakCallbackHolder requestNoticeCount() {
        // UserInfoListener parses the reply and passes its count to AppState.updateNoticeDynamic.
        return ApiRequest.request(null, ApiResponse.class, "http://api.example/appservice/dymsg/get_dymsg_count",
                null, true, true, true, new UserInfoListener(this), true, false);
    }

    /**
     * 获取最新的系统消息列表
     */
    final WeakCallbackHolder requestSysMsgList() {
        RequestParams requestParams = new RequestParams();
        // A stored id above zero sends count -1 with that id; otherwise one message is asked for
        // from id 0. The id and the hasSysMessage flag are handed to SysMsgListener.
        final long sysMsgId = AppState.getInstance().getSysMessageId();
        final boolean hasNewSysMsg = AppState.getInstance().hasSysMessage();
        if (sysMsgId > 0) {
            requestParams.put("count", -1);
            requestParams.put("msgId", sysMsgId);
        } else {
            requestParams.put("count", 1);
            requestParams.put("msgId", 0);
        }

        return ApiRequest.request(null, PagedListResult.class, "http://api.example/appservice/msg/get_sysmsg_list",
                requestParams, true, true, true, new SysMsgListener(this, sysMsgId, hasNewSysMsg), true, false);
    }

    /**
     * 获得话题消息列表
     */
    final WeakCallbackHolder requestTopicMsgList() {
        // Always asks for one message from id 0; TopicMsgListener compares the first result with
        // the stored post id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("count", 1);
        requestParams.put("msgId", 0);
        return ApiRequest.request(null, PagedListResult.class, "http://api.example/appservice/mytopic/get_msg_list",
                requestParams, true, true, true, new TopicMsgListener(this), true, false);
    }

    public LoginThread setLoadNotices(boolean loadNotices) {
        this.loadNotices = loadNotices;
        return this;
    }

    final void showRetryDialog() throws Exception {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The dialog is not cancelable, so the user must pick a button. Retry builds a new thread
        // from these settings, and the negative button runs goListener, labelled going_app when it
        // is set and cancel otherwise.
        DialogBuilder dialog = new DialogBuilder(activity)
                .setTitle(R.string.dialog_title)
                .setCancelable(false)
                .setMessage(R.string.continue_to_login)
                .setPositiveButton(R.string.retry, new RetryLoginClickListener(this))
                .setNegativeButton(goListener != null ? R.string.going_app : R.string.cancel, goListener);
        dialog.show();
    }

    public LoginThread startProgressDialog(int index) {
        this.index = index;
        return this;
    }

    public LoginThread setGoListener(DialogInterface.OnClickListener goLisenter) {
        this.goListener = goLisenter;
        return this;
    }

    public LoginThread setCallback(RetryCallback callback) {
        this.callback = callback;
        return this;
    }

    public LoginThread setNeedEditMessage(boolean needEditMessage) {
        this.needEditMessage = needEditMessage;
        return this;
    }

    @Override
    public void run() {
        try {
            // Runs off the main thread; its boolean chooses between the success path and
            // LoginFailedRunnable.
            boolean re = ApiRequest.refreshUserDetail(activity, loginInfo.getUid(), loginInfo.getAccessToken());
            if (re) {
                AppState.getInstance().setUserInfo(loginInfo);

                ApiRequest.streamClient.setLoggedIn(true);
                ApiRequest.jsonClient.setLoggedIn(true);

                // When notices load and the uid is all digits, success is reached only through the
                // connect callback. Any other uid posts onLoginSucceeded from here.
                if (loadNotices) {
                    String uidString = loginInfo.getUid();
                    if (StringUtils.isDigits(uidString)) {
                        long longUid = Long.parseLong(uidString);
                        SocialConnector.connectWithCallback(activity, longUid, new ConnectListener(LoginThread.this));
                    } else {
                        handler.post(new LoginSuccessRunnable(LoginThread.this));
                    }
                    // For a non-digit uid this runs after LoginSuccessRunnable, since the handler
                    // runs posts in order; for a digit uid it may run before the connect callback
                    // reports success.
                    handler.post(new LoadNoticesRunnable(LoginThread.this));
                } else {
                    handler.post(new LoginSuccessRunnable(LoginThread.this));
                }
            } else {
                handler.post(new LoginFailedRunnable(LoginThread.this));
            }
        } finally {
            // Cleared on every exit path while still current, including an exception from the
            // refresh.
            synchronized (LoginThread.class) {
                // The check lets a newer thread started in the meantime keep its slot.
                if (current == LoginThread.this) {
                    current = null;
                }
            }
        }
    }

    @Override
    public synchronized void start() {
        // This class-level lock pairs with the clear in run. The previous thread is only
        // interrupted, not waited for, and this one becomes current before it starts.
        synchronized (LoginThread.class) {
            if (current != null) {
                current.interrupt();
            }
            current = this;
        }
        super.start();
    }
}
