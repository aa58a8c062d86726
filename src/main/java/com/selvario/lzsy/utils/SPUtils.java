/*
 * Lazily created single wrapper around the app's private SharedPreferences file "lzsy_sp", with
 * string and boolean getters and setters.
 */
package com.selvario.lzsy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvario.lzsy.config.MyApplication;

/**
 * App 的 SharedPreferences; keys are the names in bean.SpBean.
 */
public class SPUtils {
    private static final String FILE_NAME = "lzsy_sp";
    private static SPUtils mInstance;
    private final SharedPreferences mSp;

    private SPUtils() {
        mSp = MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized SPUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SPUtils();
        }
        return mInstance;
    }

    public String getString(String key) {
        // A missing key reads as "", not null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return mSp.getBoolean(key, false);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so reads through this
        // instance see the value immediately.
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
