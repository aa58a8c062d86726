package com.ixletra.lib.utils;

import android.content.Context;

/**
 * Reads the SDK's preferences, the file com.priberio.lib's SpUtil keeps.
 */
public class SpUtil {

    public static String getString(Context context, String key, String defValue) {
        return com.priberio.lib.utils.sharedpreferences.SpUtil.getString(context, key, defValue);
    }
}
