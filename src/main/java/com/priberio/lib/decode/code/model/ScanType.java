package com.priberio.lib.decode.code.model;

/**
 * 扫码模式: the value is the decode mode.
 */
public enum ScanType {
    tracing(0), authenticIdentification(1), qr(2);

    private final int value;

    ScanType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
