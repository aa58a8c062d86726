/*
 * Writes errors to logcat and, when Constants.isWtSdLog is on, also appends a timestamped line to
 * error.log inside Constants.LOG_PATH.
 */
package com.selvario.lzsy.utils;

import android.util.Log;

import com.selvario.lzsy.config.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 错误日志: printed, and written to Constants.LOG_PATH when isWtSdLog is set.
 */
public class Mylog {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" for logcat.
        Log.e(tag, String.valueOf(msg));
        if (!Constants.isWtSdLog) {
            return;
        }
        File folder = new File(Constants.LOG_PATH);
        // If the folder cannot be created, the file write is skipped without any notice.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Opened in append mode, adding one line per call: local time, tag, then message.
        try (FileWriter writer = new FileWriter(new File(folder, "error.log"), true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write goes only to logcat, so logging never throws.
            Log.e(tag, "write log: " + e);
        }
    }
}
