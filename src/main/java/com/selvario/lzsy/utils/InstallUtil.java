/*
 * Opens an APK file with the system package installer through an ACTION_VIEW intent on its file
 * URI. A null path does nothing.
 */
package com.selvario.lzsy.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装 APK: hands the file to the system installer.
 */
public class InstallUtil {

    public static void install(Context context, String apkPath) {
        if (apkPath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Required when the context is not an Activity, since the installer is then started
        // outside any existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
