/*
 * Mutable holder for a single boolean status, false until set.
 */
package com.selvario.lzsy.bean;

public class SetScanStatusBean {
    boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
