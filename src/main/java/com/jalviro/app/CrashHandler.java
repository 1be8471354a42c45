/*
 * Process-wide crash handler: once installed as the default uncaught-exception handler, it records
 * the failure, optionally shows a toast and then terminates the process. In debug mode the report
 * is appended to ERROR_LOG_FILE with device and package details and sent as an error string;
 * otherwise only the throwable is reported. install must run before any crash so that context is
 * set, since every path through uncaughtException uses it.
 */
package com.jalviro.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.Logger;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,记录错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
 
    /**
     * Set by install; null until then.
     */
    Context context;
	private static CrashHandler INSTANCE = new CrashHandler();
	
	private Logger logger = LoggerFactory.getInstance();
    
    private CrashHandler() {}
    
    public static CrashHandler getInstance() {
    	return INSTANCE;
    }
    
    public void install(Context context) {
    	this.context = context;
    	// The identity check keeps repeated install calls from re-registering; the handler
    	// previously set as default is replaced, not chained.
    	if(Thread.getDefaultUncaughtExceptionHandler() != this) {
    		Thread.setDefaultUncaughtExceptionHandler(this);
    	}
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //记录崩溃错误日志
    	String stackTrace = Log.getStackTraceString(ex);
    	
    	if(AppConfig.Settings2.DEBUG_MODE) {
    		logger.error("forum_app", CrashHandler.class + " uncaughtException", ex); 
    		
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    		String productInfo = "Product Model: [" + Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE + "]";
    		String errorInfo;
    		// Package lookup can throw, so the catch writes a shorter report without package and
    		// version fields.
    		try {
	    		PackageManager pm = context.getPackageManager();
	  		    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	  		    errorInfo = "APP:" + productInfo 
	  		    			+ " PACKAGE:" + context.getPackageName()
	  		    			+ " VERSION:" + pi.versionName 
	  		    			+ " VERSION_CODE:" + pi.versionCode + "=" + formatter.format(Calendar.getInstance().getTime()) + "=\n" + stackTrace;
	  		    
	  		    FileUtils.writeFile2(AppConfig.Paths.ERROR_LOG_FILE, errorInfo, true);
    		} catch(Exception e) {
    			errorInfo = "APP:" + productInfo + "="	+ formatter.format(Calendar.getInstance().getTime()) + " =\n " + stackTrace;
    			FileUtils.writeFile2(AppConfig.Paths.ERROR_LOG_FILE, errorInfo, true);
    		}
    		UmengHelper.reportError(context, errorInfo);
    	} else {
    		UmengHelper.reportThrowable(context, ex);
    	}
    	
    	boolean outOfMemory = ex instanceof OutOfMemoryError;
    	
    	// A toast is always shown for out-of-memory errors, and for other errors only in debug
    	// mode; the 3 s sleep gives the toast thread time to display before System.exit ends the
    	// process.
    	if(outOfMemory || AppConfig.Settings2.DEBUG_MODE) {
			new CrashToastThread(this, outOfMemory, stackTrace).start();
			
			//延迟3秒
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		MobclickAgent.onKillProcess(context);
		 //退出程序
		System.exit(1);
    }
}
