/*
 * One boolean status with no setter, so its value comes from deserialization or stays false.
 */
package com.selvario.lzsy.bean;

public class FlashStatusBean {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
