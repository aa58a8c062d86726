/*
 * Plain holder for the result of a phone compatibility check: the server's code, a compatible flag
 * and a network-failure flag, each set on its own by the caller.
 */
package com.selvario.lzsy.ui.activity;

/**
 * 手机兼容性: code 0 from the server means compatible.
 */
public class PhoneCompatibility {
    private int code;
    /**
     * Not derived from code anywhere in this class; whoever fills the object must set it alongside
     * the code.
     */
    private boolean compatibility;
    private boolean netError;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isCompatibility() {
        return compatibility;
    }

    public void setCompatibility(boolean compatibility) {
        this.compatibility = compatibility;
    }

    public boolean isNetError() {
        return netError;
    }

    public void setNetError(boolean netError) {
        this.netError = netError;
    }
}
