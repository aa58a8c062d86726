/*
 * Appends crash reports to a file under a given folder, making the folder first; each report is a
 * time line, a device line and the stack trace, followed by a blank line.
 */
package com.priberio.lib.exception;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常日志保存: appends the time, the device and the stack trace to dir/fileName.
 */
public class ExceptionLogSave {
    private static ExceptionLogSave mInstance;

    private ExceptionLogSave() {
    }

    /**
     * Lazy and synchronized, so concurrent first calls still make just one instance.
     */
    public static synchronized ExceptionLogSave getInstance() {
        if (mInstance == null) {
            mInstance = new ExceptionLogSave();
        }
        return mInstance;
    }

    public void saveCrashInfoFile(Context context, String dir, String fileName, Throwable throwable) throws Exception {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            // Thrown when the folder is missing and can't be made; nothing is written then.
            throw new Exception("can not create " + dir);
        }
        // Opened in append mode and closed by try-with-resources even if printing fails.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, fileName), true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            // A null context gives an empty package name rather than failing.
            writer.println((context == null ? "" : context.getPackageName()) + " " + Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
            throwable.printStackTrace(writer);
            writer.println();
        }
    }
}
