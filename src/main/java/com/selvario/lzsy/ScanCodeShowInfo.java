/*
 * Carries one scan result to the results screen: the scan mode, the address that
 * ScanResultsActivity passes to WebView.loadUrl, and the scanned code value.
 */
package com.selvario.lzsy;

import com.priberio.lib.decode.code.model.ScanType;

public class ScanCodeShowInfo {
    /**
     * 扫码模式
     */
    private ScanType scanType;
    /**
     * 防伪码对应的IP地址
     */
    private String ip;
    /**
     * 防伪码
     */
    private String codeValue;

    public ScanType getScanType() {
        return scanType;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }
}
