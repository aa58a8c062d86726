/*
 * Collects one comma-separated row per decoded code in memory and appends the rows to the CSV file
 * when uploadData runs; both methods lock the shared instance, so rows added from several threads
 * are not lost.
 */
package com.priberio.lib.decode.utils;

import com.priberio.lib.LibConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试模式的码参数统计: counted per code, written to LibConfig.PRIBERIO_PATH/test/codeInfo.csv.
 */
public class CodeParamsUtils {
    private static final CodeParamsUtils mInstance = new CodeParamsUtils();
    private final List<String> mRows = new ArrayList<>();

    private CodeParamsUtils() {
    }

    public static CodeParamsUtils getInstance() {
        return mInstance;
    }

    public synchronized void countCodeInfo(String vid, String cid, String decodeState, String spacing, int libPicQuality,
                                           String brand, String osVersion, String model, int cameraApi) {
        // Values are joined unquoted, so a comma inside any value shifts the nine columns.
        mRows.add(vid + "," + cid + "," + decodeState + "," + spacing + "," + libPicQuality + ","
                + brand + "," + osVersion + "," + model + "," + cameraApi);
    }

    public synchronized void uploadData() {
        File folder = new File(LibConfig.PRIBERIO_PATH, "test");
        // With no rows nothing is written; if the folder can't be made, rows stay buffered for a
        // later call.
        if (mRows.isEmpty() || (!folder.exists() && !folder.mkdirs())) {
            return;
        }
        // Opened in append mode, so earlier rows in the file are kept.
        try (FileWriter writer = new FileWriter(new File(folder, "codeInfo.csv"), true)) {
            for (String row : mRows) {
                writer.write(row + "\n");
            }
            // Cleared only after every row is written; on an IOException the rows stay buffered.
            mRows.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
