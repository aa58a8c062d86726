/*
 * Camera contract for the scan screens: set up with a scan listener, open on an activity's
 * TextureView, close, and toggle the flash, which returns a boolean.
 */
package com.priberio.lib.decode.camera;

import android.app.Activity;
import android.view.TextureView;

import com.priberio.lib.decode.scan.listener.OnScanListener;

public interface CameraAgent {
    void initDevice(OnScanListener onScanListener);

    void openDevice(Activity activity, TextureView textureView);

    void closeDevice();

    boolean switchFlashlight(boolean isOpenFlash);

    void setOnScanListener(OnScanListener onScanListener);
}
