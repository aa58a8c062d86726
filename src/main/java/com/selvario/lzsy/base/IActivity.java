/*
 * Contract for screens: build the view from saved state and return an int, load data, handle
 * clicks.
 */
package com.selvario.lzsy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 创建Activity/Fragment通用接口
 */
public interface IActivity {
    int initView(@Nullable Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);

    void onClick(View v);

}
