/*
 * Plays the beep from R.raw.beep through a MediaPlayer owned by one activity. initBeepSound
 * prepares the player once, playBeepSoundAndVibrate starts it, and onDestroy stops and releases
 * it. The player field stays null until preparation succeeds. So play does nothing before init,
 * after a failed init and after onDestroy.
 */
package com.selvario.lzsy;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 提示音: the beep from R.raw.beep.
 */
public class Vioce {
    private static final float BEEP_VOLUME = 0.5f;
    private final Activity mActivity;
    private MediaPlayer mMediaPlayer;

    public Vioce(Activity activity) {
        mActivity = activity;
    }

    public void initBeepSound() {
        if (mMediaPlayer != null) {
            return;
        }
        // Routes the volume keys to the music stream while this activity is in front, the same
        // stream the beep plays on.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Rewinds after each play so the next start plays from the beginning.
                player.seekTo(0);
            }
        });
        // try-with-resources closes the descriptor once setDataSource has taken the offset and
        // length it needs.
        try (AssetFileDescriptor file = mActivity.getResources().openRawResourceFd(R.raw.beep)) {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
            // Assigned only after prepare returns, so a failure leaves the field null and
            // initBeepSound can be tried again.
            mMediaPlayer = mediaPlayer;
        } catch (Exception e) {
            // Any failure releases the half-built player instead of keeping it.
            mediaPlayer.release();
        }
    }

    public void playBeepSoundAndVibrate() {
        if (mMediaPlayer != null) {
            // Only starts playback; this method does nothing else.
            mMediaPlayer.start();
        }
    }

    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
