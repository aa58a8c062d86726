/*
 * Turns camera frames into scan results: beginDecode takes the luminance plane from a camera1 or
 * camera2 frame, picks the crop region and hands the cut plane to a single worker thread. There
 * decode runs ZXing for modes 2 and 3 and DotCodeEngine for the others, and deliver posts any hit
 * to the listener on the main thread. Two volatile flags gate the flow: every delivery sets
 * mRunning to false, so decodeReset is needed before the next result, and mBusy drops frames while
 * one is still decoding.
 */
package com.priberio.lib.decode.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.priberio.lib.decode.authorization.SDKManager;
import com.priberio.lib.decode.camera.callback.info.Camera2Info;
import com.priberio.lib.decode.camera.callback.info.CameraInfo;
import com.priberio.lib.decode.decode.image.YUVDealWith;
import com.priberio.lib.decode.decode.info.ScreenInfo;
import com.priberio.lib.decode.scan.listener.OnScanListener;
import com.priberio.lib.decode.scan.result.ScanResult;
import com.priberio.lib.utils.log.LogUtil;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图像解码: one frame at a time on a worker thread. After a result it waits for decodeReset;
 * stopDecode stops it until the next decodeReset. Modes 2 and 3 read QR and bar codes; modes 0
 * and 1 are dot codes and need the SDK authorization.
 */
public class ImageDecode {
    private static final String TAG = "ImageDecode";
    /** 未授权的错误最多每秒报一次 */
    private static final long KEY_ERROR_INTERVAL = 1000;
    /**
     * Eagerly built, so every caller shares one worker thread and one set of flags.
     */
    private static final ImageDecode mInstance = new ImageDecode();

    /**
     * Tied to the main looper, so listener calls always run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread means frames never decode in parallel.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Starts false, so nothing is decoded until the first decodeReset.
     */
    private volatile boolean mRunning;
    private volatile boolean mBusy;
    private volatile int mDecodeMode;
    private volatile ScreenInfo mScreenInfo;
    /**
     * Time of the last reported authorization failure in milliseconds; read and written only in
     * beginDecode.
     */
    private long mLastKeyError;

    private ImageDecode() {
    }

    public static ImageDecode getInstance() {
        return mInstance;
    }

    public void setDecodeMode(int mode) {
        mDecodeMode = mode;
    }

    public void stopDecode() {
        mRunning = false;
    }

    public void decodeReset() {
        mRunning = true;
    }

    public void setScreenInfo(ScreenInfo screenInfo) {
        mScreenInfo = screenInfo;
    }

