/*
 * Static settings: two logging flags fixed at true and paths for saved files. The external-storage
 * root is not a compile-time constant, so it is read once when the class initializes and the log
 * path is built from it.
 */
package com.selvario.lzsy.config;

import android.os.Environment;

public class Constants {
        /** 是否显示日志信息 */
        public static final boolean isShowLog = true;
        /** 是否写日志信息到sd卡里面 */
        public static final boolean isWtSdLog = true;

        /** sd卡保存路径 */
        public static final String SAVE_FILES_PATH = "com.selvario.org.quantumcloudyards";

        /***SD卡跟目录**/
        public static final String SUNTEACH_PATH = Environment.getExternalStorageDirectory() + "/quantumcloudyards/";

        /** 日志保存路径 */
        public static final String LOG_PATH = SUNTEACH_PATH + "/log/";





}
