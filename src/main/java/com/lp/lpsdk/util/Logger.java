/*
 * Wraps android.util.Log under the tag lpSDK. info always logs; debug logs only after
 * setDebugEnabled(true), which LPSDK.init sets from its debug flag. The flag is a plain static
 * that is false until it is set.
 */
package com.lp.lpsdk.util;

import android.util.Log;

/**
 * SDK 日志; debug 只在调试模式下输出
 */
public class Logger {
    private static final String TAG = "lpSDK";
    private static boolean debugEnabled;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }
}
