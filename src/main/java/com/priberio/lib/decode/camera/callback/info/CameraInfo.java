/*
 * Carries one frame to the decoder in either of two shapes: camera1 data with its width and
 * height, set together in one call, or a Camera2Info. Setting one shape leaves the other as it
 * was, so a reused instance can hold both.
 */
package com.priberio.lib.decode.camera.callback.info;

/**
 * 一帧图像: NV21 data from camera1, or the Y plane from camera2.
 */
public class CameraInfo {
    private byte[] camera1Data;
    private int camera1Width;
    private int camera1Height;
    private Camera2Info camera2Info;

    public void setCamera1Data(byte[] data, int width, int height) {
        camera1Data = data;
        camera1Width = width;
        camera1Height = height;
    }

    public byte[] getCamera1Data() {
        return camera1Data;
    }

    public int getCamera1Width() {
        return camera1Width;
    }

    public int getCamera1Height() {
        return camera1Height;
    }

    public Camera2Info getCamera2Info() {
        return camera2Info;
    }

    public void setCamera2Info(Camera2Info camera2Info) {
        this.camera2Info = camera2Info;
    }
}
