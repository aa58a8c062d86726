package com.ixletra.lib.camera;

import java.util.Comparator;

/**
 * Collections.max picks the size whose rate differs least from the screen's; on a tie, the larger.
 */
public class CameraOneSizeCompareSizes implements Comparator<CameraOneSizeInfo> {
    @Override
    public int compare(CameraOneSizeInfo lhs, CameraOneSizeInfo rhs) {
        int byCha = Float.compare(rhs.getCha(), lhs.getCha());
        if (byCha != 0) {
            return byCha;
        }
        return new CameraOneCompareSizes().compare(lhs.getSize(), rhs.getSize());
    }
}
