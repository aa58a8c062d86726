package com.selvario.lzsy.utils;

import java.io.File;

/**
 * 文件权限: makes the folder and what it holds readable by all, so the installer can read the APK.
 */
public class SystemManager {

    public static void setPermission(String path) {
        File file = new File(path);
        file.setReadable(true, false);
        if (file.isDirectory()) {
            file.setExecutable(true, false);
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    setPermission(child.getPath());
                }
            }
        }
    }
}
