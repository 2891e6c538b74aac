package com.galdarix.intelligent.community.launcher;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uAnalytics.MobEvent;

/**
 * 全局异常处理：记录未捕获的异常（通过统计库上报崩溃日志），再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaughtException", ex);
		StackTraceElement[] trace = ex.getStackTrace();
		String className = trace.length > 0 ? trace[0].getClassName() : "";
		String methodName = trace.length > 0 ? trace[0].getMethodName() : "";
		MobEvent.onAppCrashEvent(mContext, className, methodName, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
