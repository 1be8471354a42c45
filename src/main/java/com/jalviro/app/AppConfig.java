/*
 * Central app configuration: path constants under a forum_app folder on external storage, and a
 * small settings holder whose debug switch depends on one of those paths. All values are static
 * finals computed when each nested class is first loaded, so later changes on disk have no effect
 * until the process restarts.
 */
package com.jalviro.app;

import ZXIN.RelationType;

import android.os.Environment;

import java.io.File;

/**
 * 应用配置类
 *
 */
public class AppConfig {
   /**
	 * 设置类
	 *
	 */
	public static class Settings2 {
		/** 是否调试模式 */
		public static final boolean DEBUG_MODE = new File(AppConfig.Paths.DEBUG_DIR).exists();
		public static final RelationType RELATION_TYPE = RelationType.singleDirection;
	}
	/**
	 * 文件目录类
	 *
	 */
	public static class Paths {
		
		public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "forum_app" + File.separator;
		
		private static final File publicDcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		
		/**
		 * Falls back to ROOT_DIR when the public DCIM directory is unavailable (null).
		 */
		private static final String imageDir = (null == publicDcimDir ? ROOT_DIR : publicDcimDir.getPath());

		public static final String NOMEDIA_FILE = ROOT_DIR + File.separator + ".nomedia";
		
		public static final String PICTURES_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pictures" + File.separator;
		
		/** 图片目录 */
		public static final String IMAGE_CACHE_DIR = ROOT_DIR + "ImageCache" + File.separator;
		
		/** 数据缓存目录 */
		public static final String DATA_CACHE_DIR = ROOT_DIR + "DataCache" + File.separator;
		
		/** 音频目录 */
		public static final String AUDIO_CACHE_DIR = ROOT_DIR + "AudioCache" + File.separator;
		
		/**
		 * No trailing separator here; DEBUG_MODE is true only if this path exists when Settings2
		 * is loaded.
		 */
		public static final String DEBUG_DIR = ROOT_DIR + "debug";
		
		public static final String ERROR_LOG_FILE = ROOT_DIR + "err.log";
		
		public static final String TEMP_DIR = ROOT_DIR + "temp";
		
		public static final String TEMP_PNG = ROOT_DIR + "temp.png";
		
		public static final String ICON_PNG = ROOT_DIR + "icon.png";
	}
}
