/*
 * Sends the app's requests to the forum API and reacts when a login has expired. Public request
 * overloads fill in defaults (needToken and needUid false, method 0 which posts, no cache) and all
 * lead to the private request. That method adds appkey, checks the stored account when a token or
 * uid is needed, and signs the params. requestWithParams then builds a JsonHttpHandler with a
 * cache file name, and dispatchRequest picks a client. A failed login check calls
 * notifyLoginExpired, which posts one login dialog per activity on that activity's main looper.
 */
package com.jalviro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.BaseResult;
import com.jalviro.qmqzzs.model.ForumConfig;
import com.jalviro.qmqzzs.model.UploadResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.JsonClient;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.ResponseHandler;
import com.jalviro.qmqzzs.utils.request.StreamClient;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;

import java.io.File;
import java.net.ConnectException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApiRequest {
    public static final JsonClient jsonClient = new JsonClient();
    public static final StreamClient streamClient = new StreamClient();
    protected static ExecutorService executor = Executors.newSingleThreadExecutor();


    static {
        // Both clients get the same timeout and have caching off, so a silent and a non-silent
        // request differ only in which client sends it.
        ApiRequest.jsonClient.setTimeout(9000);
        ApiRequest.jsonClient.setCacheEnabled(false);
        ApiRequest.streamClient.setTimeout(9000);
        ApiRequest.streamClient.setCacheEnabled(false);
        // shownActivities is declared further down with no initializer, so this assignment is what
        // makes it non-null before postLoginExpired first runs.
        shownActivities = new HashSet();
    }

    /**
     * Holder of the latest refreshUserDetail request; the next refresh calls dispatch(true) on it
     * before replacing it.
     */
    private static WeakCallbackHolder activeRequest;

    /**
     * Goes straight to requestWithParams and skips the login checks of request; the upload is
     * always posted (method 0) and never cached.
     */
    public static WeakCallbackHolder uploadFile(Context context, MediaType type, boolean silent, ApiCallback callback, String... filePaths) {
        RequestParams params = new RequestParams();
        params.put("appkey", AppState.getInstance().getForumAppKey());
        params.put("type", type.getCode());
        // Signed before any file is added, so the sign covers only appkey and type.
        params.put("sign", Md5Utils.md5OfParams(params.getParamList()));
        for (String vType : filePaths) {
            try {
                params.putFile("files", new File(vType), type.getMimeType(), FileUtils.getFileName(vType));
            } catch (Exception ex) {
                ex.printStackTrace();
                // One path that cannot be attached stops the whole upload: the callback gets -1
                // and the exception message, and the empty holder means nothing was sent.
                if (callback != null) {
                    callback.onFailure(-1, ex.getMessage(), null, ex);
                }
                return new WeakCallbackHolder(null);
            }
        }
        return ApiRequest.requestWithParams(context, UploadResult.class, "http://api.forum.example/appservice/upload_file", params,
                0, callback, silent,false);
    }

    /**
     * Gives the same result as the inline not-logged-in branch of request: an Activity context
     * gets the login-expired dialog, and the callback gets -1001.
     */
    private static WeakCallbackHolder handleNotLogin(Context context, ApiCallback callback) {
        if (context != null && context instanceof Activity) {
            ApiRequest.notifyLoginExpired((Activity) context);
        }
        if (callback != null) {
            callback.onFailure(-1001, "not login in", null, null);
        }
        return new WeakCallbackHolder(null);
    }

    /**
     * Resolves to the overload with needLogin, needToken and needUid all true, silent true and no
     * cache, so it fails with -1001 unless the stored account has both an access token and a uid.
     */
    public static WeakCallbackHolder checkSign(Context context, Class<?> clazz, ApiCallback callback) {
        return ApiRequest.request(context, clazz, "http://api.forum.example/appservice/user/check_sign", null, true, true, true, callback,true);
    }

    private static WeakCallbackHolder requestWithParams(Context context, Class<?> clazz, String url, RequestParams params, int method, ApiCallback callback, boolean silent,boolean cache) {
        // The params are appended to the url so that the cache file name, an MD5 of this string,
        // differs for each parameter set of the same endpoint.
        final String requestUrl = url + "?" + params;
        LoggerFactory.getInstance().log("forum_app","ConnectionUtils doRequestAddPublicParams[" + url + "]");
        String cacheFile = AppConfig.Paths.DATA_CACHE_DIR + Md5Utils.md5(requestUrl);
        // The cache file name is computed even when cache is false; the flag goes to the handler
        // along with it.
        JsonHttpHandler handler = new JsonHttpHandler(callback, context, clazz, url, cache, cacheFile, silent);
        return ApiRequest.dispatchRequest(context, url, params, method, handler, silent);
    }

    /**
     * Each public overload only fills in defaults and passes them on; this one becomes needToken
     * false, needUid false, method 0 and needCache false.
     */
    public static WeakCallbackHolder request(Context context, Class<?> clazz, String url, RequestParams params, boolean needLogin, ApiCallback callback, boolean silent) {
        return ApiRequest.request(context, clazz, url, params, needLogin, callback, silent, false);
    }

    public static WeakCallbackHolder request(Context context, Class<?> clazz, String url, RequestParams params, boolean needLogin, ApiCallback callback, boolean silent, boolean needCache) {
        return ApiRequest.request(context, clazz, url, params, needLogin, false, callback, silent,needCache);
    }

    public static WeakCallbackHolder request(Context context, Class<?> clazz, String url, RequestParams params, boolean needLogin, boolean needToken, ApiCallback callback, boolean silent) {
        return ApiRequest.request(context, clazz, url, params, needLogin, needToken, callback, silent, false);
    }

    public static WeakCallbackHolder request(Context context, Class<?> clazz, String url, RequestParams params, boolean needLogin, boolean needToken, ApiCallback callback, boolean silent, boolean needCache) {
        return ApiRequest.request(context, clazz, url, params, needLogin, needToken, false, callback, silent,needCache);
    }

    /**
     * Example: login passes needLogin true with no token or uid, so the params gain appkey and
     * then a sign, and no login check runs. checkSign passes all three flags, so the user must be
     * logged in and have a non-empty token and uid, which are added before signing.
     */
    private static WeakCallbackHolder request(Context context, Class<?> clazz, final String url, RequestParams params, boolean needLogin, boolean needToken, boolean needUid, int method, ApiCallback callback, boolean silent, boolean needCache) {
        AccountInfo currentUser = null;
        // A null params becomes an empty set so that appkey can still be added.
        if (params == null) {
            params = new RequestParams();
        }
        params.put("appkey", AppState.getInstance().getForumAppKey());
        if (needLogin) {
            String uid;
            // needLogin alone does not require a logged-in user; only needToken or needUid
            // triggers the checks below.
            if (needToken || needUid) {
                if (!AppState.getInstance().isLoggedIn()) {
                    if (context != null && context instanceof Activity) {
                        ApiRequest.notifyLoginExpired((Activity) context);
                    }
                    if (callback != null) {
                        LoggerFactory.getInstance().log("forum_app","ConnectionUtils doRequestAddPublicParams[" + url + "] err not login");
                        callback.onFailure(-1001, "not login in", null, null);
                    }
                    return new WeakCallbackHolder(null);
                }
                currentUser = AppState.getInstance().getUserInfo();
                // Logged in but with no stored account is handled the same as not logged in.
                if (currentUser == null) {
                    LoggerFactory.getInstance().log("forum_app","ConnectionUtils doRequestAddPublicParams[" + url + "] err not login");
                    return ApiRequest.handleNotLogin(context, callback);
                }
                if (needToken) {
                    String accessToken = currentUser.getAccessToken();
                    if (TextUtils.isEmpty(accessToken)) {
                        LoggerFactory.getInstance().log("forum_app","ConnectionUtils doRequestAddPublicParams[" + url + "] err not login");
                        return ApiRequest.handleNotLogin(context, callback);
                    }
                    params.put("access_token", accessToken);
                }
                if (needUid) {
                    uid = currentUser.getUid();
                    if (TextUtils.isEmpty(uid)) {
                        LoggerFactory.getInstance().log("forum_app","ConnectionUtils doRequestAddPublicParams[" + url + "] err not login");
                        return ApiRequest.handleNotLogin(context, callback);
                    }
                    params.put("uid", uid);
                }
            }
            // The sign is computed last so it covers appkey and any access_token or uid put above;
            // a param added after this line would fall outside it. Requests with needLogin false
            // are sent unsigned.
            params.put("sign", Md5Utils.md5OfParams(params.getParamList()));
        }
        return ApiRequest.requestWithParams(context, clazz, url, params, method, callback, silent, needCache);
    }

    public static WeakCallbackHolder request(Context context, Class<?> clazz, String url, RequestParams params, boolean needLogin, boolean needToken, boolean needUid, ApiCallback callback, boolean silent) {
        return ApiRequest.request(context, clazz, url, params, needLogin, needToken, needUid, callback, silent, false);
    }

    public static WeakCallbackHolder request(Context context, Class<?> clazz, final String url, RequestParams params, boolean needLogin, boolean needToken, boolean needUid, ApiCallback callback, boolean silent, boolean needCache) {
        return ApiRequest.request(context, clazz, url, params, needLogin, needToken, needUid, 0, callback, silent, needCache);
    }

    public static WeakCallbackHolder request(final Context context, Class<?> clazz, final String url, boolean needLogin, ApiCallback callback, boolean silent, boolean needCache) {
        return ApiRequest.request(context, clazz, url, null, needLogin, callback, silent, needCache);
    }

    private static WeakCallbackHolder dispatchRequest(Context context, String url, RequestParams params, int method, ResponseHandler handler, boolean silent) {
        boolean netAvailable = true;
        WeakCallbackHolder holder = null;
        // Without a context the app-wide one from AppState is used; if that is also null, the
        // network check is skipped and the request goes out as if the network were up.
        if (context == null) {
            context = AppState.getInstance().getContext();
        }
        if (context != null) {
            netAvailable = SystemUtils.isNetworkAvailable(context);
        }
        // True only when the network is down and a handler exists. context is non-null here,
        // because netAvailable can only be false after the check above. The handler gets -1002
        // with the network-failure string as its body, and no request is sent.
        if (!(netAvailable || handler == null)) {
            handler.onFailure(-1002, null, context.getString(R.string.network_connection_fails).getBytes(), new ConnectException("未开启网络,请检查网络连接状态"));
            holder = new WeakCallbackHolder(null);
        } else if (silent) {
            // Silent requests use jsonClient and the others use streamClient; method 0 posts and
            // any other value gets.
            holder = method == 0 ? ApiRequest.jsonClient.post(context, url, params, handler) : ApiRequest.jsonClient.get(context, url, params, handler);
        } else {
            holder = method == 0 ? ApiRequest.streamClient.post(context, url, params, handler) : ApiRequest.streamClient.get(context, url, params, handler);
        }
        return holder;
    }

    /**
     * Resolves to needLogin true with needCache true and no token or uid check, so the params are
     * signed and the cache flag is set even when no user is logged in.
     */
    public static WeakCallbackHolder requestAccessToken(Context context, String accessToken, ApiCallback callback, boolean silent) {
        RequestParams params = new RequestParams();
        params.put("device_token", UmengHelper.getPushToken(context));
        params.put("access_token", accessToken);
        params.put("platform", Platform.ANDROID.getCode());
        params.put("version", AppState.getInstance().getVersionName());
        return ApiRequest.request(context, ApiResponse.class, "http://api.forum.example/appservice/access_token", params,
                true,  callback, silent,true);
    }

    /**
     * Only a BaseActivity supplies a tag; any other activity passes null.
     */
    public static void notifyLoginExpired(Activity activity) {
        String aTag = null;
        if (activity instanceof BaseActivity) {
            aTag = ((BaseActivity) activity).getTag();
        }
        ApiRequest.postLoginExpired(activity, aTag);
    }

    /**
     * Activities for which a login dialog has already been posted.
     */
    static HashSet shownActivities;

    /**
     * Posts at most once for an activity while it stays in the set. The task goes to the
     * activity's main looper, so callers may run on any thread.
     */
    public static void postLoginExpired(Activity activity, String tag) {
        if (!shownActivities.contains(activity)) {
            shownActivities.add(activity);
            Looper currentLooper = activity.getMainLooper();
            Handler handler = new Handler(currentLooper);
            handler.post(new LoginDialogTask(activity, tag));
        }
    }

    /**
     * Does nothing for a null context or when TimeUtils.checkThrottle returns true. Otherwise it
     * shows the timeout toast, finishes all activities and starts LoginActivity in a new task,
     * which the platform requires when the context is not an activity. The two branches differ
     * only in the argument to logout: false when third-party login is configured, true otherwise.
     */
    public static void redirectToLogin(Context context) {
        if (context != null && !TimeUtils.checkThrottle()) {
            Toast.makeText(context, R.string.login_time_out, Toast.LENGTH_LONG).show();
            BaseActivity.finishAllActivities();
            if (AppState.getInstance().loadAppConfig().getLoginConfig().isThirdPartyLogin()) {
                AppState.getInstance().logout(false);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                AppState.getInstance().logout(true);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Resolves to needLogin true, needToken false and needUid equal to the login state. A
     * logged-in user has uid added; a logged-out one skips the login checks and sends only imei,
     * times, platform, appkey and sign. No result class or callback is given, so nothing here
     * reads the answer.
     */
    public static void reportOnlineData(Context context, long date, long time) {
        RequestParams params = new RequestParams();
        params.put("imei", SystemUtils.getDeviceId(context));
        params.put("startTime", date);
        params.put("runTime", time);
        params.put("platform", Platform.ANDROID.getCode());
        ApiRequest.request(context, null, "http://api.forum.example/appservice/online/report_data", params,
                true, false, AppState.getInstance().isLoggedIn(), null, false,false);
    }

    /**
     * Set on both clients so the header is sent whichever client the silent flag picks.
     */
    public static void setRequestHeader(String header, String value) {
        ApiRequest.streamClient.setRequestHeader(header, value);
        ApiRequest.jsonClient.setRequestHeader(header, value);
    }

    /**
     * The answer of one request. Implementers override whichever success method suits them:
     * onSuccess2 gets every result and passes it on to onSuccess, which passes it on to onResult.
     */
    public static interface ApiCallback<T extends BaseModel> {
        void onFailure(int statusCode, String errorResponse, ApiResponse errorModel, Throwable e);

        default void onSuccess2(BaseModel response) {
            onSuccess((T) response);
        }

        default void onSuccess(T response) {
            onResult(response);
        }

        default void onResult(BaseResult response) {
        }
    }

    /**
     * Implementers give onFailure and onResult(BaseModel); onSuccess is redirected to that method,
     * so onResult(BaseResult) is not reached through onSuccess.
     */
    public static interface OnErrorListener extends ApiCallback {
        void onResult(BaseModel response);

        @Override
        default void onSuccess(BaseModel response) {
            onResult(response);
        }
    }

    /**
     * Password login: the account and the password go Base64-encoded, as on registration, and the
     * answer is the AccountInfo.
     */
    public static WeakCallbackHolder login(Context context, String account, String password, ApiCallback callback, boolean silent) {
        RequestParams params = new RequestParams();
        params.put("account", Base64.encodeToString(account.getBytes(), Base64.DEFAULT));
        params.put("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        params.put("device_token", UmengHelper.getPushToken(context));
        params.put("platform", Platform.ANDROID.getCode());
        params.put("version", AppState.getInstance().getVersionName());
        // Resolves to needLogin true with no token or uid, so no stored account is needed: the
        // params are signed, posted and not cached.
        return ApiRequest.request(context, AccountInfo.class, "http://api.forum.example/appservice/login/login", params, true, callback, silent);
    }

    /**
     * Third-party login: the provider's key and the uid and token of its sign-in, sent as the password
     * login sends its account; the answer is the AccountInfo of the forum account bound to that uid.
     */
    public static WeakCallbackHolder thirdLogin(Context context, String type, String uid, String token, ApiCallback callback, boolean silent) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("uid", Base64.encodeToString(uid.getBytes(), Base64.DEFAULT));
        params.put("token", Base64.encodeToString(token.getBytes(), Base64.DEFAULT));
        params.put("device_token", UmengHelper.getPushToken(context));
        params.put("platform", Platform.ANDROID.getCode());
        params.put("version", AppState.getInstance().getVersionName());
        // Takes the same path as login: signed, posted, not cached, and no logged-in account
        // required.
        return ApiRequest.request(context, AccountInfo.class, "http://api.forum.example/appservice/login/third_login", params, true, callback, silent);
    }

    public static synchronized boolean refreshUserDetail(Context context, String uid, String accessToken) {
        return ApiRequest.refreshUserDetail(context, uid, accessToken, false);
    }

    /**
     * The return value is whatever AccountCallback has put in r by the time request returns; r
     * starts false.
     */
    public static synchronized boolean refreshUserDetail(Context context, String uid, String accessToken, boolean silent) {
        if (ApiRequest.activeRequest != null) {
            ApiRequest.activeRequest.dispatch(true);
        }
        final AtomicBoolean r = new AtomicBoolean(false);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("access_token", accessToken);
        // needLogin is true without token or uid checks, so the uid and access_token passed in are
        // sent as plain params and are covered by the sign.
        ApiRequest.activeRequest = ApiRequest.request(context, UserInfo.class, "http://api.forum.example/appservice/user/get_user_detail_info", params, true, new AccountCallback(r), silent,true);
        return r.get();
    }
    /**
     * Sent like checkSign: all three login flags set, silent and uncached.
     */
    public static WeakCallbackHolder sign(Context context, Class<?> clazz, ApiCallback callback) {
        return ApiRequest.request(context, clazz, "http://api.forum.example/appservice/user/sign", null, true, true, true, callback,true);
    }

    /**
     * Uses the no-params overload: needLogin true, not silent, cached. It returns r as
     * ConfigCallback has left it when request returns.
     */
    public static boolean fetchConfig(Context context) {
        final AtomicBoolean r = new AtomicBoolean(false);
        ApiRequest.request(context, ForumConfig.class, "http://api.forum.example/appservice/get_config_data", true,  new ConfigCallback(r), false,true);
        return r.get();
    }

    /**
     * Does nothing when logged out; otherwise it refreshes silently with the stored uid and token.
     */
    public static void refreshSession(Context context) {
        if (AppState.getInstance().isLoggedIn()) {
            AccountInfo accountInfo = AppState.getInstance().getUserInfo();
            ApiRequest.refreshUserDetail(context, accountInfo.getUid(), accountInfo.getAccessToken(), true);
        }
    }
}
