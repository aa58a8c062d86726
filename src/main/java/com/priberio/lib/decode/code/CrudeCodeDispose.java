/*
 * Parses crude code strings into code models: getCrudeCode wraps the raw text, and
 * getCodeDrawingInfoForMarking pulls the vid, cid and quality values out of a marking through the
 * shared value lookup.
 */
package com.priberio.lib.decode.code;

import com.priberio.lib.decode.code.model.CodeDrawingInfo;
import com.priberio.lib.decode.code.model.CodeInfo;
import com.priberio.lib.decode.code.model.CrudeCode;

/**
 * 原始码处理: a crude code is "key=value" pairs joined by "&" (vid, cid, quality). Never null;
 * a missing quality reads "0".
 */
public class CrudeCodeDispose {

    public static CrudeCode getCrudeCode(String code) {
        return new CrudeCode(code == null ? "" : code);
    }

    public static CodeDrawingInfo getCodeDrawingInfoForMarking(String marking) {
        String quality = value(marking, "quality");
        // Example: "vid=7&cid=3&quality=80" gives quality "80", vid "7" and cid "3"; with no
        // quality pair the quality is "0", while a missing vid or cid stays "".
        return new CodeDrawingInfo(quality.isEmpty() ? "0" : quality,
                new CodeInfo(value(marking, "vid"), value(marking, "cid")));
    }

    private static String value(String text, String key) {
        if (text != null) {
            // The first pair whose key matches wins, so with a duplicate key the later value is
            // ignored.
            for (String pair : text.split("&")) {
                int index = pair.indexOf('=');
                // An index above 0 skips pairs with no '=' or with an empty key, and only the
                // first '=' splits, so a value may itself contain '='.
                if (index > 0 && pair.substring(0, index).trim().equals(key)) {
                    return pair.substring(index + 1).trim();
                }
            }
        }
        return "";
    }
}
