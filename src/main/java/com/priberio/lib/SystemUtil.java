/*
 * Small static helpers that read the app's package name and the device model, and keep a given
 * activity's screen on while its window shows.
 */
package com.priberio.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class SystemUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 保持屏幕常亮
     */
    public static void setScreeON(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
