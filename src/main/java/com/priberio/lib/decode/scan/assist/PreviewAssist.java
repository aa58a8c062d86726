package com.priberio.lib.decode.scan.assist;

import android.graphics.Rect;
import android.view.TextureView;
import android.widget.ImageView;

import com.priberio.lib.decode.decode.info.ScreenInfo;

/**
 * 预览辅助: where the crop view lies over the preview view. Both must be laid out.
 */
public class PreviewAssist {

    public ScreenInfo getScreenInfo(ImageView cropView, TextureView preview) {
        int[] crop = new int[2];
        int[] view = new int[2];
        cropView.getLocationOnScreen(crop);
        preview.getLocationOnScreen(view);
        int left = crop[0] - view[0];
        int top = crop[1] - view[1];
        Rect rect = new Rect(left, top, left + cropView.getWidth(), top + cropView.getHeight());
        return new ScreenInfo(rect, preview.getWidth(), preview.getHeight());
    }
}
