package com.galdarix.uhome.uAnalytics;

import android.content.Context;

import com.galdarix.uhome.uAnalytics.report.LogReporter;
import com.galdarix.uhome.uAnalytics.util.Logger;

import org.json.JSONObject;

/**
 * 统计事件处理类
 */
public class MobEvent {
    /**
     * Version string of this analytics library; nothing in this class reads it.
     */
    public final static String VERSION = "1.2";

    /**
     * uHome APP启动，计为一次启动
     * @param context
     *           app上下文
     * @param name
     *           统计路径
     * @param action
     *           进入的值
     */
    public static void onAppStartEvent(Context context, String name, String action) {
        // Every entry point here drops the event with only a warning when context is null, so the
        // caller gets no return value or exception.
        if (context==null){
            Logger.logWarn("onAppStartEvent  context is null");
            return;
        }
        LogReporter.getInstance().sendStartLog(context,name,action);
    }

    /**
     * uHome用户登录成功后回传
     * @param context
     *           app上下文
     * @param beginTime
     *           app初始启动时间
     */
    public static void onAppLoginEvent(Context context, long beginTime) {
        if (context==null){
            Logger.logWarn("onAppLoginEvent  context is null");
            return;
        }
        LogReporter.getInstance().sendLoginOverLog(context,beginTime);
    }

    /**
     * Activity onResume 时回传
     * @param context
     *           app上下文
     * @param name
     *           统计路径
     * @param enterTime
     *           进入时间
     */
    public static void onActivityResumeEvent(Context context, String name, long enterTime) {
        if (context==null){
            Logger.logWarn("onActivityResumeEvent  context is null");
            return;
        }
        LogReporter.getInstance().sendOpenDetailLog(context,name,enterTime);
    }

    /**
     * 到首页加载结束后回传
     * @param context
     *           app上下文
     * @param beginTime
     *           app初始启动时间
     */
    public static void onAppLoadOverEvent(Context context, long beginTime) {
        if (context==null){
            Logger.logWarn("onAppLoadOverEvent  context is null");
            return;
        }
        LogReporter.getInstance().sendLoadedLog(context,beginTime);
    }

    /**
     * App崩溃时，回传crash信息
     * @param context
     *           app上下文
     * @param className
     *           class名
     * @param methodName
     *           方法名
     * @param error
     *           Exception
     */
    public static void onAppCrashEvent(Context context, String className, String methodName, Throwable error) {
        // A crash report also needs the Throwable. className and methodName may still be null and
        // are passed on as given.
        if (context == null || error == null) {
            Logger.logWarn("onAppCrashEvent  context is null or Throwable is null");
            return;
        }
        LogReporter.getInstance().sendCrashLog(context, className, methodName, error);
    }

    /**
     * 设备上下线事件
     * @param context
     *           app上下文
     * @param status
     *           上下线状态
     * @param action
     *           进入的值json object
     */
    public static void onDeviceOnlineChangeEvent(Context context, int status, JSONObject action) {
        if (context == null) {
            Logger.logWarn("onDeviceOnlineChangeEvent  context is null");
            return;
        }
        LogReporter.getInstance().sendDeviceOfflineLog(context, status, action);
    }

    /**
     * 用户登录
     *
     * @param context uHome context
     * @param userId  用户id
     */
    public static void onUserLogin(Context context, String userId) {
        if (context == null) {
            Logger.logWarn("onUserLogin  context is null");
            return;
        }
        // Login is when cached history logs are sent, tagged with the new userId.
        LogReporter.getInstance().sendHistoryLogs(context, userId);
    }

    /**
     * 用户登出
     *
     * @param context uHome context
     */
    public static void onUserLogout(Context context) {
        if (context == null) {
            Logger.logWarn("onUserLogout  context is null");
            return;
        }
        // Logout only ends the current app-duration tracking through the reporter.
        LogReporter.getInstance().stopAppDuration(context);
    }
}
