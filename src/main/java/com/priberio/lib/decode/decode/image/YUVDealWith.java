/*
 * Extracts, crops, squares and pads 8-bit luminance (Y) planes stored row by row in byte arrays or
 * a ByteBuffer, where a pixel's index is row times row length plus column. Most methods compute a
 * start index from a rectangle's top and left. They then copy one row at a time with
 * System.arraycopy, stepping the source index by the source row length and the destination index
 * by the destination width. Crop helpers return the input array itself when the rectangle is null,
 * and padding helpers centre a smaller image in a larger zero-filled buffer. Apart from the size
 * check in the Rect overload of complementGraphYAisle, rectangles must already lie inside the
 * source, or the copy throws.
 */
package com.priberio.lib.decode.decode.image;

import android.graphics.Rect;

import com.priberio.lib.decode.configuration.Constants;
import com.priberio.lib.utils.log.LogUtil;

import java.nio.ByteBuffer;

public class YUVDealWith {

    private static final String TAG = "YUVDealWith";

    /**
     * 获取NV21数据中的Y分量（灰度图数据）
     *
     * @param yuvData
     * @param dataWidht
     * @param dataHeight
     * @return
     */
    public static byte[] getNV21YAisle(byte[] yuvData, int dataWidht, int dataHeight) {
        // In NV21 the full-resolution Y plane comes first, so the first width*height bytes are the
        // grayscale image and the interleaved VU data after it is dropped; yuvData must hold at
        // least that many bytes.
        byte[] data = new byte[dataWidht * dataHeight];
        System.arraycopy(yuvData, 0, data, 0, data.length);
        return data;
    }


    /**
     * 剪裁Y分量
     *
     * @param oldData
     * @param imageWidth
     * @param imageHeight
     * @param cropRect
     * @return
     */
    public static byte[] cutOutYAisle(byte[] oldData, int imageWidth, int imageHeight, Rect cropRect) {
        // A null rectangle means no crop: the same array is returned, not a copy.
        if (cropRect == null) {
            LogUtil.i(TAG, "rect == null ");
            return oldData;
        }
        int width = cropRect.width();
        int height = cropRect.height();
        byte[] data = new byte[width * height];
        LogUtil.i(TAG, "原图的大小: " + oldData.length);
        LogUtil.i(TAG, "剪裁区域的大小: " + data.length);
        LogUtil.i(TAG, "原图的宽高: " + imageWidth + "===========" + imageHeight);
        LogUtil.i(TAG, "扫码区域的宽高: " + width + "==========" + height);
        // c is the index of the rectangle's top-left pixel; each pass copies one row of width
        // bytes and steps c by a full source row. E.g. image width 640 and rect (10,20)-(110,70):
        // c starts at 20*640+10 = 12810, then 50 rows of 100 bytes are copied.
        int c = cropRect.top * imageWidth + cropRect.left;
        for (int i = 0; i < height; i++) {
            System.arraycopy(oldData, c, data, i * width, width);
            c += imageWidth;
        }
        return data;
    }

    /**
     * Same copy as the four-argument version without logging; no image height is needed because
     * the row count comes from the rectangle.
     */
    public static byte[] cutOutYAisle(byte[] oldData, int imageWidth, Rect cropRect) {
        if (cropRect == null) {
            return oldData;
        }
        int width = cropRect.width();
        int height = cropRect.height();
        byte[] data = new byte[width * height];
        int c = cropRect.top * imageWidth + cropRect.left;
        for (int i = 0; i < height; i++) {
            System.arraycopy(oldData, c, data, i * width, width);
            c += imageWidth;
        }
        return data;
    }

    /**
     * Copies the top-left square whose side is the shorter of width and height, not a centred one.
     * For 640x480 the side is 480, and each of the 480 rows takes the first 480 bytes of a
     * 640-byte source row.
     */
    public static byte[] cutOutYAisleAccordingMin(byte[] oldData, int imageWidth, int imageHeight) {
        if (imageWidth > imageHeight) {
            int shortestLenth = imageHeight;
            byte[] data = new byte[shortestLenth * shortestLenth];
            int index = 0;
            for (int i = 0; i < shortestLenth; i++) {
                System.arraycopy(oldData, index, data, i * shortestLenth, shortestLenth);
                index += imageWidth;
            }
            return data;
        } else {
            int shortestLenth = imageWidth;
            byte[] data = new byte[shortestLenth * shortestLenth];
            int index = 0;
            for (int i = 0; i < shortestLenth; i++) {
                System.arraycopy(oldData, index, data, i * shortestLenth, shortestLenth);
                index += imageWidth;
            }
            return data;
        }

    }


