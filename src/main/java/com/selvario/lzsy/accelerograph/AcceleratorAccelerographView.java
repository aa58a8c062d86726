package com.selvario.lzsy.accelerograph;

import android.content.Context;
import android.util.AttributeSet;

import com.priberio.lib.decode.code.model.ScanType;

/**
 * 防伪辨识进度环: the AccelerographView ring driven by gears, closing with the finish sequence.
 */
public class AcceleratorAccelerographView extends AccelerographView {

    private FinishListent mFinishListener;
    private boolean mIsFinishing;

    public AcceleratorAccelerographView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishListener(FinishListent finishListener) {
        mFinishListener = finishListener;
    }

    /**
     * @param gears   档位 0..59
     * @param percent 百分比, at most 98 so that only finish completes the ring
     */
    public void setGears(int gears, int percent) {
        setLevel(percent / 10);
        setText(String.valueOf(percent));
    }

    /**
     * Fills the ring, plays the finish sweep, then tells the listener.
     */
    public void finish(ScanType scanType) {
        mIsFinishing = true;
        setLevel(10);
    }

    public void defaultStyle() {
        mIsFinishing = false;
        close();
    }

    public void startRefuel() {
        mIsFinishing = false;
        close();
    }

    @Override
    public void close() {
        super.close();
        if (mIsFinishing) {
            mIsFinishing = false;
            if (mFinishListener != null) {
                mFinishListener.finish();
            }
        }
    }

    public interface FinishListent {
        void finish();
    }
}
