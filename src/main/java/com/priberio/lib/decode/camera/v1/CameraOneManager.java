/*
 * Runs a preview from the legacy android.hardware.Camera into an AutoFitTextureView and feeds its
 * frames to a scan listener. initDevice is expected before openDevice, since openCamera registers
 * whatever mPreviewCallback holds. openDevice opens camera 0 at once if the texture is ready and
 * otherwise waits for onSurfaceTextureAvailable. openCamera configures the NV21 format, a preview
 * size fitted to the view's aspect ratio, flash, zoom, ISO, focus and display orientation, then
 * sets the view transform, starts the preview and attaches the callback. The chosen size is shared
 * through SDKConfig.camera1Size, and zoom ratios and level are cached in static Constants fields
 * across opens.
 */
package com.priberio.lib.decode.camera.v1;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.ixletra.lib.camera.CameraOneCompareSizes;
import com.ixletra.lib.camera.CameraOneSizeCompareSizes;
import com.ixletra.lib.camera.CameraOneSizeInfo;
import com.priberio.lib.decode.annotation.NotProguard;
import com.priberio.lib.decode.camera.CameraAgent;
import com.priberio.lib.decode.camera.callback.CameraOnePreviewCallback;
import com.priberio.lib.decode.camera.model.TextureViewSize;
import com.priberio.lib.decode.camera.view.AutoFitTextureView;
import com.priberio.lib.decode.configuration.Constants;
import com.priberio.lib.decode.configuration.SDKConfig;
import com.priberio.lib.decode.scan.listener.OnScanListener;
import com.priberio.lib.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraOneManager implements CameraAgent, TextureView.SurfaceTextureListener {
    private final String TAG = CameraOneManager.class.getSimpleName();
    private AutoFitTextureView mTextureView;
    private CameraOnePreviewCallback mPreviewCallback;
    private Camera mCamera;
    private int degrees;
    /**
     * Null until setDesiredCameraParameters picks a size; calculateTextureTransform and
     * getmPreviewSize read it.
     */
    private Camera.Size mPreviewSize;

    private Activity mActivity;

    public CameraOneManager() {

    }


    @Override
    public void initDevice(OnScanListener onScanListener) {
        // The callback receives this manager along with the listener, and openCamera later
        // registers it on the camera.
        mPreviewCallback = new CameraOnePreviewCallback(this, onScanListener);
    }

    @Override
    public void openDevice(Activity cameraActivity, TextureView textureView) {
        mTextureView = (AutoFitTextureView) textureView;
        mActivity = cameraActivity;
        // If the texture already exists, the listener would not fire for it, so the camera is
        // opened directly.
        if (mTextureView.isAvailable()) {
            openCamera(mTextureView.getSurfaceTexture());
        } else {
            // Otherwise opening is deferred to onSurfaceTextureAvailable.
            mTextureView.setSurfaceTextureListener(this);
        }
    }

    @Override
    public void closeDevice() {
        closeCamera();
    }

    @Override
    public boolean switchFlashlight(boolean isOpenFlash) {
        // Gives false when no camera is open or when setting the flash mode throws.
        boolean isSuccess = false;
        if (isOpenFlash) {
            isSuccess = openLight();
        } else {
            isSuccess =  offLight();
        }
        return isSuccess;
    }

    @Override
    public void setOnScanListener(OnScanListener onScanListener) {
        // Before initDevice there is no callback, and the listener is dropped.
        if (null != mPreviewCallback) {
            mPreviewCallback.setOnScanListener(onScanListener);
        }
    }

    /**
     * Order matters. Parameters are set first because the transform reads mPreviewSize. The
     * texture must be attached before startPreview. An exception is logged and closes the camera
     * again, so the next open starts afresh.
     */
    private void openCamera(SurfaceTexture surface) {
        try {
            // A second openCamera call reuses the open handle instead of opening camera 0 again
            // while it is held.
            if (null == mCamera) {
                mCamera = Camera.open(0);
            }
            if (null != mCamera) {
                setDesiredCameraParameters(mCamera);
                Matrix matrix = calculateTextureTransform();
                mTextureView.setTransform(matrix);
                mCamera.setPreviewTexture(surface);
                mCamera.startPreview();

                // Registered after startPreview, and from then on receives the preview frames.
                mCamera.setPreviewCallback(mPreviewCallback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            closeCamera();
        }

    }


    /**
     * Builds the transform applied to the {@link TextureView}:
     * an identity scale, centered in the view.
     */
    protected Matrix calculateTextureTransform() {
        TextureViewSize textureViewSize = mTextureView.getTextureViewSize();

        int width;
        int height;
        if (degrees == 0 || degrees == 180) {
            width = mPreviewSize.width;
            height = mPreviewSize.height;
        } else {
            width = mPreviewSize.width;
            height = mPreviewSize.height;
        }
        int previewWidth = textureViewSize.getWidth();
        int previewHeight = textureViewSize.getHeight();

        Log.i(TAG, "calculateTextureTransform:");

        float scaleX = 1f;
        float scaleY = 1f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        // w1 and h1 equal the view size, so dx and dy come out 0: for a 1080×1920 view, (1080 −
        // 1080) / 2 = 0, and the matrix ends as the identity.
        float w1 = scaleX * previewWidth;
        float h1 = scaleY * previewHeight;
        float dx = (textureViewSize.getWidth() - w1) / 2f;
        float dy = (textureViewSize.getHeight() - h1) / 2f;
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    /**
     * 设置相机参数
     *
     * @param camera
     */
    void setDesiredCameraParameters(Camera camera) {
        // getParameters returns a copy; nothing applies to the camera until setParameters below.
        Camera.Parameters mParameters = camera.getParameters();
        getCameraParam(mParameters);

        mParameters.setPreviewFormat(ImageFormat.NV21);

        // The chosen size is published in SDKConfig for other code, and closeCamera clears it
        // again.
        mPreviewSize = getMaxPreviewSizeValue(mParameters);
        SDKConfig.camera1Size = mPreviewSize;
        mParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

        //设置闪光灯
        setFlash(mParameters);

        //设置缩放
        setZoom(mParameters);

        //set ISO
        setIso(mParameters);

        //设置对焦模式,连续对焦视频
        List<String> focusModes = mParameters.getSupportedFocusModes();
        // Continuous video focus is set only when the device lists it; otherwise the device's
        // default mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // If the camera rejects a value, this throws; openCamera catches that and closes the
        // camera.
        camera.setParameters(mParameters);
        // 设置摄像头显示方向，这样摄像头的界面会被旋转，使之为用户显示正确的方向。
        setCameraDisplayOrientation(camera);
    }

    /**
     * 设置预览显示的方向
     *
     * @param camera
     */
    private void setCameraDisplayOrientation(Camera camera) {
        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Example for a back camera: sensor orientation 90 and rotation 0 give (90 − 0 + 360) %
        // 360 = 90. For a front camera with orientation 270 and rotation 0: (360 − 270) % 360 =
        // 90, which offsets the mirrored image.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            result = (info.orientation - degrees + 360) % 360;
        } else {  // front-facing
            result = (360 - (info.orientation + degrees) % 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    private Camera.Size getMaxPreviewSizeValue(Camera.Parameters mParameters) {
        List<Camera.Size> mSizeList = mParameters.getSupportedPreviewSizes();
        Collections.sort(mSizeList, new CameraOneCompareSizes());

        int width1 = mTextureView.getWidth();
        int height1 = mTextureView.getHeight();

        // 宽取较长的一边
        if (width1 < height1) {
            int temp = height1;
            height1 = width1;
            width1 = temp;
        }
        LogUtil.i(TAG, "preview screenWidth:" + width1);
        LogUtil.i(TAG, "preview screenHeight:" + height1);
        List<Camera.Size> approximateSizes = new ArrayList<>();
        for (Camera.Size size : mSizeList) {
            // Integer arithmetic keeps sizes whose aspect matches the view up to truncation. For a
            // 1920×1080 view, 1280×720 gives 1280 * 1080 / 1920 = 720 and matches, while 1600×1200
            // gives 900 and does not. A view with zero width throws ArithmeticException here,
            // which openCamera catches.
            if (size.height == (size.width * height1 / width1)) {
                approximateSizes.add(size);
            }
        }

        if (approximateSizes.size() > 0) {
            // With exact matches available, the largest of them under CameraOneCompareSizes wins.
            return Collections.max(approximateSizes, new CameraOneCompareSizes());
        } else {
            // 如果在现有的组合中找不到合适的，就查询相近宽高比的
            float screenRate = (float) width1 / (float) height1;
            // Otherwise the size is sought by closeness of ratio, and only sizes at least as tall
            // as the view's short side qualify.
            Camera.Size size = getMinSimilarRate(screenRate, mSizeList, height1);
            if (null != size)
                approximateSizes.add(size);

            if (approximateSizes.size() > 0) {
                return Collections.max(approximateSizes, new CameraOneCompareSizes());
            } else {
                // If even the widened search finds nothing, the largest supported size is used.
                return Collections.max(mSizeList, new CameraOneCompareSizes());
            }
        }
    }

    public Camera.Size getMinSimilarRate(float screenRate, List<Camera.Size> list, int screenHeight) {
        List<CameraOneSizeInfo> sizeInfoList = new ArrayList<>();
        for (Camera.Size size : list) {
            float sizeRate = (float) size.width / (float) size.height;
            if (equalRate(size, screenRate) && size.height >= screenHeight) {
                // The absolute ratio difference is stored in each entry for
                // CameraOneSizeCompareSizes to rank.
                float cha = Math.abs(screenRate - sizeRate);
                CameraOneSizeInfo sizeInfo = new CameraOneSizeInfo();
                sizeInfo.setRate(sizeRate);
                sizeInfo.setSize(size);
                sizeInfo.setCha(cha);
                sizeInfoList.add(sizeInfo);

            }
        }

        if (sizeInfoList.size() > 0) {
            CameraOneSizeInfo minSizeInfo = Collections.max(sizeInfoList, new CameraOneSizeCompareSizes());
            return minSizeInfo.getSize();
        } else {
            //如果在允许范围内找不到，就放宽范围再找
            return getMinSimilarRate(0.3f, screenRate, list, screenHeight);
        }
    }

    public Camera.Size getMinSimilarRate(float minRate, float screenRate, List<Camera.Size> list, int screenHeight) {
        List<CameraOneSizeInfo> sizeInfoList = new ArrayList<>();
        for (Camera.Size size : list) {
            float sizeRate = (float) size.width / (float) size.height;
            if (equalRate(minRate, size, screenRate) && size.height >= screenHeight) {
                float cha = Math.abs(screenRate - sizeRate);
                CameraOneSizeInfo sizeInfo = new CameraOneSizeInfo();
                sizeInfo.setRate(sizeRate);
                sizeInfo.setSize(size);
                sizeInfo.setCha(cha);
                sizeInfoList.add(sizeInfo);
            }
        }

        if (sizeInfoList.size() > 0) {
            CameraOneSizeInfo minSizeInfo = Collections.max(sizeInfoList, new CameraOneSizeCompareSizes());
            return minSizeInfo.getSize();
        } else {
            // The tolerance climbs by 0.1 per recursive call until it exceeds 1, and then null
            // sends getMaxPreviewSizeValue to its last fallback. Sizes shorter than the view never
            // qualify at any tolerance.
            if (minRate > 1) {
                return null;
            } else
                return getMinSimilarRate(minRate + 0.1f, screenRate, list, screenHeight);
        }
    }

    public boolean equalRate(float minRate, Camera.Size size, float screenRate) {
        float realRate = (float) size.width / (float) size.height;
        // The comparison is inclusive, so a difference exactly equal to minRate still counts.
        if (Math.abs(realRate - screenRate) <= minRate) {
            return true;
        } else {
            return false;
        }
    }

    public boolean equalRate(Camera.Size size, float screenRate) {
        float realRate = (float) size.width / (float) size.height;
        // Example: a 2160×1080 view gives a ratio of 2.0, and 1280×720 gives about 1.778. The
        // difference of about 0.222 fails this 0.2 test but passes the 0.3 pass of the widened
        // search.
        if (Math.abs(realRate - screenRate) <= 0.2) {
            return true;
        } else {
            return false;
        }
    }

    @NonNull
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics result = new DisplayMetrics();
        // getRealMetrics includes the system bars, and mActivity must already be set by
        // openDevice.
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(result);
        return result;
    }

    public Camera.Size getmPreviewSize() {
        return mPreviewSize;
    }

    /**
     * 设置预览闪光灯模式
     *
     * @param mParameters
     */
    private void setFlash(Camera.Parameters mParameters) {
        // "Behold II" devices on SDK level 3 get flash-value 1 and all others get 2; in every case
        // flash-mode is then set to "off".
        if (Build.MODEL.contains("Behold II") && Build.VERSION.SDK_INT == 3) {
            mParameters.set("flash-value", 1);
        } else {
            mParameters.set("flash-value", 2);
        }
        mParameters.set("flash-mode", "off");
    }


    /**
     * 设置Zoom
     *
     * @param parameters
     */
    private void setZoom(Camera.Parameters parameters) {
        String maxZoomString = parameters.get("max-zoom");
        String motZoomValuesString = parameters.get("mot-zoom-values");
        Log.i(TAG, "maxZoomString:" + maxZoomString);
        Log.i(TAG, "motZoomValuesString:" + motZoomValuesString);
        // Zoom is applied only when the device reports a max-zoom or mot-zoom-values key.
        if (maxZoomString != null || motZoomValuesString != null) {
            // Ratios are fetched once into static Constants.zooms, and later opens reuse them.
            if (Constants.zooms.size() == 0) {
                Constants.zooms = parameters.getZoomRatios();
                Log.i(TAG, "setZoom:" + Constants.zooms);
                Log.i(TAG, "总数:" + Constants.zooms.size());
            }
            // A level of -1 means none has been chosen yet, so the level is computed once and then
            // kept.
            if (Constants.camera_zoom_level == -1) {
                Constants.camera_zoom_level = load(Constants.zooms, Constants.CURRENT_CAMERA_ZOOM);
                Integer theZoom = Constants.zooms.get(Constants.camera_zoom_level);
                Log.i(TAG, "最终数: " + theZoom);
            }

            // The "zoom" parameter takes an index into the ratio list, not the ratio itself.
            parameters.set("zoom", String.valueOf(Constants.camera_zoom_level));
            Log.e(TAG,"camera1 zoom:" + Constants.camera_zoom_level);
        }
    }

    private void setIso(Camera.Parameters parameters) {
        String iso_values = parameters.get("iso-values");
        if (null != iso_values && iso_values.length() > 0) {
            // The first entry containing "100" as a substring is chosen: for "auto,ISO100,ISO200"
            // that is "ISO100". With no such entry, ISO is left unchanged.
            String[] iso_list = iso_values.split(",");
            int position = -1;
            if (null != iso_list && iso_list.length > 0) {
                for (int i = 0; i < iso_list.length; i++) {
                    int index_100 = iso_list[i].indexOf("100");
                    if (index_100 != -1) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                parameters.set("iso", iso_list[position]);
            }
        }
    }

    private int load(List<Integer> zooms, int defaultZoom) {
        // Returns the first index whose ratio is at least defaultZoom. For [100, 120, 150, 200]
        // and 150 that is 2; if no ratio reaches it, 0 is returned.
        int position = 0;
        for (int i = 0; i < zooms.size(); i++) {
            Integer integer = zooms.get(i);
            if (integer >= defaultZoom) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Completes an open deferred by openDevice.
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        // The preview is stopped before release. Nulling mCamera makes the next openCamera open a
        // fresh camera, and the shared size is cleared with it.
        if (null != mCamera) {
            try {
                mCamera.setOneShotPreviewCallback(null);
                mCamera.cancelAutoFocus();
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                SDKConfig.camera1Size = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开闪光灯
     */
    @NotProguard
    private boolean openLight() {
        try {
            // The torch can change only while a camera is open; otherwise, or if setParameters
            // throws, false is returned.
            if (null != mCamera) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭闪光灯
     */
    @NotProguard
    private boolean offLight() {
        try {
            if (null != mCamera) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void getCameraParam(Camera.Parameters parameters) {
        parameters.flatten();
    }

    private void cameraParamUploading() {
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release its SurfaceTexture; the camera itself is
        // released only through closeDevice.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