    /**
     * 补全图片Y分量
     *
     * @param oldData
     * @param imageWidth
     * @param imageHeight
     * @param cropRect
     * @return
     */
    public static byte[] complementGraphYAisle(byte[] oldData, int imageWidth, int imageHeight, Rect cropRect) {
        if (cropRect == null) {
            return oldData;
        }
        int cropHeight = cropRect.height();
        int cropWidth = cropRect.width();
        // Padding applies only when the image fits within the rectangle's size in both directions;
        // otherwise the input is returned unchanged. Only the rectangle's width and height are
        // used, not its position.
        if (imageHeight > cropHeight || imageWidth > cropWidth) {
            return oldData;
        } else {
            int y = cropHeight / 2;
            int x = cropWidth / 2;
            int halfY = imageHeight / 2;
            int halfX = imageWidth / 2;
            // left and top centre the image in the new buffer; e.g. a 4x2 image in an 8x6 crop
            // gives left 4-2 = 2 and top 3-1 = 2, so copying starts at 2*8+2 = 18. Bytes outside
            // the image stay 0.
            int left = x - halfX;
            int top = y - halfY;
            byte[] data = new byte[cropHeight * cropWidth];

            int c = top * cropWidth + left;
            int cc = 0;
            for (int i = 0; i < imageHeight; i++) {
                System.arraycopy(oldData, cc, data, c, imageWidth);
                cc += imageWidth;
                c += cropWidth;
            }
            return data;
        }
    }

    /**
     * Centre-crops a square of the shorter side, then places its rows into a square buffer of side
     * Constants.previewdesWidth that starts filled with 255; a square row is copied only when its
     * destination offset lies between left3 and right3, and index3 walks through the square row by
     * row.
     */
    private static byte[] getBytes(byte[] bytes, int dataWidht, int dataHeight) {
        int shortest;
        if (dataWidht < dataHeight) {
            shortest = dataWidht;
        } else {
            shortest = dataHeight;
        }
        int dataXCenter = dataWidht / 2;
        int dataYcenter = dataHeight / 2;
        // top and left put the square's centre on the data centre; for 640x480 the side 480 gives
        // left 80 and top 0.
        int top = dataYcenter - shortest / 2;
        int left = dataXCenter - shortest / 2;
        byte[] shortsideBytes = new byte[shortest * shortest];
        int index = left + top * dataWidht;
        for (int i = 0; i < shortest; i++) {
            System.arraycopy(bytes, index, shortsideBytes, i * shortest, shortest);
            index += dataWidht;
        }
        byte[] outBytes = new byte[Constants.previewdesWidth * Constants.previewdesWidth];
        // 初始化数组
        for (int i = 0; i < outBytes.length; i++) {
            outBytes[i] = (byte) 255;
        }
        int left2 = Constants.previewdesWidth / 2 - shortest / 2;
        int right2 = Constants.previewdesWidth / 2 + shortest / 2;
        int top2 = Constants.previewdesHeight / 2 - shortest / 2;
        int bottom2 = Constants.previewdesHeight / 2 + shortest / 2;
        int left3 = left2 + top2 * Constants.previewdesHeight;
        int right3 = bottom2 * Constants.previewdesHeight - right2;
        int index3 = 0;
        for (int j = 0; j < Constants.previewdesHeight; j++) {
            int shortIndex = j * Constants.previewdesHeight + left2;
            if (right3 >= shortIndex && shortIndex >= left3) {
                System.arraycopy(shortsideBytes, index3, outBytes, shortIndex, shortest);
                index3 += shortest;
            }
        }
        return outBytes;
    }


