/*
 * Pairs the drawing quality text with its vid and cid code, as built by CrudeCodeDispose from a
 * marking string.
 */
package com.priberio.lib.decode.code.model;

public class CodeDrawingInfo {
    /**
     * Kept as text; CrudeCodeDispose puts "0" here when the marking has no quality.
     */
    private final String codeDrawingQuality;
    private final CodeInfo code;

    public CodeDrawingInfo(String codeDrawingQuality, CodeInfo code) {
        this.codeDrawingQuality = codeDrawingQuality;
        this.code = code;
    }

    public String getCodeDrawingQuality() {
        return codeDrawingQuality;
    }

    public CodeInfo getCode() {
        return code;
    }
}
