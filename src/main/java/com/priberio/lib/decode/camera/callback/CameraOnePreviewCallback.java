/*
 * Hands each camera1 preview frame, with the preview size from CameraOneManager, to the shared
 * ImageDecode instance along with the current scan listener.
 */
package com.priberio.lib.decode.camera.callback;

import android.hardware.Camera;

import com.priberio.lib.decode.camera.callback.info.CameraInfo;
import com.priberio.lib.decode.camera.v1.CameraOneManager;
import com.priberio.lib.decode.decode.ImageDecode;
import com.priberio.lib.decode.scan.listener.OnScanListener;

/**
 * Camera1 预览帧 → 解码
 */
public class CameraOnePreviewCallback implements Camera.PreviewCallback {
    private final CameraOneManager mCameraOneManager;
    /**
     * One CameraInfo is reused and overwritten with each frame's data and size.
     */
    private final CameraInfo mCameraInfo = new CameraInfo();
    private OnScanListener mOnScanListener;

    public CameraOnePreviewCallback(CameraOneManager cameraOneManager, OnScanListener onScanListener) {
        mCameraOneManager = cameraOneManager;
        mOnScanListener = onScanListener;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = mCameraOneManager.getmPreviewSize();
        // Frames are dropped until a preview size is known and while the listener is null, so
        // setOnScanListener(null) stops frames reaching the decoder.
        if (data == null || size == null || mOnScanListener == null) {
            return;
        }
        mCameraInfo.setCamera1Data(data, size.width, size.height);
        ImageDecode.getInstance().beginDecode(true, mCameraInfo, mOnScanListener);
    }

    public void setOnScanListener(OnScanListener onScanListener) {
        mOnScanListener = onScanListener;
    }
}
