/*
 * Turns a comma-separated code into key=value pairs joined by '&', and reads keys back from that
 * form. Text that already holds "vid=" passes through unchanged.
 */
package com.ixletra.lib.code;

/**
 * 码值处理: a decoded code "vid,cid,tpid" becomes "vid=…&cid=…&tpid=…"; the getters read those
 * keys, "" when one is missing.
 */
public class CodeValueDispose {

    public static String getDecode(String code) {
        if (code == null) {
            return "";
        }
        if (code.contains("vid=")) {
            return code;
        }
        // The -1 limit keeps empty fields: "12,34" gives "vid=12&cid=34&tpid=", and fields past
        // the third are dropped.
        String[] parts = code.split(",", -1);
        return "vid=" + part(parts, 0) + "&cid=" + part(parts, 1) + "&tpid=" + part(parts, 2);
    }

    public static String getVid(String code) {
        return value(code, "vid");
    }

    public static String getCid(String code) {
        return value(code, "cid");
    }

    public static String getTidPid(String code) {
        return value(code, "tpid");
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }

    private static String value(String code, String key) {
        if (code != null) {
            for (String pair : code.split("&")) {
                int index = pair.indexOf('=');
                // Needs a non-empty name before '=' that matches exactly, so "xvid=1" does not
                // answer "vid"; the first match wins.
                if (index > 0 && pair.substring(0, index).equals(key)) {
                    return pair.substring(index + 1);
                }
            }
        }
        return "";
    }
}
