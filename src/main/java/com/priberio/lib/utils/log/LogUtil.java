/*
 * Writes to the Android log at four levels, only when the build reports debug mode.
 */
package com.priberio.lib.utils.log;

import android.util.Log;

import com.priberio.lib.LibBuildConfig;

/**
 * SDK 日志, printed in debug builds only.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        if (LibBuildConfig.isDebug()) {
            // String.valueOf turns a null message into "null" before logging.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (LibBuildConfig.isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (LibBuildConfig.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LibBuildConfig.isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
