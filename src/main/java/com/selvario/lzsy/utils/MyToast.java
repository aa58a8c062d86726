/*
 * Passes each toast straight to the library's ToastUtil.show.
 */
package com.selvario.lzsy.utils;

import android.content.Context;

import com.priberio.lib.utils.toast.ToastUtil;

public class MyToast {

    public static void show(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
