package com.galdarix.uhome.uAnalytics.net;

import android.util.Log;

/**
 * 用于HttpClient请求拦截的日志输出
 */
class LogWriter {

    private String tag;
    private int level;


    final boolean isEnabled() {
        return Log.isLoggable(tag, level);
    }

    final void print(String message) {
        Log.println(level, tag, message);;
    }
}
