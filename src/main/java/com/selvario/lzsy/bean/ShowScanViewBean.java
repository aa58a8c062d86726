/*
 * One boolean show flag with no setter; it stays false unless deserialization sets it.
 */
package com.selvario.lzsy.bean;

public class ShowScanViewBean {
    private boolean show;

    public boolean isShow() {
        return show;
    }
}
