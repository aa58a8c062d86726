/*
 * Base scan entry point: subclasses supply init, start, stop, listener registration and mode
 * selection, and use the protected device calls, which forward to a camera agent owned by each
 * instance. The listener and the flashlight also go straight to that agent.
 */
package com.priberio.lib.decode.scan;

import android.app.Activity;
import android.view.TextureView;

import com.priberio.lib.decode.camera.CameraAgent;
import com.priberio.lib.decode.camera.v1.CameraOneManager;
import com.priberio.lib.decode.scan.listener.OnScanListener;

/**
 * 扫码基类: the public scan calls, and the camera agent that carries the device calls.
 */
public abstract class Scan {

    /**
     * Always the camera1 manager, whatever CameraConfiguration says; one agent lives as long as
     * this Scan.
     */
    private final CameraAgent mCameraAgent = new CameraOneManager();

    public abstract void init();

    public abstract void statScan(Activity activity, TextureView textureView);

    public abstract void stopScan();

    public abstract void registerScanListener(OnScanListener listerer);

    public abstract void unRegisterScanListerer(OnScanListener listerer);

    public abstract int setScanMode(int mode);

    /**
     * Intended to run before openDevice so the agent already has its listener.
     */
    protected void initDevice(OnScanListener onScanListener) {
        mCameraAgent.initDevice(onScanListener);
    }

    protected void openDevice(Activity activity, TextureView textureView) {
        mCameraAgent.openDevice(activity, textureView);
    }

    protected void closeDevice() {
        mCameraAgent.closeDevice();
    }

    public void setOnScanListener(OnScanListener onScanListener) {
        mCameraAgent.setOnScanListener(onScanListener);
    }

    /**
     * Returns the agent's answer unchanged.
     */
    public boolean switchFlashlight(boolean isOn) {
        return mCameraAgent.switchFlashlight(isOn);
    }
}
