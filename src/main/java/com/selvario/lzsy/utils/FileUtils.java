/*
 * saveFile copies a ResponseBody to the file at path in 1024-byte reads, overwriting earlier
 * content. It differs from FileUtail.saveFile only in the catch block, which sets file to null.
 * Both streams are closed in finally, each guarded on its own, so one close failure does not stop
 * the other close.
 */
package com.selvario.lzsy.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtils {

    /**
     * Streams the body into path, overwriting any existing file. Returns null for a null path or
     * when reading or writing fails; errors are logged, not thrown.
     */
    public static File saveFile(String path, ResponseBody response) {
        InputStream is = null;
        // Reads are at most 1024 bytes; a 3000-byte body takes three reads of 1024, 1024 and 952.
        byte[] buf = new byte[1024];
        int len = 0;
        OutputStream fos = null;
        File file = null;

        if (path == null) {
            return null;
        }

        try {
            file = new File(path);
            if (!file.exists()) {
                // The returned boolean is ignored, since opening FileOutputStream creates a
                // missing file as well.
                file.createNewFile();
            }
            response.contentLength();
            is = response.byteStream();
            fos = new FileOutputStream(file);
            // Writing only len bytes matters on the last read, where the buffer still holds stale
            // bytes past len.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "saveFile: 3================>>>>"+e.toString());
            // Only exceptions from the copy reach here; a failure in either close below is logged
            // but leaves file non-null.
            file = null;
        } finally {
            // Each stream may still be null if the exception came before it was opened, hence the
            // null checks.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("TAG", "saveFile: 2================>>>>"+e.toString());
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("TAG", "saveFile: 1 ================>>>>"+e.toString());
            }
        }
        return file;
    }


}
