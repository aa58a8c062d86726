package com.priberio.lib.decode.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.priberio.lib.decode.camera.model.TextureViewSize;

/**
 * 预览控件: remembers its size for the camera's transform.
 */
public class AutoFitTextureView extends TextureView {
    /**
     * Starts at 0 by 0, so a caller that asks before the first layout pass gets a zero size.
     */
    private TextureViewSize mTextureViewSize = new TextureViewSize(0, 0);

    public AutoFitTextureView(Context context) {
        super(context);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces the object rather than changing it, so a caller that kept the old instance
        // still sees the old size.
        mTextureViewSize = new TextureViewSize(w, h);
    }

    public TextureViewSize getTextureViewSize() {
        return mTextureViewSize;
    }
}
