/*
 * Single entry point for the Umeng analytics, online config, update and push libraries. It owns
 * the one click handler and one message handler that InitThread, initUpdateAndPush and initPush
 * all register, so every push setup path shares them. The event and page methods forward straight
 * to MobclickAgent. initStatistics sets analytics flags on the calling thread and leaves push
 * setup to an InitThread, while initPush and initUpdateAndPush set up push on the calling thread.
 * getDeviceInfo and getPushToken build identifiers with fallbacks.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalviro.app.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.util.HashMap;

public class UmengHelper {

    /**
     * Created when the class loads. InitThread and ClickNotificationHandler read these fields
     * directly, so they share these instances.
     */
    static final UmengNotificationClickHandler clickHandler =
            new ClickNotificationHandler();
    static final UmengMessageHandler messageHandler =
            new MessageHandler();

    /**
     * Builds a one-entry attribute map for events; buildTypeMap("share") gives {type=share}.
     */
    private static HashMap buildTypeMap(String type) {
        HashMap pairs = new HashMap();
        pairs.put("type", type);
        return pairs;
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }

    public static void onEventWithType(Context context, String value1, String value2) {
        MobclickAgent.onEvent(context, value1, buildTypeMap(value2));
    }

    public static void reportThrowable(Context context, Throwable throwable) {
        MobclickAgent.reportError(context, throwable);
    }

    public static void onPageStart(CharSequence name) {
        // Appending "" turns any CharSequence into a String; a null name becomes the text null.
        MobclickAgent.onPageStart(name + "");
    }

    public static void onPause(Context activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onPageEnd(CharSequence name) {
        MobclickAgent.onPageEnd(name + "");
    }

    public static void initStatistics(Context ctx) {
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        OnlineConfigAgent.getInstance().setDebugMode(false);
        // The flags above are set before the thread starts. Push setup and the online config fetch
        // then run off the calling thread.
        Thread thread = new InitThread("StatisticsUtilsInit", ctx);
        thread.start();
    }

    public static void updateConfig(Context context) {
        MobclickAgent.openActivityDurationTrack(false);
        OnlineConfigAgent.getInstance().setDebugMode(false);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }

    // 内部配置PushService和检查更新
    public static void initUpdateAndPush(Context context) {
        // 自动在线参数更新
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
        UpdateConfig.setDebug(AppConfig.Settings2.DEBUG_MODE);
        // 设定更新UI样式
        UmengUpdateAgent.setUpdateUIStyle(0);
        // 不仅限于WIFI环境下更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setRichNotification(false);

        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        // Quiet hours from 23:00 to 07:00, the same window used by InitThread and initPush.
        mPushAgent.setNoDisturbMode(23, 0, 7, 0);  // 晚上23点 到 早上7点之间,防止打扰用户
        mPushAgent.setNotificationClickHandler(clickHandler);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.enable();
    }

    /**
     * Returns JSON holding mac and device_id. device_id falls back from the telephony id to the
     * MAC address, then to the secure ANDROID_ID. Any exception, such as a null manager, is
     * printed and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String device_id;
            String mac;
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            device_id = tm.getDeviceId();
            mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化push
     */
    public static void initPush(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.setNotificationClickHandler(clickHandler);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNoDisturbMode(23, 0, 7, 0);
        mPushAgent.enable();
        // Unlike the other setup paths, this one also calls onAppStart after enabling push.
        mPushAgent.onAppStart();
    }

    public static String getPushToken(Context context) {
        String token;
        // Both a null context and an empty or null registration id give "unknown", so callers
        // never receive null or an empty string.
        if (context == null) {
            token = "unknown";
        } else {
            token = UmengRegistrar.getRegistrationId(context);
            if (StringUtils.isEmpty(token)) {
                token = "unknown";
            }
        }
        return token;
    }
}
