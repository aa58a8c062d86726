/*
 * Holds one flag saying whether the device has a network connection; NetworkChangeReceiver posts
 * it as an event.
 */
package com.selvario.lzsy;

public class NetState {
    private boolean isHaveNet;

    public boolean isHaveNet() {
        return isHaveNet;
    }

    public void setHaveNet(boolean haveNet) {
        isHaveNet = haveNet;
    }
}
