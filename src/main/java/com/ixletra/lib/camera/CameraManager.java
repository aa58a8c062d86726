/*
 * Runs a camera1 preview and decodes its frames for the scan screens. init creates the single
 * shared instance or swaps its callback, and openDriver starts the preview with this object as the
 * frame callback. Each accepted frame is cropped to the scan rect and decoded on the "decode"
 * handler thread. A busy flag drops frames while a decode runs, and a code that passes the repeat
 * check is posted to the callback on the main thread. exitDecoder tears this down and clears the
 * instance, so get() returns null until the next init.
 */
package com.ixletra.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.ixletra.lib.configuration.ScanConstant;
import com.ixletra.lib.scancode.ScanCodeCallback;
import com.ixletra.lib.utils.CheckCode;
import com.priberio.lib.decode.decode.DotCodeEngine;
import com.priberio.lib.decode.decode.ImageDecode;
import com.priberio.lib.decode.decode.image.YUVDealWith;

import java.io.IOException;
import java.util.Collections;

/**
 * 内置解码相机: camera1 preview on a SurfaceHolder, each frame cropped to the scan rect and decoded
 * on a worker thread (QR with ZXing, or the dot-code decoder); a code reaches the callback on the
 * main thread, once until it is read again after 3 s or another code is read.
 */
public class CameraManager implements Camera.PreviewCallback {
    private static CameraManager cameraManager;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread mDecodeThread = new HandlerThread("decode");
    private final Handler mDecodeHandler;
    private ScanCodeCallback mScanCodeCallback;
    private Camera mCamera;
    private Point mCameraResolution;
    private Rect mCorpRect;
    private int mEffectiveWidth;
    private int mEffectiveHeight;
    /**
     * Set when a frame is accepted and cleared when its decode ends; the camera callback and the
     * worker thread both touch it, hence volatile. Frames that arrive meanwhile are skipped, not
     * queued.
     */
    private volatile boolean mDecoding;

    private CameraManager(ScanCodeCallback scanCodeCallback) {
        mScanCodeCallback = scanCodeCallback;
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
    }

    /**
     * A second call keeps the existing camera and worker and only replaces the callback; the
     * context is not read.
     */
    public static void init(Context context, ScanCodeCallback scanCodeCallback) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(scanCodeCallback);
        } else {
            cameraManager.mScanCodeCallback = scanCodeCallback;
        }
    }

    /**
     * @return null before init and after exitDecoder
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Uses the supported preview size with the largest area, e.g. 1920x1080 over 1280x720, and
     * stores it as the resolution that frames are cropped against. An already open camera is
     * reused. The 90 degree turn applies to the display only; preview callback data keeps the
     * camera's orientation.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            mCamera = Camera.open(cameraId());
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = Collections.max(parameters.getSupportedPreviewSizes(), new CameraOneCompareSizes());
        parameters.setPreviewSize(size.width, size.height);
        mCamera.setParameters(parameters);
        mCameraResolution = new Point(size.width, size.height);
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewDisplay(holder);
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    /**
     * Returns the first camera whose facing matches ScanConstant.isFrontCamera, or id 0 when none
     * does.
     */
    private static int cameraId() {
        int facing = ScanConstant.isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return 0;
    }

    /**
     * The centred part of the frame decoded while no scan rect is set.
     */
    public void setPreviewEffectiveArea(int width, int height) {
        mEffectiveWidth = width;
        mEffectiveHeight = height;
    }

    public void setCorpRect(Rect rect) {
        mCorpRect = rect;
    }

    public Point getCameraResolution() {
        return mCameraResolution;
    }

    /**
     * Clearing the callback before release stops new frames, and the null resolution makes
     * onPreviewFrame ignore any that still arrive.
     */
    public void closeDriver() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCameraResolution = null;
        }
    }

    /**
     * The worker looper is quit, so this instance cannot decode again; a later init builds a new
     * one.
     */
    public void exitDecoder() {
        closeDriver();
        mDecodeThread.quit();
        mScanCodeCallback = null;
        cameraManager = null;
    }

    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Copied to a local so the check and the crop use one value even if closeDriver clears the
        // field.
        final Point resolution = mCameraResolution;
        if (mDecoding || data == null || resolution == null) {
            return;
        }
        mDecoding = true;
        final byte[] y = YUVDealWith.getNV21YAisle(data, resolution.x, resolution.y);
        final Rect rect = scanRect(resolution);
        final boolean qr = ScanConstant.isOneSelfDeocodeQr;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] crop = YUVDealWith.cutOutYAisle(y, resolution.x, resolution.y, rect);
                    String code = qr ? ImageDecode.decodeQr(crop, rect.width(), rect.height(), false)
                            : DotCodeEngine.decode(crop, rect.width(), rect.height());
                    // Null means nothing was read; a code goes out only when the repeat check,
                    // given the current time, does not report it as a repeat.
                    if (code != null && !CheckCode.isRepetitionDecode(code, System.currentTimeMillis())) {
                        deliver(code);
                    }
                } finally {
                    // Cleared in finally so a decoder exception does not block all later frames.
                    mDecoding = false;
                }
            }
        });
    }

    /**
     * The order is: a non-empty crop rect lying wholly inside the frame, else a centred area of
     * the effective size clamped to the frame, else the whole frame. For example, a 1920x1080
     * frame with an effective size of 800x2000 asks getLittleCenterRect for 800x1080.
     */
    private Rect scanRect(Point resolution) {
        Rect frame = new Rect(0, 0, resolution.x, resolution.y);
        if (mCorpRect != null && frame.contains(mCorpRect) && !mCorpRect.isEmpty()) {
            return mCorpRect;
        }
        if (mEffectiveWidth <= 0 || mEffectiveHeight <= 0) {
            return frame;
        }
        return YUVDealWith.getLittleCenterRect(resolution.x, resolution.y,
                Math.min(mEffectiveWidth, resolution.x), Math.min(mEffectiveHeight, resolution.y));
    }

    /**
     * The callback is read on the main thread when the post runs, so a result that lands after
     * exitDecoder is dropped.
     */
    private void deliver(final String code) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mScanCodeCallback != null) {
                    mScanCodeCallback.scanCodeResult(code);
                }
            }
        });
    }
}
