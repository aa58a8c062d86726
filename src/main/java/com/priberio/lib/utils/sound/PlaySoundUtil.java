/*
 * Holds one process-wide SoundPool with the beep sample loaded; initSound creates it on the first
 * call, and later calls do nothing.
 */
package com.priberio.lib.utils.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.priberio.lib.R;

/**
 * 扫码提示音: the beep loaded into a SoundPool.
 */
public class PlaySoundUtil {
    private static SoundPool sSoundPool;
    private static int sBeepId;

    public static void initSound(Context context) {
        if (sSoundPool == null) {
            sSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // The application context keeps the static pool from being tied to a short-lived
            // activity; sBeepId keeps the sample id the pool returns.
            sBeepId = sSoundPool.load(context.getApplicationContext(), R.raw.beep, 1);
        }
    }
}
