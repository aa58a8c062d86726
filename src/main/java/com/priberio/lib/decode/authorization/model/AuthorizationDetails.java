/*
 * Plain holder for an authorization result: a code string, a camera type, a distance range given
 * as two ints, and a picture quality value, each with a getter and setter. Nothing checks the
 * values; the ints read 0 and the strings null until set.
 */
package com.priberio.lib.decode.authorization.model;

/**
 * 授权结果
 */
public class AuthorizationDetails {
    private String code;
    private String cameraType;
    private int minDistance;
    private int maxDistance;
    private int picQuality;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getPicQuality() {
        return picQuality;
    }

    public void setPicQuality(int picQuality) {
        this.picQuality = picQuality;
    }
}
