/*
 * Static helpers that read and write ints and read strings in one private SharedPreferences file.
 * Each call looks the file up again through sp, so no instance is held between calls.
 */
package com.priberio.lib.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences; com.ixletra.lib.utils.SpUtil reads the same file.
 */
public class SpUtil {
    private static final String FILE_NAME = "priberio_sp";

    /**
     * Opens the file by its fixed name in private mode, so only this app can reach it.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk asynchronously, but a getInt right after still sees the new value
        // in memory.
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
