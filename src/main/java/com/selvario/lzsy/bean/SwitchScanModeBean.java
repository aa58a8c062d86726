/*
 * Mutable holder for a single mode string, null until set.
 */
package com.selvario.lzsy.bean;

public class SwitchScanModeBean {
    String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
