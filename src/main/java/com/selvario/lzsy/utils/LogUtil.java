/*
 * Static logging wrappers over the orhanobut Logger. Each level method joins tag and msg with a
 * dash run and prints only when LibBuildConfig.isDebug() is true, so release builds print nothing.
 * ex combines an error line with the throwable. In debug it prints the stack trace, and in release
 * it hands the throwable to ExceptionLogSave on a new background thread.
 */
package com.selvario.lzsy.utils;

import com.orhanobut.logger.Logger;
import com.priberio.lib.LibBuildConfig;
import com.priberio.lib.LibConfig;
import com.priberio.lib.base.BaseApplication;
import com.priberio.lib.exception.ExceptionLogSave;

public class LogUtil {
    /**
     * verbose信息打印
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void v(String tag, String msg) {
        if (isDebug()) {
            // Example: v("Net", "ok") logs "Net-----------ok"; the tag becomes part of the message
            // text, not a Logger tag.
            Logger.v(tag + "-----------" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Logger.d(tag + "-----------" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Logger.i(tag + "-----------" + msg);
        }
    }

    public static void json(String tag, String msg) {
        if (isDebug()) {
            // The same tag prefix is put in front of msg here, so the string given to Logger.json
            // begins with the tag text.
            Logger.json(tag + "-----------" + msg);
        }
    }


    public static void w(String tag, String msg) {
        if (isDebug()) {
            Logger.w(tag + "-----------" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Logger.e(tag + "-----------" + msg);
        }
    }

    /**
     * 判断是否为Debug版本
     */
    private static boolean isDebug() {
        // Read on every call, so each wrapper checks the build flag each time it logs.
        return LibBuildConfig.isDebug();
    }

    /**
     * Always passes msg to e, which prints only in debug builds. Then it prints the stack trace in
     * debug builds, or in release writes it to ex.log under LibConfig.PRIBERIO_PATH.
     */
    public static void ex(String tag, String msg,
                                    final Throwable throwable) {
        // Runs before the branch, but e itself prints only in debug, so release adds no log line
        // here.
        LogUtil.e(tag, msg);
        if (isDebug()) {
            throwable.printStackTrace();
        } else {
            // The file write runs off the calling thread; throwable is final so the anonymous
            // thread can capture it.
            new Thread() {
                public void run() {
                    try {
                        ExceptionLogSave.getInstance().saveCrashInfoFile(
                                BaseApplication.getAPPContext(),
                                LibConfig.PRIBERIO_PATH, "ex.log", throwable);
                    } catch (Exception e) {
                        // Failures while saving are printed here and end the thread, so ex itself
                        // never throws because of the save.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
