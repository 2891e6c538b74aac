/*
 * Application object that holds process-wide static state and sets up shared services when the
 * process starts. The static state is the application context, a demo-mode flag, a first-run flag
 * and the id of the user currently being chatted with. onCreate stores the context, initialises
 * the crash handler, ensures the image cache directory exists, configures the global ImageLoader
 * with memory and disk caches, and starts the push SDK. getAppContext and getAPPCacheDir rely on
 * onCreate having run, because context stays null until then.
 */
package com.galdarix.intelligent.community.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.im.IMConstant;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import org.litepal.LitePalApplication;

public class UHomeApplication extends LitePalApplication {

	private static Context context;
	private static boolean isDemoMode = false;
	private static boolean isFirst = false;
	/**
	 * 当前正在聊天的用户id
	 */
	private static String currentChatId = null;

	public static String getCurrentChatId() {
		return currentChatId;
	}

	public static void setCurrentChatId(String currentChatId) {
		UHomeApplication.currentChatId = currentChatId;
	}

	public static boolean isFirst() {
		return isFirst;
	}

	public static void setFirst(boolean isFirst) {
		UHomeApplication.isFirst = isFirst;
	}

	/**
	 * Shared listener for ImageLoader calls. On a failed load it casts the view to ImageView and
	 * shows the default image if the view is non-null; the other events do nothing.
	 */
	public static ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			ImageView iv = (ImageView) view;
			if (iv != null) {
				iv.setImageResource(R.drawable.zh_defalt_image);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	@Override
	public void onCreate() {

		context = getApplicationContext();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		File file = new File(IMConstant.CACHE_IMG_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}

		// maxMemory is in bytes, and the memory cache gets one eighth of it; for example, a heap
		// of 268435456 bytes gives a cache of 33554432 bytes.
		int memClass = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = memClass / 8;
		// Each image is cached in memory and on disk by default, EXIF orientation is honoured, the
		// view is cleared before loading, and images are decoded as RGB_565 at two bytes per
		// pixel.
		DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).delayBeforeLoading(0)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Images held in memory are bounded to 720 by 1080, the disk cache in the directory
		// created above has no size limit, and five threads load images.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOption)
				.memoryCacheExtraOptions(720, 1080)
				.diskCache(new UnlimitedDiscCache(file))
				.memoryCache(new LruMemoryCache(cacheSize)).memoryCacheSize(cacheSize)
				.threadPoolSize(5).build();
		// ImageLoader must be initialised with this configuration before any display call made
		// through ImageLoader.getInstance.
		ImageLoader.getInstance().init(config);
		
		// 个推
		PushManager.getInstance().initialize(this.getApplicationContext());
		PushManager.getInstance().turnOnPush(context);
	}

	public static Context getAppContext() {
		return context;
	}

	public static boolean isDemoMode() {
		return isDemoMode;
	}

	public static void setDemoMode(boolean demoMode) {
		isDemoMode = demoMode;
	}

	/**
	 * Rebuilds the cache directory path as its parent, a separator and its name; this throws if
	 * onCreate has not yet set context.
	 */
	public static String getAPPCacheDir() {
		return context.getCacheDir().getParent() + File.separator
				+ context.getCacheDir().getName();
	}
	
}
