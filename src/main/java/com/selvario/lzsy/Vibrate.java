/*
 * Wraps the system vibrator to give one short buzz per call; a device with no vibrator service is
 * skipped.
 */
package com.selvario.lzsy;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */
public class Vibrate {
    /**
     * 60 ms, in the milliseconds that Vibrator.vibrate takes.
     */
    private static final long VIBRATE_DURATION = 60L;
    private final Vibrator mVibrator;

    public Vibrate(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startVibrate() {
        if (mVibrator != null) {
            mVibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
