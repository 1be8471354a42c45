/*
 * Static Android helpers used across the app: thread-count sizing, soft keyboard control, process
 * shutdown, network and storage checks, screen size and screenshots, clipboard, cache cleanup,
 * manifest metadata, device id and foreground detection. Most methods look up a system service
 * from the given Context on each call and keep no state between calls. exitApp delegates to
 * terminateApp, and MessageHandler relies on isAppInForeground to decide whether a push
 * notification is shown.
 */
package com.jalviro.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalviro.app.AppConfig;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.service.AppService;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class SystemUtils {

    // 这只是建议用线程数量, 到底使用多少线程还是由系统决定.
    public static final int THREAD_POOL_SIZE = defaultThreadCount();
    private static String cachedString = "";

    /**
     * Evaluated once into THREAD_POOL_SIZE when the class loads. The cap of 8 means a 2-core
     * device gets 5 threads and a 4-core device gets 8 rather than 9.
     */
    public static int defaultThreadCount() {
        return boundedThreadCount(8);
    }

    /**
     * 最多使用几个线程
     *
     */
    public static int boundedThreadCount(int max) {
        // Two threads per core plus one: 3 cores give 7. The result is replaced by max when it
        // exceeds it.
        int count = Runtime.getRuntime().availableProcessors() * 2 + 1;
        return count <= max ? count : max;
    }

    public static void hideKeyboard(Activity sContext) {
        try {
            InputMethodManager imm = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE); // 取得系统键盘服务
            View f = sContext.getCurrentFocus();
            // Without a focused view there is no window token to pass, so the keyboard is left as
            // it is.
            if (f != null) {
                imm.hideSoftInputFromWindow(f.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Context activity, EditText edit) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    /**
     * Finishes every activity; when crash is true and the context is non-null, it also stops
     * AppService and tears down the social connector. It then releases the app state and kills the
     * process. System.exit runs afterwards in case killProcess throws or returns.
     */
    public static void terminateApp(Context context, boolean crash) {
        BaseActivity.finishAllActivities();

        if (crash && context != null) {
            context.stopService(new Intent(context, AppService.class));
            SocialConnector.destroy(context);
        }

        AppState.getInstance().release();

        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ignored) {
        }
        System.exit(0);
    }

    /**
     * 网络连通状态检测
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // No active network counts as offline, and a null context also yields false.
            if (activeNetwork != null)
                return activeNetwork.isAvailable();
        }

        return false;
    }

    /**
     * 返回可能为空的数组
     *
     */
    public static byte[] readSignatures(Context ctx, String packageName) {
        byte[] res = null;

        PackageManager pm = ctx.getPackageManager();
        PackageInfo pinfo;

        try {
            pinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            // Each pass overwrites res, so a package with several signatures returns only the last
            // one's bytes. An unknown package throws NameNotFoundException, which is printed, and
            // null is returned.
            for (int i = 0, l = pinfo.signatures.length; i < l; i++) {
                res = pinfo.signatures[i].toByteArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static int getScreenWidth(Context context) {
        int res = 0;

        if (context != null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Reports the default display's width in pixels; a null context gives 0.
            res = display.getWidth();
        }
        return res;
    }

    public static Bitmap takeScreenshot(Activity activity) {
        Bitmap bmp = null;

        try {
            // 获取内存中该activity的一个截屏,也就是说，截屏带有该activity当前的数据
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap cache = view.getDrawingCache();

            // 获取状态栏高度
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The top of the visible frame is the status bar height, so the crop starts below it.
            // For example, a 1920-pixel-high cache with a 72-pixel bar yields a 1848-pixel-high
            // bitmap.
            int statusBarHeight = rect.top;

            bmp = Bitmap.createBitmap(cache, 0, statusBarHeight, cache.getWidth(), cache.getHeight() - statusBarHeight);

            // 释放系统内存
            view.destroyDrawingCache();
        }
        catch (Exception e) {
            // Any failure, such as a null drawing cache, is logged and null is returned.
            LoggerFactory.getInstance().error("forum_app", "SystemUtils takeScreenShot(...) err|" + e.toString(), e);
        }

        return bmp;
    }

    public static void copyToClipboard(Context ctx, String text) {
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    /**
     * Deletes fixed temp, log, audio, image and icon paths, then any entry in ROOT_DIR whose name
     * starts with cache_ or temp, then files in DATA_CACHE_DIR older than 30 days. It returns true
     * only if the whole sequence finishes without throwing. A missing directory gives a null
     * listing, the for-each throws, and the result is false, with earlier deletions already done.
     */
    public static boolean clearCache2() {
        boolean res = false;

        try {
            // 本地临时图片
            FileUtils.deleteFile(AppConfig.Paths.TEMP_PNG);
            // 错误日志
            FileUtils.deleteFile(AppConfig.Paths.ERROR_LOG_FILE);
            // 语音目录
            FileUtils.deleteFile(AppConfig.Paths.AUDIO_CACHE_DIR);
            // 图片缓存
            FileUtils.deleteFile(AppConfig.Paths.IMAGE_CACHE_DIR);
            FileUtils.deleteFile(AppConfig.Paths.ICON_PNG);

            File file = new File(AppConfig.Paths.ROOT_DIR);
            File[] files = file.listFiles();
            for (File temp : files) {
                String cpath = temp.getName();
                // indexOf == 0 is a prefix test: cache_img and temp1 are deleted, but mycache_ is
                // kept.
                if (cpath.indexOf("cache_") == 0) {
                    FileUtils.deleteFile(temp.getAbsolutePath());
                }
                else {
                    if (cpath.indexOf("temp") == 0) {
                        FileUtils.deleteFile(temp.getAbsolutePath());
                    }
                }
            }

            file = new File(AppConfig.Paths.DATA_CACHE_DIR);
            long current = System.currentTimeMillis();
            // A single timestamp is captured once, so every file is aged against the same instant.
            files = file.listFiles(new OldFileFilter(current));
            for (File temp : files) {
                FileUtils.deleteFile(temp.getAbsolutePath());
            }

            res = true;
        }
        catch (Exception e) {
            LoggerFactory.getInstance().error("forum_app", "SystemUtils clearCache(...) err|" + e.toString(), e);
        }

        return res;
    }

    public static int getScreenHeight(Context context) {
        int res = 0;

        if (context != null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            res = display.getHeight();
        }

        return res;
    }

    public static synchronized String readMetaData(Context context, String key) {
        // This is returned when the application info cannot be read. A missing key gives the text
        // null instead, because concatenating a null value produces "null".
        String res = "unknow";
        ApplicationInfo applicationInfo;

        try {
            PackageManager packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo != null && applicationInfo.metaData != null) {
                res = "" + applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            LoggerFactory.getInstance().error("forum_app", "read " + key + " error!", e);
            e.printStackTrace();
        }

        return res;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static void exitApp(Context context) {
        terminateApp(context, false);
    }

    /**
     * Tries the telephony device id, then Build.ID, then the first 30 characters of a random UUID.
     * Only in that last case does each call return a different value.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm;
        String deviceId;

        if (context != null && (tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null) {
            deviceId = tm.getDeviceId();
        }
        else {
            deviceId = "";
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Build.ID;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().substring(0, 30);
        }

        return deviceId;
    }

    public static boolean isAppInForeground(Context context) {
        boolean res;
        if (context != null) {
            String packageName = context.getPackageName();
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);

            // Asks for just the most recent task and compares the package of its top activity with
            // this app's package. A null or empty list counts as background.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

            if (tasksInfo != null && tasksInfo.size() > 0)
                res = packageName.equals(tasksInfo.get(0).topActivity.getPackageName());
            else
                res = false;
        }
        else {
            res = false;
        }

        return res;
    }
}
