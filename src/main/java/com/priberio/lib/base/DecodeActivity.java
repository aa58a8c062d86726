/*
 * Abstract scanning screen that picks an internal camera scanner or an external one (S8 QR or
 * Bluetooth) from shared preferences, and passes decoded strings to the subclass's
 * priberioCodeResule or qrCodeResule. onStart reads the preferences and builds managers, onResume
 * starts the chosen scanner and prepares the beep, and onPause stops scanning. onStop exits the
 * decoder and unregisters Bluetooth, and onDestroy releases the player. onWindowFocusChanged turns
 * the on-screen crop view into a decoder crop rectangle. The layout must contain the
 * capture_preview and capture_crop views.
 */
package com.priberio.lib.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.ixletra.lib.bitmap.YUVDealWith;
import com.ixletra.lib.camera.CameraManager;
import com.ixletra.lib.code.CodeValueDispose;
import com.ixletra.lib.configuration.ExternalScanModle;
import com.ixletra.lib.qrcode.QrCodeCallback;
import com.ixletra.lib.qrcode.QrCodeManager;
import com.ixletra.lib.qrcode.S8QrCodeManager;
import com.ixletra.lib.scancode.ScanCodeCallback;
import com.ixletra.lib.scancode.PribeRioCodeManager;
import com.priberio.lib.R;
import com.priberio.lib.SystemUtil;
import com.priberio.lib.bluetooth.BLReceiveDataManage;
import com.priberio.lib.bluetooth.callback.BLReceiveCallback;
import com.priberio.lib.utils.log.LogUtil;
import com.priberio.lib.utils.sharedpreferences.SpUtil;

import java.io.IOException;

/**
 * explain：点阵码解码视图界面
 */
@SuppressLint("NewApi")
public abstract class DecodeActivity extends BaseActivity {
    //    点阵码
    private PribeRioCodeManager mPribeRioCodeManager;
    //    二维码
    private QrCodeManager mQrCodeManager;
    //    蓝牙接收管理
    private BLReceiveDataManage mBlReceiveDataManage;

    //    定义日志的TAG
    private String TAG = DecodeActivity.class.getSimpleName();
    //    是否选择点阵码
    private boolean mIsInteriorDecode = true;
    //    是否选择lzym
    private boolean mIsScanLZYM = true;
    //    是否是六七扫描头
    private boolean mIsS4 = false;
    //    预览视图
    private SurfaceView mSurfaceView;

