/*
 * Holds one preview size together with two float figures, rate and cha; CameraOneSizeCompareSizes
 * ranks these by cha, then by the size's area.
 */
package com.ixletra.lib.camera;

import android.hardware.Camera;

public class CameraOneSizeInfo {
    private float rate;
    private Camera.Size size;
    private float cha;

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public Camera.Size getSize() {
        return size;
    }

    public void setSize(Camera.Size size) {
        this.size = size;
    }

    public float getCha() {
        return cha;
    }

    public void setCha(float cha) {
        this.cha = cha;
    }
}
