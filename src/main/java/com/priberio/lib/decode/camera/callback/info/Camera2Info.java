/*
 * Carries a camera2 frame's Y plane for decoding: the bytes, their pixel and row strides, the
 * image width and height, and a crop rect. Values are only stored; none is checked or derived. The
 * array and rect are kept by reference, so changing them later also changes what this object
 * holds.
 */
package com.priberio.lib.decode.camera.callback.info;

import android.graphics.Rect;

/**
 * Camera2 的 Y 平面
 */
public class Camera2Info {
    private int imageHeight;
    private int imageWidth;
    private Rect imageCropRect;
    private byte[] yData;
    private int yPixelStride;
    private int yRowStride;

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Rect getImageCropRect() {
        return imageCropRect;
    }

    public void setImageCropRect(Rect imageCropRect) {
        this.imageCropRect = imageCropRect;
    }

    public byte[] getyData() {
        return yData;
    }

    public void setyData(byte[] yData) {
        this.yData = yData;
    }

    public int getyPixelStride() {
        return yPixelStride;
    }

    public void setyPixelStride(int yPixelStride) {
        this.yPixelStride = yPixelStride;
    }

    public int getyRowStride() {
        return yRowStride;
    }

    public void setyRowStride(int yRowStride) {
        this.yRowStride = yRowStride;
    }
}
