package com.priberio.lib.base;

import android.content.Context;

/**
 * Holds the application context for the SDK. The host app need not extend anything: the SDK sets
 * it from SDKManager.initialize.
 */
public class BaseApplication {
    private static Context mAPPContext;

    public static void setAPPContext(Context context) {
        mAPPContext = context.getApplicationContext();
    }

    public static Context getAPPContext() {
        return mAPPContext;
    }
}
