/*
 * Forwards toast calls to the shared toast helper in the utils package.
 */
package com.priberio.lib.decode.utils;

import android.content.Context;

public class ToastUtil {

    public static void show(Context context, String msg) {
        com.priberio.lib.utils.toast.ToastUtil.show(context, msg);
    }
}
