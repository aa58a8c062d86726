/*
 * Base for SDK screens: after super.onCreate, subclasses get the activity as mContext, along with
 * a tag holding their own simple class name.
 */
package com.priberio.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * SDK 页面基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
