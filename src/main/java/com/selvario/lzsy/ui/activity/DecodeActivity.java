/*
 * Scanner setup follows the lifecycle in a fixed order. onStart reads the preferences and builds
 * the chosen decoder or external scanner. onResume opens it and loads the beep, onPause closes
 * whatever was opened, and onStop exits the built-in decoder. Because setup runs on every onStart,
 * a changed preference takes effect the next time the screen returns from stopped. Subclasses get
 * results through the two abstract callbacks and can override hintNavigation, which runs on create
 * and on each focus change.
 */
package com.selvario.lzsy.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.utils.LogUtil;
import com.ixletra.lib.bitmap.YUVDealWith;
import com.ixletra.lib.camera.CameraManager;
import com.ixletra.lib.code.CodeValueDispose;
import com.ixletra.lib.configuration.ExternalScanModle;
import com.ixletra.lib.qrcode.QrCodeCallback;
import com.ixletra.lib.qrcode.QrCodeManager;
import com.ixletra.lib.qrcode.S8QrCodeManager;
import com.ixletra.lib.scancode.ScanCodeCallback;
import com.ixletra.lib.scancode.PribeRioCodeManager;
import com.ixletra.lib.utils.SpUtil;
import com.priberio.lib.SystemUtil;
import com.priberio.lib.bluetooth.BLReceiveDataManage;
import com.priberio.lib.bluetooth.callback.BLReceiveCallback;
import com.priberio.lib.utils.sound.PlaySoundUtil;

import java.io.IOException;

/**
 * Base scanner screen that chooses from preferences between the built-in decoder and an external
 * scanner (Bluetooth or S8 QR). Results go to priberioCodeResule or qrCodeResule, and mCodeType
 * records which path produced them.
 */
@SuppressLint("NewApi")
public abstract class DecodeActivity extends com.priberio.lib.base.BaseActivity {

    //业务逻辑标签
    private String TAG = DecodeActivity.class.getSimpleName();
    // 是否使用自带解码器解码
    private boolean mIsInteriorDecode = true;

    // 内置解码模式
    private boolean mIsScanLZYM = true;
    private boolean mIsS4 = false;
    private ExternalScanModle mExternalScanModle;
    private BLReceiveDataManage mBlReceiveDataManage;
    private PribeRioCodeManager mPribeRioCodeManager;
    private QrCodeManager mQrCodeManager;
    private SurfaceView mSurfaceView;

    /**
     * Public so subclasses can tell the source of a result. The built-in decoder sets LZYM or
     * ZXING by mode, Bluetooth sets LZYM, and the S8 scanner sets ZXING.
     */
    public int mCodeType = LZYM;
    public boolean mIsSettingedNavigation;

    /**
     * Values for mCodeType; LZYM is the starting value until a scan path sets one.
     */
    private final static int LZYM = 1;
    private final static int ZXING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setScreeON(this);
        hintNavigation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    private void initData() {
        PlaySoundUtil.initSound(mContext);
        // Any stored value other than "interior" selects the external scanner.
        mIsInteriorDecode = "interior".equals(SpUtil.getString(mContext,
                "key_interior_extrnal", "interior"));

        // Runs on each onStart, so a new manager is built after every return from stopped, once
        // onStop has exited the previous built-in one.
        if (mIsInteriorDecode) initInteriorScan();
        else initExternalScan();
    }

    /*********************************************
     *  内置扫码初始化
     ***********************************************/
    private void initInteriorScan() {
        // 当前内置模式 量子云码/二维码
        mIsScanLZYM = "lzym_value".equals(SpUtil.getString(mContext,
                "scan_code_mode_key", "qr_code_value"));
        initPribeRioCode();
    }

    /*********************************************
     *  外置扫码初始化
     ***********************************************/
    private void initExternalScan() {
        String externalScanModle =
                SpUtil.getString(mContext, "scan_code_mode_key", "qr_code_value");
        // Reads the same key as the built-in mode. Bluetooth selects the Bluetooth scanner, and
        // any other value, such as the built-in mode's lzym_value, the default S8 QR scanner.
        switch (externalScanModle) {
            case "bluetooth_value":
                mExternalScanModle = ExternalScanModle.bluetoothModle;
                // 注册蓝牙
                initBluetooth();
                break;
            case "qr_code_value":
            default:
                mExternalScanModle = ExternalScanModle.s8QrModle;
                break;
        }
    }

    private void initBluetooth() {
        mBlReceiveDataManage = new BLReceiveDataManage(mContext, this);
    }

