/*
 * Orders preview sizes by pixel area, multiplied as long so that large sizes cannot overflow int.
 */
package com.ixletra.lib.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * 按面积比较预览尺寸
 */
public class CameraOneCompareSizes implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size lhs, Camera.Size rhs) {
        return Long.compare((long) lhs.width * lhs.height, (long) rhs.width * rhs.height);
    }
}
