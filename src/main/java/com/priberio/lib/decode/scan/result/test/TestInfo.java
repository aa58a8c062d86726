/*
 * Read-only holder of per-decode test statistics, attached to ScanResult.testInfo; each value has
 * a getter only.
 */
package com.priberio.lib.decode.scan.result.test;

/**
 * 测试模式下的解码统计
 */
public class TestInfo {
    private String decodeState;
    private int maxSize;
    private int minSize;
    private int picQuality;
    /**
     * The spacing is kept as text, while the dot spacings below are ints.
     */
    private String spacingint;
    private int libPicQuality;
    private int maxDotSpacing;
    private int minDotSpacing;
    private int minDrawingQuality;
    private String codeValue;
    /**
     * The only long field; the other numbers are ints.
     */
    private long decodeTeim;

    public String getDecodeState() {
        return decodeState;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getPicQuality() {
        return picQuality;
    }

    public String getSpacingint() {
        return spacingint;
    }

    public int getLibPicQuality() {
        return libPicQuality;
    }

    public int getMaxDotSpacing() {
        return maxDotSpacing;
    }

    public int getMinDotSpacing() {
        return minDotSpacing;
    }

    public int getMinDrawingQuality() {
        return minDrawingQuality;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public long getDecodeTeim() {
        return decodeTeim;
    }
}