    //    选择外部扫描的类型
    private ExternalScanModle mExternalScanModle;
    public boolean mIsSettingedNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setScreeON(this);
        hintNavigation();
    }

    //    ----------------设置数据start-----------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
        // Preferences are reread each time the activity becomes visible, so settings changed
        // elsewhere apply on return, and managers torn down in onStop are rebuilt here.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Any stored value other than interior selects external scanning.
        String decodeType = SpUtil.getString(mContext, "key_interior_extrnal", "interior");
        if ("interior".equals(decodeType)) {
            mIsInteriorDecode = true;
        } else {
            mIsInteriorDecode = false;
        }

        if (mIsInteriorDecode) {
            initInteriorScan();
        } else {
            initExternalScan();
        }
    }

    /**
     * 初始化内部扫描
     */
    private void initInteriorScan() {
        String interiorCodeValueS = SpUtil.getString(mContext, "scan_code_mode_key", "qr_code_value");
        // Only lzym_value selects LZYM; the default qr_code_value and any other value select QR
        // and MXYM scanning.
        if("lzym_value".equals( interiorCodeValueS)) {
            mIsScanLZYM = true;
        } else {
            mIsScanLZYM = false;
        }

        initPribeRioCode();
    }

    /**
     * 初始化外部扫描
     */
    private void initExternalScan() {
        String externalDeviceS = SpUtil.getString(mContext, "scan_code_mode_key", "qr_code_value");
        // This reads the same key as internal mode. Any other value, such as lzym_value, selects
        // the default S8 QR scanner.
        switch (externalDeviceS){
            case "qr_code_value":
                mExternalScanModle = ExternalScanModle.s8QrModle;
                break;
            case "bluetooth_value":
                mExternalScanModle = ExternalScanModle.bluetoothModle;
                // The Bluetooth manager is created only here, the same branch that sets
                // bluetoothModle, which openExternalBluetoothScan relies on.
                initBluetooth();
                break;
            default:
                mExternalScanModle = ExternalScanModle.s8QrModle;
                break;
        }
    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {
        mBlReceiveDataManage = new BLReceiveDataManage(mContext,this);
    }

    //    ----------------设置数据end--------------------------------------------------------------------------------------
    //    ----------------初始化数据start-----------------------------------------------------------
    private void initPribeRioCode() {
        // Each result plays the beep first, which sounds only if initBeepSound prepared the
        // player, then goes to the subclass.
        mPribeRioCodeManager = new PribeRioCodeManager(mContext, new ScanCodeCallback() {
            @Override
            public void scanCodeResult(String result) {
                playBeepSoundAndVibrate();

                priberioCodeResule(result);
            }
        });
//        点阵码与条形码
        if (mIsScanLZYM) {
            mPribeRioCodeManager.setQrMode(false);
//            六七扫描头
            if (mIsS4) {
                mPribeRioCodeManager.setS4();
            }
        } else {
//            二维码与MXYM
            mPribeRioCodeManager.setQrMode(true);
//            后置摄像头
            mPribeRioCodeManager.setCamera(false);
        }
    }


    public abstract void priberioCodeResule(String result);

    public abstract void qrCodeResule(String result);
    //    ----------------初始化数据end------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // This depends on onStart having built the managers, which the activity lifecycle
        // guarantees before every onResume.
        selectScanMode();
        initBeepSound();
    }

    /**
     * 选择扫描模式：外部，内部
     */
    private void selectScanMode() {
        if (mIsInteriorDecode) {
            openInteriorCodeScan();
        } else {
            openExternalCodeScan();
        }
    }

    /**
     * 打开内部扫码
     */
    private void openInteriorCodeScan() {
        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        // On the first resume the camera waits for surfaceCreated; after a pause the manager
        // treats the surface as present and reopens the camera directly.
        mPribeRioCodeManager.startScan(mSurfaceView);
    }

    /**
     * 打开外部扫描
     */
    private void openExternalCodeScan() {
        switch (mExternalScanModle){
            case s8QrModle:
                openExternalQrSacn();
                break;
            case bluetoothModle:
                openExternalBluetoothScan();
                break;
            default:
                break;
        }
    }

    private void openExternalBluetoothScan() {
        mBlReceiveDataManage.registerReceive(new BLReceiveCallback() {
            @Override
            public void onBLDropped(String deviceName) {
                // A disconnect and any local adapter state change show the same dialog, whatever
                // the state value is.
                bluetoothDropped("蓝牙已断开");
            }

            @Override
            public void onLocalBLStateChange(int state) {
                bluetoothDropped("蓝牙已断开");
            }

            @Override
            public void onBLScanCodeResult(String code) {
                // Bluetooth results pass through priberioCodeResule, not qrCodeResule.
                String codeValue = CodeValueDispose.getDecode(code);
                LogUtil.w(tag, codeValue);
                priberioCodeResule(codeValue);
            }
        });
    }

    private void openExternalQrSacn() {
        mQrCodeManager = new S8QrCodeManager(mContext, new QrCodeCallback() {
            @Override
            public void BarCodeResult(String barcode) {
            }

            @Override
            public void QrCodeResult(String scanCode, String decodeInfo, int circulation) {
                // Only the decoded string is used; the scanned code and circulation are ignored.
                String codeValue = CodeValueDispose.getDecode(decodeInfo);
                qrCodeResule(codeValue);
            }
        });
//            默认打开外部扫码
        mQrCodeManager.openScanner();
    }

    //    ------------------------关闭扫描start---------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // The null checks let one teardown run whichever scanning mode was selected.
        if (mQrCodeManager != null) {
            mQrCodeManager.closeScanner();
        }

        if (mPribeRioCodeManager != null) {
            mPribeRioCodeManager.stopScan();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The decoder exits here, which is why onStart builds a new PribeRioCodeManager.
        if (mPribeRioCodeManager != null) {
            // Unlike stopScan in onPause, this exits the decoder, so the next onStart creates a
            // new manager.
            mPribeRioCodeManager.exitScanCode();
        }

        if (mBlReceiveDataManage != null) {
            // This pairs with registerReceive, which runs on every resume in Bluetooth mode.
            mBlReceiveDataManage.unRegisterReceive();
        }
    }
    //    ------------------------关闭扫描end---------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.stop();   //停止音频的播放
            mediaPlayer.release();  //回收MediaPlayer对象
            mediaPlayer = null;
        }
    }


    //    播放声音=============start====================================================
    private MediaPlayer mediaPlayer;

    /**
     * 初始化声音
     */
    private void initBeepSound() {
        // The player is created once and kept until onDestroy; if preparation throws IOException
        // it stays null, so no beep plays and the next onResume tries again.
        if (mediaPlayer == null) {
            //setVolumeControlStream构成了Activity与AudioManager的桥梁, 它表示该Activity内音量键所控制的声音流通道。
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            //实例化MediaPlayer对象
            mediaPlayer = new MediaPlayer();
            //将音频流类别设置为STREAM_MUSIC
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The listener rewinds the clip after each play so that the next start plays it from
            // the beginning.
            mediaPlayer.setOnCompletionListener(beepListener);

            //用AssetFileDescriptor对象对音频文件beep进行配置
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                //设置数据源
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                //关闭数据源
                file.close();
                //重新设置左右声道的音量
                mediaPlayer.setVolume(0.5f, 0.5f);
                //准备播放
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放提示音
     */
    private void playBeepSoundAndVibrate() {
        if (mediaPlayer != null) {
//            使手机发出声音
            mediaPlayer.start();
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Rewinding to 0 lets playBeepSoundAndVibrate call start again for every result.
            mp.seekTo(0);
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

//        获取扫描区域，只识别扫描框内的图像
        ImageView mImageView = (ImageView) findViewById(R.id.capture_crop);
        // This runs on both gaining and losing focus, so the crop is recomputed each time.
        Rect rect = YUVDealWith.getCrop(mImageView);
        LogUtil.d(tag, "rect:" + rect.width());
        LogUtil.d(tag, "rect:" + rect.height());
        // No crop is set until CameraManager exists and reports a resolution; a null resolution
        // returns early and also skips hintNavigation for that call.
        if (CameraManager.get() != null) {
            Point point = CameraManager.get().getCameraResolution();
            if (point == null) {
                return;
            }
//                初始化扫描框的位置及大小
            Rect corpRect = YUVDealWith.getScanningRect(mSurfaceView,rect,point);

//                将扫描框设置进来
            mPribeRioCodeManager.setCorpRect(corpRect);
        }
        hintNavigation();
    }

    //    播放声音=============end=====================================================

    /**
     * 提示蓝牙已断开
     *
     * @param message 提示的内容
     */
    private void bluetoothDropped(String message) {
        // Each call builds a new dialog, so repeated disconnect events stack separate dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Empty hook that subclasses may override; it runs in onCreate and at the end of
     * onWindowFocusChanged.
     */
    protected void hintNavigation() {
    }
}