    public void beginDecode(boolean isCamera1, CameraInfo cameraInfo, final OnScanListener listener) {
        // Frames that arrive while stopped, while a decode is running, or with no listener are
        // dropped, not queued.
        if (!mRunning || mBusy || listener == null) {
            return;
        }
        // Taken once per frame, so a setDecodeMode call during a decode does not change how that
        // frame is read.
        final int mode = mDecodeMode;
        if (mode == 0 || mode == 1) {
            if (!SDKManager.getInstance().isAuthorization()) {
                long now = System.currentTimeMillis();
                // Example: failures at 0 ms and 400 ms report once; the next report comes at 1000
                // ms or later.
                if (now - mLastKeyError >= KEY_ERROR_INTERVAL) {
                    mLastKeyError = now;
                    ScanResult result = new ScanResult();
                    result.state = 10003;
                    result.scanType = mode;
                    result.result = "SDK授权校验失败";
                    // deliver also clears mRunning, so after this error nothing decodes until
                    // decodeReset.
                    deliver(listener, result, false);
                }
                return;
            }
        }
        final byte[] y;
        final int width;
        final int height;
        if (isCamera1) {
            width = cameraInfo.getCamera1Width();
            height = cameraInfo.getCamera1Height();
            y = YUVDealWith.getNV21YAisle(cameraInfo.getCamera1Data(), width, height);
        } else {
            Camera2Info info = cameraInfo.getCamera2Info();
            width = info.getImageWidth();
            height = info.getImageHeight();
            // For camera2 the plane is filtered with its row and pixel strides over the whole
            // image rect before cropping.
            y = YUVDealWith.filterYUV420_888YAisle(new Rect(0, 0, width, height),
                    info.getyRowStride(), info.getyPixelStride(), info.getyData());
        }
        // Read on the caller's thread, so a crop box set mid-decode applies from the next frame.
        final Rect crop = frameRect(mScreenInfo, width, height);
        // Set before execute so the next frame already sees the worker as taken.
        mBusy = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = YUVDealWith.cutOutYAisle(y, width, height, crop);
                    // The crop's own width and height describe the cut plane from here on.
                    decode(data, crop.width(), crop.height(), mode, listener);
                } catch (Exception e) {
                    // A failed frame is only logged; the listener hears nothing and mRunning stays
                    // true, so later frames are still tried.
                    LogUtil.e(TAG, "decode: " + e);
                } finally {
                    // In finally so a throwing decode never leaves the worker marked busy forever.
                    mBusy = false;
                }
            }
        });
    }

    private void decode(byte[] data, int width, int height, int mode, OnScanListener listener) {
        if (mode == 2 || mode == 3) {
            String text = decodeQr(data, width, height, mode == 3);
            if (text != null) {
                ScanResult result = new ScanResult();
                result.result = text;
                result.scanType = mode;
                deliver(listener, result, true);
            }
        } else {
            // A null code delivers nothing, leaving mRunning true for the next frame.
            String code = DotCodeEngine.decode(data, width, height);
            if (code != null) {
                ScanResult result = new ScanResult();
                result.result = code;
                result.scanType = mode;
                // state is still 0 here, so deliver routes it to onScanPriberio.
                deliver(listener, result, false);
            }
        }
    }

    /**
     * Reads a QR or bar code from a grey image, also turned a quarter for bar codes.
     *
     * @return the text, or null when there is none
     */
    public static String decodeQr(byte[] y, int width, int height, boolean tryHarder) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER is added only for mode 3.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result = read(reader, y, width, height);
        if (result == null) {
            byte[] rotated = new byte[y.length];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // Turns the image a quarter clockwise: pixel (row, col) moves to row col and
                    // column height-1-row; in a 4 by 2 image, pixel (0, 0) lands at index 1, the
                    // top right.
                    rotated[col * height + height - 1 - row] = y[row * width + col];
                }
            }
            // Width and height swap for the turned image.
            result = read(reader, rotated, height, width);
        }
        return result == null ? null : result.getText();
    }

    private static Result read(MultiFormatReader reader, byte[] y, int width, int height) {
        try {
            // Uses the whole buffer as the region, unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // Any failure, including finding no code, counts as no result.
            return null;
        } finally {
            // Resetting here clears state between the straight and turned attempts.
            reader.reset();
        }
    }

    /**
     * The crop box mapped into the frame; the centre of the frame when there is no box.
     */
    private static Rect frameRect(ScreenInfo screenInfo, int width, int height) {
        if (screenInfo == null) {
            int side = Math.min(width, height);
            // Example: a 1280 by 720 frame gives a 720 by 720 square.
            return YUVDealWith.getLittleCenterRect(width, height, side, side);
        }
        // Maps the crop box from preview-view pixels into frame pixels using the two sizes.
        return com.ixletra.lib.bitmap.YUVDealWith.toFrame(screenInfo.getCropRect(),
                screenInfo.getViewWidth(), screenInfo.getViewHeight(), width, height);
    }

    private void deliver(final OnScanListener listener, final ScanResult result, final boolean qr) {
        // Cleared before posting, so no second result can follow until decodeReset.
        mRunning = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (qr) {
                    listener.onScanQr(result);
                } else if (result.state == 2 || result.state == 0) {
                    listener.onScanPriberio(result);
                } else {
                    listener.onError(result);
                }
            }
        });
    }
}
