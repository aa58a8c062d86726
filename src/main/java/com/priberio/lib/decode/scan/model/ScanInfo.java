package com.priberio.lib.decode.scan.model;

/**
 * 授权后的扫码参数
 */
public class ScanInfo {
    /**
     * Scan limits handed to AdditionMessageManage.setScanInfo, which copies all four into
     * Constants.ScanInfo; the int fields read 0 until set.
     */
    private String cameraType;
    private int maxDistance;
    private int minDistance;
    private int picQuality;

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public int getPicQuality() {
        return picQuality;
    }

    public void setPicQuality(int picQuality) {
        this.picQuality = picQuality;
    }
}