    // 初始化内置解码模块
    private void initPribeRioCode() {
        // The callback beeps and forwards to priberioCodeResule in both modes, so QR results from
        // the built-in decoder also arrive there, with mCodeType set to ZXING.
        mPribeRioCodeManager = new PribeRioCodeManager(mContext, new ScanCodeCallback() {
            @Override
            public void scanCodeResult(String ret) {
                playBeepSoundAndVibrate();
                priberioCodeResule(ret);
            }
        });

        if (mIsScanLZYM) {
            mPribeRioCodeManager.setQrMode(false);
            mCodeType = LZYM;
            if (mIsS4) mPribeRioCodeManager.setS4();
        } else {
            mCodeType = ZXING;
            mPribeRioCodeManager.setQrMode(true);
            mPribeRioCodeManager.setCamera(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectScanMode();
        // The beep is loaded here; after the first successful load, later resumes reuse the same
        // player.
        initBeepSound();
    }

    private void selectScanMode() {
        // Relies on initData in onStart having built the manager, or set mExternalScanModle, for
        // the same branch.
        if (mIsInteriorDecode) openInteriorCodeScan();
        else openExternalCodeScan();
    }

    /*********************************************
     *  打开内置扫码
     ***********************************************/
    private void openInteriorCodeScan() {
        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        // Scanning draws into capture_preview, which is kept in mSurfaceView for the crop mapping
        // in onWindowFocusChanged.
        mPribeRioCodeManager.startScan(mSurfaceView);
    }

    /*********************************************
     *  打开外置扫码
     ***********************************************/
    private void openExternalCodeScan() {
        // Only the two values set in initExternalScan are handled; any other value opens nothing.
        switch (mExternalScanModle) {
            case s8QrModle:
                openExternalQrSacn();
                break;
            case bluetoothModle:
                openExternalBluetoothScan();
                break;
        }
    }

    private void openExternalBluetoothScan() {
        // Registered on each resume and unregistered in onPause, so results and disconnect alerts
        // arrive only while the screen is in front.
        mBlReceiveDataManage.registerReceive(new BLReceiveCallback() {
            @Override
            public void onBLDropped(String deviceName) {
                // A dropped device and any change of local Bluetooth state show the same alert;
                // the state value is not checked.
                bluetoothDropped("蓝牙已断开");
            }

            @Override
            public void onLocalBLStateChange(int state) {
                bluetoothDropped("蓝牙已断开");
            }

            @Override
            public void onBLScanCodeResult(String code) {
                // Bluetooth data counts as LZYM and is passed through getDecode before reaching
                // priberioCodeResule.
                mCodeType = LZYM;
                code = CodeValueDispose.getDecode(code);
                LogUtil.w(tag, code);
                priberioCodeResule(code);
            }
        });
    }

    private void openExternalQrSacn() {
        // A new S8 manager is created and opened on each resume, and onPause closes it.
        mQrCodeManager = new S8QrCodeManager(mContext, new QrCodeCallback() {
            @Override
            public void QrCodeResult(String scanCode, String decodeInfo, int circulation) {
                // decodeInfo goes through getDecode; the scanned code itself is not used.
                String vcString = CodeValueDispose.getDecode(decodeInfo);
                mCodeType = ZXING;
                qrCodeResule(vcString);
            }

            @Override
            public void BarCodeResult(String barcode) {

            }
        });
        mQrCodeManager.openScanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each manager is null unless its path was chosen, so only what was opened gets closed.
        if (mQrCodeManager != null) mQrCodeManager.closeScanner();
        if (mPribeRioCodeManager != null) mPribeRioCodeManager.stopScan();
        if (mBlReceiveDataManage != null) mBlReceiveDataManage.unRegisterReceive();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fully exits the built-in manager; initData builds a new one on the next onStart.
        if (mPribeRioCodeManager != null) mPribeRioCodeManager.exitScanCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops, releases and nulls the beep player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private MediaPlayer mediaPlayer;

    private void initBeepSound() {
        if (mediaPlayer == null) {
            // Routes the hardware volume keys to the music stream, which the beep also uses.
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
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so no beep plays and the next onResume retries
                // the load.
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
        ImageView mCropView = (ImageView) findViewById(R.id.capture_crop);
        // The crop rect comes from the overlay view and is mapped onto camera coordinates, using
        // the preview and the camera resolution, before the built-in decoder gets it.
        Rect mCropRect = YUVDealWith.getCrop(mCropView);
        if (CameraManager.get() != null) {
            Point mCameraResolution = CameraManager.get().getCameraResolution();
            // With no camera resolution yet, the method returns before hintNavigation; a later
            // focus change tries again.
            if (mCameraResolution == null) return;
            Rect mScanningRect = YUVDealWith.getScanningRect(mSurfaceView, mCropRect, mCameraResolution);
            mPribeRioCodeManager.setCorpRect(mScanningRect);
        }
        // Lets a subclass reapply its navigation handling whenever focus changes.
        hintNavigation();
    }

    private void bluetoothDropped(String text) {
        // A new dialog is built on each call, so repeated Bluetooth events can stack several
        // alerts.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setMessage(text)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mBuilder.create().show();
    }

    /**
     * Empty hook for subclasses, called from onCreate and onWindowFocusChanged.
     */
    protected void hintNavigation() {
    }

    /**
     * Receives built-in decoder results in both modes, and Bluetooth results after getDecode;
     * check mCodeType to tell them apart.
     */
    public abstract void priberioCodeResule(final String decodeMsg);

    /**
     * Receives only S8 scanner results, after getDecode.
     */
    public abstract void qrCodeResule(final String decodeMsg);
}
