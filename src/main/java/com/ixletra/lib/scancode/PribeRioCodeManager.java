/*
 * Runs camera-based dot-code scanning on a SurfaceView. startScan writes camera flags into the
 * static ScanConstant fields and initializes the shared CameraManager singleton with the result
 * callback. It then either opens the camera driver at once or registers this object as the surface
 * callback, so that surfaceCreated opens it later. The hasSurface flag decides between those two
 * paths. stopScan closes the driver and the LED, and exitScanCode exits the decoder and drops the
 * callback. The configuration setters change process-wide static state, so setS4 must run before
 * startScan for the camera choice there to apply.
 */
package com.ixletra.lib.scancode;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixletra.lib.DecodeManager;
import com.ixletra.lib.camera.CameraManager;
import com.ixletra.lib.configuration.ScanConstant;
import com.ixletra.lib.light.CameraLightSourceManager;
import com.ixletra.lib.utils.SpUtil;
import com.priberio.lib.decode.scan.PriberioScanManage;
import com.priberio.lib.utils.log.LogUtil;

import java.io.IOException;

/**
 * explain：点阵码解码管理
 */

public class PribeRioCodeManager implements SurfaceHolder.Callback {
    /**
     * The tag is taken from PriberioScanManage, so log lines from this class appear under that
     * name.
     */
    private static final String TAG = PriberioScanManage.class.getSimpleName();
    /**
     * True once surfaceChanged reports a ready surface, or after a pause; surfaceDestroyed clears
     * it, and it decides whether the camera opens now or waits for surfaceCreated.
     */
    private boolean hasSurface = false;
    private Context mContext;
    private ScanCodeCallback mScanCodeCallback;
    private boolean mIsEquipmentS8 = true;
    //    Led灯的管理类
    private CameraLightSourceManager mCameraLightSourceManager;

    public PribeRioCodeManager(Context context, ScanCodeCallback scanCodeCallback) {
        mContext = context;
        mScanCodeCallback = scanCodeCallback;
    }

    public boolean isHasSurface() {
        return hasSurface;
    }

    public void setHasSurface(boolean hasSurface) {
        this.hasSurface = hasSurface;
    }

    /**
     * With a live surface the camera opens immediately; otherwise this object is added as holder
     * callback and initCamera runs later from surfaceCreated.
     */
    private void onResumeScanCode(SurfaceView surfaceView) {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            LogUtil.i(TAG, "hasSurface的值1: " + hasSurface);
            LogUtil.i(TAG, "surfaceHolder的值: " + surfaceHolder);
            initCamera(surfaceHolder);
        } else {
            LogUtil.i(TAG, "hasSurface的值2: " + hasSurface);
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // mIsEquipmentS8 is only set at its declaration, so LED setup follows every resume.
        if (mIsEquipmentS8) {
            initLed();
        }
    }

    /**
     * 初始化LED灯
     */
    private void initLed() {
        // The stored source defaults to infrared; any stored value other than infrared_ray_value
        // selects natural light.
        String sourceValue = SpUtil.getString(mContext, "light_source_key", "infrared_ray_value");
        DecodeManager decodeManager = new DecodeManager();
        // A new light manager is built on each resume; onPauseScanCode closes its LED and nulls
        // it, so one manager lives per resume-pause cycle.
        mCameraLightSourceManager = new CameraLightSourceManager(mContext, decodeManager);
        if ("infrared_ray_value".equals(sourceValue)) {
            mCameraLightSourceManager.intiLightSource("infrared_ray_value");
        } else {
            mCameraLightSourceManager.intiLightSource("natural_light_value");
        }
    }

    /**
     * 暂停扫码调用
     */
    private void onPauseScanCode() {

        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
            // The surface view survives a pause, so marking it present makes the next startScan
            // call initCamera directly instead of waiting for a surfaceCreated that may not come.
            hasSurface = true;
        }

        if (mCameraLightSourceManager != null) {
            mCameraLightSourceManager.closeLED();
            mCameraLightSourceManager = null;
        }
    }

    /**
     * 完全退出扫码调用
     */
    public void exitScanCode() {

        if (CameraManager.get() != null) {
            // This exits the decoder but does not close the driver; callers close it first through
            // stopScan.
            CameraManager.get().exitDecoder();
        }

        if (mScanCodeCallback != null) {
            // A later startScan on this instance would pass a null callback to CameraManager.init,
            // so a fresh manager is needed to receive results again.
            mScanCodeCallback = null;
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        LogUtil.i(TAG, "initCamera: ");
        try {
            // Both IOException and RuntimeException from opening are only logged, so callers get
            // no failure signal and scanning stays idle.
            CameraManager.get().openDriver(surfaceHolder);
            // 预览有效区域为屏幕宽高的一半
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int height = dm.heightPixels;

            // Half of each screen dimension, for example 1080x1920 pixels gives a 540x960
            // effective area.
            CameraManager.get().setPreviewEffectiveArea(dm.widthPixels / 2, height / 2);
        } catch (IOException ioe) {
            Log.i(TAG, "IOException:" + ioe.toString());
        } catch (RuntimeException e) {
            Log.i(TAG, "RuntimeException:" + e.toString());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i(TAG, "surfaceCreated: ");
        // Skipping when hasSurface is true avoids a second openDriver if onResumeScanCode already
        // opened the camera.
        if (!hasSurface) {
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        hasSurface = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is removed here and re-added by onResumeScanCode whenever hasSurface is
        // false.
        holder.removeCallback(this);
        hasSurface = false;
    }

    public void setCorpRect(Rect rect) {
        // CameraManager.get() is used without a null check, so this needs startScan to have run
        // CameraManager.init first.
        CameraManager.get().setCorpRect(rect);
    }

    private void initScan() {
        CameraManager.init(mContext, mScanCodeCallback);
    }

    public void startScan(SurfaceView surfaceView) {
        // After setS4 clears isS8, the front camera is forced here, overriding any earlier
        // setCamera(false).
        if (!ScanConstant.isS8) {
            setCamera(true);
        }
        // CameraManager must be initialized before onResumeScanCode, because initCamera calls
        // CameraManager.get().
        initScan();
        onResumeScanCode(surfaceView);
    }

    public void stopScan() {
        onPauseScanCode();
    }

    /**
     * 设置扫描模式
     *
     * @param isOneSelfDeocodeQr true：MXYM以及二维码扫描，反之是lzym扫描模式
     */
    public void setQrMode(boolean isOneSelfDeocodeQr) {
        // Static field: the mode persists across manager instances until set again.
        ScanConstant.isOneSelfDeocodeQr = isOneSelfDeocodeQr;
    }

    /**
     * 设置为S4
     */
    public void setS4() {
        // Nothing in this class sets isS8 back to true.
        ScanConstant.isS8 = false;
    }

    /**
     * false：后置摄像头
     */
    public void setCamera(boolean isFront) {
        ScanConstant.isFrontCamera = isFront;
    }

    /**
     * 是否打开手电筒
     */
    public void isOpentLight(boolean isLight) {
        if (isLight) {
            // Like setCorpRect, this needs CameraManager to be initialized.
            CameraManager.get().openLight();
        } else {
            CameraManager.get().offLight();
        }
    }
}
