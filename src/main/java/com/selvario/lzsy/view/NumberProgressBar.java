/*
 * Extends the library's number progress bar with only the XML-inflation constructor.
 */
package com.selvario.lzsy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下载进度条
 */
public class NumberProgressBar extends com.daimajia.numberprogressbar.NumberProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
