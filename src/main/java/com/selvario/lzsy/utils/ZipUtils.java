/*
 * Unpacks a zip file into a folder, keeping each entry's relative path.
 */
package com.selvario.lzsy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压
 */
public class ZipUtils {

    /**
     * Unpacks every entry of the zip into outDir, making folders as needed.
     */
    public static void UnZipFolder(String zipPath, String outDir) throws Exception {
        // One 4 KB buffer is reused for every entry.
        byte[] buf = new byte[4096];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            // getNextEntry moves the stream to the next entry, so reads from it return only that
            // entry's bytes.
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries can arrive before their directory entry, or with none at all, so parents
                // are created here too.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // that file.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
