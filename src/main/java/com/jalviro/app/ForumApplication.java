package com.jalviro.app;

import android.app.Application;
import android.content.Context;

import com.a.a.a.a.a.b;
import com.a.a.b.a.g;
import com.a.a.b.e_2;
import com.a.a.b.g_2;
import com.a.a.c.h;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.Logger;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.File;

public class ForumApplication extends Application {
	
	public static void initImageLoader(Context context) {
		FileUtils.createDirs(AppConfig.Paths.IMAGE_CACHE_DIR);
		
		File cacheDir = null;
		if (FileUtils.isDirectory(AppConfig.Paths.IMAGE_CACHE_DIR)) {
			cacheDir = new File(AppConfig.Paths.IMAGE_CACHE_DIR);
		} else {
			cacheDir = h.a(context);
		}

		g_2.a builder = new g_2.a(context)
			.a(3)
			.a()
			.a(new com.a.a.a.a.b.b())
			.a(new b(cacheDir))
			.b(50 * 1024 * 1024)
			.a(g.LIFO);
			
		if(AppConfig.Settings2.DEBUG_MODE) {
			builder.b();
			Logger logger = LoggerFactory.getInstance();
			logger.debug("forum_app", "DeviceInfo=" + UmengHelper.getDeviceInfo(context));
		}
			
		g_2 config = builder.c();
		
		e_2.a().a(config);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 初始化统计
		UmengHelper.initStatistics(getApplicationContext());
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.install(this);
		
		// 初始化图片加载类
		initImageLoader(getApplicationContext());
	}
	
}
