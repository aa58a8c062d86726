/*
 * Carries a marquee hint update to the scan screen: the first update, flagged isfrist, holds the
 * QCC and QR hint lists, and later ones set only marqueeState to switch between them.
 */
package com.selvario.lzsy.ui.activity;

import java.util.List;

public class MarqueeViewInfo {
    private List<String> qccMarqueeViewInfo;
    private List<String> qrMarqueeViewInfo;
    /**
     * Stays 0 in the first update, which sets only the lists and isfrist.
     */
    private int marqueeState; //1:qcc 2:qr
    private boolean isfrist;

    public List<String> getQccMarqueeViewInfo() {
        return qccMarqueeViewInfo;
    }

    public void setQccMarqueeViewInfo(List<String> qccMarqueeViewInfo) {
        this.qccMarqueeViewInfo = qccMarqueeViewInfo;
    }

    public List<String> getQrMarqueeViewInfo() {
        return qrMarqueeViewInfo;
    }

    public void setQrMarqueeViewInfo(List<String> qrMarqueeViewInfo) {
        this.qrMarqueeViewInfo = qrMarqueeViewInfo;
    }

    public int getMarqueeState() {
        return marqueeState;
    }

    public void setMarqueeState(int marqueeState) {
        this.marqueeState = marqueeState;
    }

    public boolean isIsfrist() {
        return isfrist;
    }

    public void setIsfrist(boolean isfrist) {
        this.isfrist = isfrist;
    }
}
