/*
 * Base scanning screen that runs a camera preview through PriberioScanManage and passes decoded QR
 * content to the subclass's qrCodeResule. Overriding setContentView(int) is where the scan and
 * decode managers are created. A subclass must call it with a layout containing capture_preview
 * before onResume starts the scan. The scan mode is restored from the "qrmodel" preference at that
 * point. After that the lifecycle drives the scanner: onResume starts scanning and loads the beep,
 * onPause stops scanning, and onDestroy releases the beep player and unregisters the listener.
 */
package com.selvario.lzsy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.utils.LogUtil;
import com.ixletra.lib.DecodeManager;
import com.ixletra.lib.code.CodeValueDispose;
import com.ixletra.lib.utils.CheckCode;
import com.priberio.lib.SystemUtil;
import com.priberio.lib.decode.camera.view.AutoFitTextureView;
import com.priberio.lib.decode.scan.PriberioScanManage;
import com.priberio.lib.decode.scan.listener.OnScanListener;
import com.priberio.lib.decode.scan.result.ScanResult;
import com.priberio.lib.utils.sharedpreferences.SpUtil;
import com.priberio.lib.utils.sound.PlaySoundUtil;

import java.io.IOException;

@SuppressLint("NewApi")
public abstract class Decode2Activity extends com.priberio.lib.base.BaseActivity {
    private String TAG = com.priberio.lib.base.DecodeActivity.class.getSimpleName();
    private PriberioScanManage mPriberioScanManage;
    private DecodeManager mDecodeManager;
    /**
     * Starts at CARLL's value and is replaced by the saved preference in initPriberioManage.
     */
    private int mScanMode = 3;
    private AutoFitTextureView mTextureView;

    /**
     * Receives each scan outcome from mPriberioScanManage; it is registered in initPriberioManage
     * and removed in onDestroy.
     */
    private OnScanListener mOnScanListener = new OnScanListener() {
        @Override
        public void onScanPriberio(ScanResult scanResult) {
            // Resets the decoder so scanning can go on; this result is only logged and not passed
            // on.
            mPriberioScanManage.decodeReset();
            LogUtil.i(TAG, "扫量子云码结果"+scanResult.result);
        }

        @Override
        public void onScanQr(ScanResult scanResult) {
            mPriberioScanManage.decodeReset();

            String vcString = scanResult.result;
            // A null result is dropped after the reset, with no vibration.
            if (vcString == null) {
                return;
            }

            // Passes the current time to CheckCode, which decides whether this value is a repeat;
            // repeats are dropped before the vibration.
            if(CheckCode.isRepetitionDecode(vcString,System.currentTimeMillis())){
                return;
            }

            // 震动
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 60 ms on every accepted result, including ones the prefix check below
            // then drops.
            vibrator.vibrate(60);
            LogUtil.i(TAG,"qr:"+scanResult);
            // Only results containing this prefix reach the subclass. The query prefix is
            // stripped, the rest goes through decodeQrcode and then getDecode, and the output goes
            // to qrCodeResule.
            if (vcString.contains("http://s.qr-scan.example/app/")){

                String qrcode = vcString.replace("http://s.qr-scan.example/app/s?c=","");
               String sunTeCode = mDecodeManager.decodeQrcode(qrcode);
                if (sunTeCode == null ||TextUtils.isEmpty(sunTeCode)){
                    return;
                }
                // sunTeCode is not empty here, so substring(0,1) cannot throw; a value starting
                // with '-' is dropped.
                if ("-".equals(sunTeCode.substring(0,1))) {
                    return;
                }
                String decode = CodeValueDispose.getDecode(sunTeCode);
                qrCodeResule(decode);
            }

        }

        @Override
        public void onError(ScanResult scanResult) {
            mPriberioScanManage.decodeReset();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setScreeON(this);
        PlaySoundUtil.initSound(mContext);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Creating the managers here rather than in onCreate means findViewById runs after the
        // layout exists, so capture_preview can be found.
        initPriberioScan();
    }

    private void initPriberioScan() {
        mTextureView = (AutoFitTextureView) findViewById(R.id.capture_preview);
        mPriberioScanManage = new PriberioScanManage();
        mDecodeManager = new DecodeManager();
        initPriberioManage();
    }

    private void initPriberioManage() {
        mPriberioScanManage.init();
        // Falls back to CARLL (3) when no mode was saved; setZbarModel and setZxingModel write
        // this key.
        mScanMode = SpUtil.getInt(mContext, "qrmodel", CARLL);
        mPriberioScanManage.setScanMode(mScanMode);
        mPriberioScanManage.registerScanListener(mOnScanListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopScan in onPause, so each return to the foreground restarts scanning on
        // mTextureView.
        prepareScan();
        // Builds the player only on the first resume, or after an earlier load failed and left
        // mediaPlayer null.
        initBeepSound();
    }

    private void prepareScan() {
        statScan();
    }

    private void statScan() {
        mPriberioScanManage.statScan(this, mTextureView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a subclass that never called setContentView(int), where no manager
        // exists.
        if (mPriberioScanManage!=null)
            mPriberioScanManage.stopScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops, releases and nulls the beep player, so no released player is kept.
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mPriberioScanManage.unRegisterScanListerer(mOnScanListener);
    }

    private void initData() {

    }

    public void openLight() {
        if (mPriberioScanManage != null) mPriberioScanManage.switchFlashlight(true);
    }

    public void closeLight() {
        if (mPriberioScanManage != null) mPriberioScanManage.switchFlashlight(false);
    }

    /**
     * Both mode setters do nothing if the scan manager has not been created yet.
     */
    public void setZbarModel() {

        if (mPriberioScanManage != null) {
            // Applies the mode immediately and saves it, so the next initPriberioManage restores
            // it. 3 equals CARLL.
            mPriberioScanManage.setScanMode(3);
            SpUtil.putInt(mContext, "qrmodel", CARLL);
        }
    }

    public void setZxingModel() {
        if (mPriberioScanManage != null) {
            // Mode 2 equals ZXING, so the mode applied now matches the one saved.
            mPriberioScanManage.setScanMode(2);
            SpUtil.putInt(mContext, "qrmodel", ZXING);
        }
    }


    /**
     * Beep player shared by initBeepSound, playBeepSoundAndVibrate and onDestroy; null means it is
     * not loaded or its load failed.
     */
    private MediaPlayer mediaPlayer;
    private void initBeepSound() {
        if (mediaPlayer == null) {
            // Routes the hardware volume keys to the music stream, which is also the stream the
            // beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Plays the beep at half volume, 0.5 on both channels.
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a read or prepare failure the player is dropped, so playBeepSoundAndVibrate
                // does nothing and the next onResume tries again.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Does nothing when the beep failed to load.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView mCropView = (ImageView)findViewById(R.id.capture_crop);
        // Runs on every focus change, gained or lost, and passes the crop overlay view and the
        // preview view to the manager each time.
        mPriberioScanManage.setPreviewAssist(mCropView, mTextureView);
        Log.e("TAG","onMeasure:实例化打印一下宽 width==="+mTextureView.getWidth()+"height=="+mTextureView.getHeight());
    }

    /**
     * Mode values stored under "qrmodel"; they match the literals passed to setScanMode in the two
     * setters.
     */
    private final static int ZXING = 2;
    private final static int CARLL = 3;


    public abstract void priberioCodeResule(final String decodeMsg);

    /**
     * Receives the output of CodeValueDispose.getDecode for QR results that passed the checks in
     * onScanQr.
     */
    public abstract void qrCodeResule(final String decodeMsg);
}
