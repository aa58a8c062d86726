/*
 * Mutable holder for one scan result: six string fields and an int result code, each with a getter
 * and setter. The fields are package-private, so classes in the same package can also read and
 * write them directly.
 */
package com.selvario.lzsy.bean;

public class QrCodeResultBean {
    String cid;
    String vid;
    String tpid;
    String codeStr;
    String status;
    String mode;

    /**
     * Stays 0 until setResultCode is called.
     */
    int resultCode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTpid() {
        return tpid;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    public String getCodeStr() {
        return codeStr;
    }

    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    public int getResultCode() {
        return resultCode;
    }
}
