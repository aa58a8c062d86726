package com.symbol.emdk.wizard.core.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads values of the Windows registry with the system's reg tool.
 */
public class WindowsReqistry {

    /**
     * @param key       the key, quoted or not
     * @param valueName the value to read
     * @param view      "32" or "64", the registry view
     * @return the string value, or null when absent
     */
    public static String readString(String key, String valueName, String view) throws Exception {
        return query(key, valueName, view, "REG_SZ");
    }

    /**
     * @return the DWORD value as decimal text, or null when absent
     */
    public static String readDWord(String key, String valueName, String view) throws Exception {
        String hex = query(key, valueName, view, "REG_DWORD");
        return hex == null ? null : String.valueOf(Long.decode(hex));
    }

    private static String query(String key, String valueName, String view, String type) throws Exception {
        Process process = new ProcessBuilder("reg", "query", key.replace("\"", ""), "/v", valueName, "/reg:" + view)
                .redirectErrorStream(true).start();
        String value = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // e.g. "    DisplayName    REG_SZ    EMDK for Android 7.1"
                String trimmed = line.trim();
                if (trimmed.startsWith(valueName) && trimmed.contains(type)) {
                    value = trimmed.substring(trimmed.indexOf(type) + type.length()).trim();
                }
            }
        }
        process.waitFor();
        return value;
    }
}
