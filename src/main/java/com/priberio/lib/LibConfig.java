/*
 * Folder path for SDK files, built once on external storage.
 */
package com.priberio.lib;

import android.os.Environment;

public class LibConfig {
    /** SDK 文件保存目录 */
    public static String PRIBERIO_PATH = Environment.getExternalStorageDirectory() + "/priberio/";
}
