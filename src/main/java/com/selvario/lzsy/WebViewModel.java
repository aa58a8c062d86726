/*
 * View model for the scan result page; it only passes the application to BaseViewModel, which
 * builds a MainRepository from the type argument.
 */
package com.selvario.lzsy;

import android.app.Application;
import android.support.annotation.NonNull;

import com.selvario.lzsy.ui.activity.BaseViewModel;

/**
 * 扫码结果页的 ViewModel
 */
public class WebViewModel extends BaseViewModel<MainRepository> {

    public WebViewModel(@NonNull Application application) {
        super(application);
    }
}
