/*
 * Stores short strings on disk as one UTF-8 file per key, named after the key's hash code, inside
 * a given folder; get creates that folder if it is missing. put overwrites the whole file and
 * getAsString reads all of it back. Errors are printed and swallowed, with getAsString returning
 * null.
 */
package com.selvario.lzsy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 本地缓存: one file per key in the given folder.
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(File cacheDir) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new ACache(cacheDir);
    }

    private File file(String key) {
        // The file name is the decimal hashCode of the key, so key "a" maps to the file "97".
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try (OutputStream out = new FileOutputStream(file(key))) {
            // A null value writes an empty file, so a later getAsString returns "" rather than
            // null. Opening the stream truncates any older content before the write.
            out.write(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the stored text, or null when the key was never put
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length at the moment of reading.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read can return fewer bytes than asked for, so the loop keeps going until the buffer
            // is full or the stream ends; on an early end only the bytes actually read are
            // decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
