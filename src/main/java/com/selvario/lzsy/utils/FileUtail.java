package com.selvario.lzsy.utils;

import java.io.File;

import okhttp3.ResponseBody;

public class FileUtail {

    /**
     * The same job as FileUtils.saveFile.
     */
    public static File saveFile(String path, ResponseBody response) {
        return FileUtils.saveFile(path, response);
    }
}
