/*
 * Carries the scan box in preview-view pixels together with the view's size, which ImageDecode
 * needs to map that box into camera frame pixels.
 */
package com.priberio.lib.decode.decode.info;

import android.graphics.Rect;

/**
 * 扫码框: the crop box in preview-view pixels, and the preview view's size.
 */
public class ScreenInfo {
    /**
     * Measured from the preview view's top-left corner, not the screen's.
     */
    private final Rect cropRect;
    private final int viewWidth;
    private final int viewHeight;

    public ScreenInfo(Rect cropRect, int viewWidth, int viewHeight) {
        this.cropRect = cropRect;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
