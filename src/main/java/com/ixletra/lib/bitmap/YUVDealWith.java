package com.ixletra.lib.bitmap;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.widget.ImageView;

/**
 * 扫码框与相机帧之间的换算
 */
public class YUVDealWith {

    /**
     * @return the view's rect in window coordinates
     */
    public static Rect getCrop(ImageView view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * The crop rect (window coordinates) in the coordinates of the camera frame shown in the view.
     */
    public static Rect getScanningRect(SurfaceView view, Rect crop, Point cameraResolution) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect box = new Rect(crop);
        box.offset(-location[0], -location[1]);
        return toFrame(box, view.getWidth(), view.getHeight(), cameraResolution.x, cameraResolution.y);
    }

    /**
     * Maps a box on a preview view into the frame it shows. A portrait view shows a landscape frame
     * turned a quarter clockwise. The result lies inside the frame; the whole frame when it would
     * be empty.
     */
    public static Rect toFrame(Rect box, int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        Rect rect;
        if (viewWidth < viewHeight && frameWidth > frameHeight) {
            rect = new Rect(box.top * frameWidth / viewHeight, (viewWidth - box.right) * frameHeight / viewWidth,
                    box.bottom * frameWidth / viewHeight, (viewWidth - box.left) * frameHeight / viewWidth);
        } else {
            rect = new Rect(box.left * frameWidth / viewWidth, box.top * frameHeight / viewHeight,
                    box.right * frameWidth / viewWidth, box.bottom * frameHeight / viewHeight);
        }
        if (!rect.intersect(0, 0, frameWidth, frameHeight) || rect.isEmpty()) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        return rect;
    }
}