    /**
     * 补全Y分量图片
     *
     * @param oldData
     * @param imageWidth
     * @param imageHeight
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static byte[] complementGraphYAisle(byte[] oldData, int imageWidth, int imageHeight, int targetWidth, int targetHeight) {
        // Unlike the Rect overload there is no size check, so the target must be at least as large
        // as the image in both directions, or top and left go negative and the copy fails. Padding
        // bytes are 0.
        int targetHalfWidth = targetWidth / 2;
        int targetHalfHeight = targetHeight / 2;
        int imageHalfWidth = imageWidth / 2;
        int imageHalfHeight = imageHeight / 2;
        int left = targetHalfWidth - imageHalfWidth;
        int top = targetHalfHeight - imageHalfHeight;
        byte[] bytes = new byte[targetWidth * targetHeight];
        int c = top * targetWidth + left;
        int cc = 0;
        for (int i = 0; i < imageHeight; i++) {
            System.arraycopy(oldData, cc, bytes, c, imageWidth);
            cc += imageWidth;
            c += targetWidth;
        }
        return bytes;
    }

    /**
     * 计算较小的居中尺寸矩形区域
     *
     * @param baseWidth
     * @param baseHeight
     * @param cropWidth
     * @param cropHeight
     * @return
     */
    public static Rect getLittleCenterRect(int baseWidth, int baseHeight, int cropWidth, int cropHeight) {
        // If the crop does not fit inside the base in either direction, a rectangle of the crop
        // size anchored at the origin is returned instead of a centred one.
        if (baseHeight < cropHeight || baseWidth < cropWidth) {
            return new Rect(0, 0, cropWidth, cropHeight);
        } else {
            int baseCenterX = baseWidth / 2;
            int baseCenterY = baseHeight / 2;
            int cropCenterY = cropHeight / 2;
            // E.g. base 640x480 and crop 200x100: left 320-100 = 220, top 240-50 = 190, giving
            // (220,190)-(420,290).
            int left = baseCenterX - cropWidth / 2;
            int top = baseCenterY - cropCenterY;
            int right = left + cropWidth;
            int bottom = top + cropHeight;
            return new Rect(left, top, right, bottom);
        }
    }

    //  此函数的作用：通过获取Y平面的像素来分割特定大小的区域
    //    width: 每一行的字节大小（行跨度）
    //    pixelStride: Y平面的两个像素之间距离（如1或2）
    public static byte[] filterYUV420_888YAisle(Rect rect, int width, int pixelStride, ByteBuffer buffer) {
        int w = rect.width();
        int h = rect.height();
        int top = rect.top;
        int left = rect.left;
        byte[] decodeBytes = new byte[w * h];
        byte[] rowData = new byte[width];//用于存储一行原始数据
        // Moves the buffer to the rectangle's first pixel. width is the row stride in bytes, so
        // the column offset is left times pixelStride. The buffer's position stays changed after
        // the call returns.
        buffer.position(top * width + left * pixelStride);
        int offset = 0;
        for (int i = 0; i < h; i++) {
            int safeRemain = 0;
            int position = buffer.position();
            if (pixelStride == 1) {
                buffer.get(decodeBytes, offset, w);//获取w个亮度数据到decodeBytes中，仅供解码用
                offset += w;
                safeRemain = w;
            } else {
                // 隔着pixelStride取下一个有用的像素点的数据
                safeRemain = 1 + (w - 1) * pixelStride;
                // Reads only up to the last wanted sample, 1 + (w-1)*pixelStride bytes, so no row
                // reads past its final Y value; e.g. w 3 and stride 2 read 5 bytes and keep
                // indices 0, 2 and 4. This count must not exceed width, the size of rowData.
                buffer.get(rowData, 0, safeRemain);
                for (int j = 0; j < w; j++) {
                    decodeBytes[offset++] = rowData[j * pixelStride];
                }
            }
            // The jump to the next row is skipped after the last row, so the position is never set
            // beyond the data. Each row restarts from its start plus width, however many bytes
            // were read.
            if (i < h - 1) {
                buffer.position(position + width);
            }
        }
        return decodeBytes;
    }

    public static byte[] filterYUV420_888YAisle(Rect rect, int rowStride, int pixelStride, byte[] datas) {
        int w = rect.width();
        int h = rect.height();
        int top = rect.top;
        int left = rect.left;
        // Each row copies w consecutive bytes, so pixelStride only shifts the start column; index
        // steps by rowStride per row.
        int index = top * rowStride + pixelStride * left;
        byte[] decodeBytes = new byte[w * h];
        for (int i = 0; i < h; i++) {
            System.arraycopy(datas, index, decodeBytes, i * w, w);
            index += rowStride;
        }
        return decodeBytes;
    }
}
