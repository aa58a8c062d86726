/*
 * Pairs a QR scan's decoded text with its ok or error state; both stay null until their setters
 * are called.
 */
package com.selvario.lzsy.ui.activity;

/**
 * 二维码结果
 */
public class QrResultInfo {
    private String result;
    private QrResultState qrResultState;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public QrResultState getQrResultState() {
        return qrResultState;
    }

    public void setQrResultState(QrResultState qrResultState) {
        this.qrResultState = qrResultState;
    }
}
