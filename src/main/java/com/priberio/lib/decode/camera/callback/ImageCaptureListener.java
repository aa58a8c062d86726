package com.priberio.lib.decode.camera.callback;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;

import com.priberio.lib.decode.camera.callback.info.Camera2Info;
import com.priberio.lib.decode.camera.callback.info.CameraInfo;
import com.priberio.lib.decode.decode.ImageDecode;
import com.priberio.lib.decode.scan.listener.OnScanListener;
import com.priberio.lib.utils.log.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Copies the first plane of each frame from the ImageReader and hands it to ImageDecode together
 * with size, crop and strides.
 */
public class ImageCaptureListener implements ImageReader.OnImageAvailableListener {

    private String TAG = "ImageCaptureListener";

    private OnScanListener mOnScanListener;
    private CameraInfo mCameraInfo;
    private Camera2Info mCamera2Info;
    private byte[] mYBytes;

    public ImageCaptureListener(OnScanListener onScanListener) {
        this.mOnScanListener = onScanListener;
        init();
    }

    private void init() {
        mCameraInfo = new CameraInfo();
        mCamera2Info = new Camera2Info();
        mCameraInfo.setCamera2Info(mCamera2Info);
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        try {
            Image image = reader.acquireNextImage();
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane yPlane = image.getPlanes()[0];
            int yPixelStride = yPlane.getPixelStride();
            int yRowStride = yPlane.getRowStride();
            ByteBuffer yBuffer = yPlane.getBuffer();
            // The array is sized from the first frame and then reused, so every frame is expected
            // to have the same plane size. get() throws when a frame has fewer bytes left than the
            // array holds.
            if (null == mYBytes)
                mYBytes = new byte[yBuffer.remaining()];
            yBuffer.get(mYBytes);

            mCamera2Info.setImageHeight(height);
            mCamera2Info.setImageWidth(width);
            mCamera2Info.setImageCropRect(image.getCropRect());
            // The decoder gets this shared array, not a copy, so its contents are overwritten by
            // the next frame.
            mCamera2Info.setyData(mYBytes);
            mCamera2Info.setyPixelStride(yPixelStride);
            mCamera2Info.setyRowStride(yRowStride);

            // The Image is closed before decoding starts. Decoding uses only the copied bytes.
            image.close();
            if (null != mOnScanListener) {
                ImageDecode.getInstance().beginDecode(false, mCameraInfo, mOnScanListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies one plane's crop region into a tightly packed array, dropping row padding and
     * pixel-stride gaps. The output size is width * height * bitsPerPixel / 8. For example, an
     * 8-bit format with a 640x480 crop gives 307,200 bytes.
     */
    private byte[] getDataFromImage(Rect crop, int format, Image.Plane plane) {

        int width = crop.width();
        int height = crop.height();
        byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];
        byte[] row = new byte[plane.getRowStride()];

        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int xOrigin = crop.left;
        int yOrigin = crop.top;
        int outOffset = 0;
        int scaleX = 0;
        int scaleY = 0;
        // Both shifts are 0, so the plane is read at full crop resolution.
        int widthCut = width >> scaleX;
        int heightCut = height >> scaleY;

        ((Buffer) buffer).position(rowStride * (yOrigin >> scaleY) + pixelStride * (xOrigin >> scaleX));

        // Copy pixels one by one respecting pixelStride and rowStride
        for (int i = 0; i < heightCut; ++i) {
            int length;
            if (pixelStride == 1) {
                // Special case: optimized read of the entire row
                length = widthCut;
                buffer.get(data, outOffset, length);
                outOffset += length;
            } else {
                // Generic case: should work for any pixelStride but slower.
                // Use intermediate buffer to avoid read byte-by-byte from
                // DirectByteBuffer, which is very bad for performance.
                // Also need to avoid access out of bounds in can exception
                // because last row could be less than (widthCut - 1) * pixelStride + 1.
                length = pixelStride * (widthCut - 1) + 1;
                buffer.get(row, 0, length);
                for (int col = 0; col < widthCut; ++col) {
                    data[outOffset++] = row[col * pixelStride];
                }
            }

            // Advance buffer the remainder of the row stride
            if (i < heightCut - 1) {
                ((Buffer) buffer).position(buffer.position() + rowStride - length);
            }
        }
        LogUtil.i(TAG,"data " + data.length);

        return data;
    }

    public void setOnScanListener(OnScanListener onScanListener) {
        this.mOnScanListener = onScanListener;
    }
}
