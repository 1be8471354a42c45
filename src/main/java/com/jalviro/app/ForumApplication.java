/*
 * Application entry point that, on process start, initializes analytics, installs the crash
 * handler and configures the shared image loader with a disk cache under IMAGE_CACHE_DIR.
 * initImageLoader is static and must run before ImageLoader is used elsewhere.
 */
package com.jalviro.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.Logger;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.File;
import java.io.IOException;

public class ForumApplication extends Application {
	
	public static void initImageLoader(Context context) {
		FileUtils.createDirs(AppConfig.Paths.IMAGE_CACHE_DIR);
		
		File cacheDir = null;
		// If the directory could not be created, the library's own cache directory is used
		// instead.
		if (FileUtils.isDirectory(AppConfig.Paths.IMAGE_CACHE_DIR)) {
			cacheDir = new File(AppConfig.Paths.IMAGE_CACHE_DIR);
		} else {
			cacheDir = StorageUtils.getCacheDirectory(context);
		}

		DiskCache diskCache;
		try {
			// The cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes, with MD5-hashed file
			// names; if the LRU cache cannot open, an unbounded cache on the same directory is
			// used.
			diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			diskCache = new UnlimitedDiskCache(cacheDir);
		}

		// LIFO processing means the most recently requested images load first.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(3)
			.denyCacheImageMultipleSizesInMemory()
			.diskCache(diskCache)
			.tasksProcessingOrder(QueueProcessingType.LIFO);
			
		if(AppConfig.Settings2.DEBUG_MODE) {
			builder.writeDebugLogs();
			Logger logger = LoggerFactory.getInstance();
			logger.log("forum_app", "DeviceInfo=" + UmengHelper.getDeviceInfo(context));
		}
			
		ImageLoaderConfiguration config = builder.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 初始化统计
		UmengHelper.initStatistics(getApplicationContext());
		
		// Installed after analytics initialization, which the handler reports to, and before image
		// loader setup, so crashes there are also caught.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.install(this);
		
		// 初始化图片加载类
		initImageLoader(getApplicationContext());
	}
	
}
