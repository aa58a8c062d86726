/*
 * Keeps the Application passed to init in a static field for the life of the process.
 */
package com.selvario.lzsy.utils;

import android.app.Application;

public class Utils {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
