/*
 * Exposes the scanner's public entry points by combining the camera handling inherited from Scan
 * with three helpers built in the constructor: a ScanOpenerationIml for decode control, an
 * AdditionMessageManage for user, app, phone and location data, and a PreviewAssist that turns
 * view sizes into ScreenInfo. Callers register a listener, call init, then statScan. init hands
 * the current listener to initDevice, and statScan does nothing until init has set mIsInited.
 * statScan resets the decoder before opening the camera on the given TextureView, and stopScan
 * stops decoding before closing it.
 */
package com.priberio.lib.decode.scan;

import android.app.Activity;
import android.util.Log;
import android.view.TextureView;
import android.widget.ImageView;

import com.ixletra.lib.configuration.ScanConstant;
import com.priberio.lib.decode.annotation.NotProguard;
import com.priberio.lib.decode.configuration.Constants;
import com.priberio.lib.decode.decode.info.ScreenInfo;
import com.priberio.lib.decode.scan.addition.AdditionMessageManage;
import com.priberio.lib.decode.scan.addition.AdditionScatteredMessage;
import com.priberio.lib.decode.scan.assist.PreviewAssist;
import com.priberio.lib.decode.scan.listener.OnScanListener;
import com.priberio.lib.decode.scan.model.AppInfo;
import com.priberio.lib.decode.scan.model.PhoneInfo;
import com.priberio.lib.decode.scan.scaninterface.DecodeOperation;
import com.priberio.lib.utils.log.LogUtil;

@NotProguard
public class PriberioScanManage extends Scan implements DecodeOperation, AdditionScatteredMessage {

    private static final String TAG = "PriberioScanManage";
    /**
     * Set only by init and never cleared, so once true it stays true for the object's life;
     * statScan and stopScan read it.
     */
    private boolean mIsInited = false;
    private ScanOpenerationIml mScanOpenerationIml;
    private AdditionScatteredMessage mAdditionScatteredMessage;
    private OnScanListener mOnScanListener;
    private PreviewAssist mPreviewAssist;

    public PriberioScanManage() {
        mScanOpenerationIml = new ScanOpenerationIml();
        mAdditionScatteredMessage = new AdditionMessageManage();
        mPreviewAssist = new PreviewAssist();
    }

    @NotProguard
    @Override
    public void init() {
        mIsInited = true;
        // Passes whatever listener is registered at this moment, so registerScanListener should be
        // called first if initDevice needs it.
        initDevice(mOnScanListener);
    }

    @NotProguard
    @Override
    public void stopDecode() {
        if (mScanOpenerationIml != null) {
            mScanOpenerationIml.stopDecode();
        }
    }

    @NotProguard
    @Override
    public void decodeReset() {
        if (mScanOpenerationIml != null) {
            LogUtil.i(TAG, "decodeReset");
            mScanOpenerationIml.decodeReset();
        }
    }

    @NotProguard
    @Override
    public void setScreenInfo(ScreenInfo screenInfo) {
        if (mScanOpenerationIml != null) {
            mScanOpenerationIml.setScreenInfo(screenInfo);
        }
    }

    @NotProguard
    @Override
    public void statScan(Activity activity, TextureView textureView) {
        if (!mIsInited) {
            Log.e("priberio", "PriberioScanManage 未被初始化");
            return;
        }
        if (activity == null || textureView == null) {
            Log.e("priberio", "textureView或activity为null");
            return;
        }
        // The decoder is reset before every camera start, so each scan begins from the reset
        // decoder state.
        decodeReset();
        openDevice(activity, textureView);
    }

    @NotProguard
    @Override
    public void stopScan() {
        // Not being initialised is only logged here; decoding and the camera are still stopped.
        if (!mIsInited) {
            Log.e("priberio", "PriberioScanManage 未被初始化");
        }
        stopDecode();
        closeDevice();
    }

    @NotProguard
    @Override
    public void registerScanListener(OnScanListener listerer) {
        this.mOnScanListener = listerer;
        // Also hands the listener to the inherited Scan, so it takes effect at once, not only at
        // the next init.
        setOnScanListener(listerer);
    }

    @NotProguard
    @Override
    public void unRegisterScanListerer(OnScanListener listerer) {
        // The argument is ignored: the field and the camera's listener are both cleared.
        this.mOnScanListener = null;
        setOnScanListener(null);
    }

    @NotProguard
    @Override
    public boolean switchFlashlight(boolean isOn) {
        return super.switchFlashlight(isOn);
    }

    @NotProguard
    @Override
    public int setScanMode(int mode) {
        if (mScanOpenerationIml == null) {
            return mode;
        }
        // Maps 0 to tracSource, 1 to antiCounterfeiting, 2 to scanQr and 3 to qrModle(3). Any
        // other value falls back to tracSource, but the requested mode is still returned
        // unchanged.
        switch (mode) {
            case 0:
                mScanOpenerationIml.tracSource();
                break;
            case 1:
                mScanOpenerationIml.antiCounterfeiting();
                break;
            case 2:
                mScanOpenerationIml.scanQr();
                break;
            case 3:
                mScanOpenerationIml.qrModle(3);
                break;
            default:
                mScanOpenerationIml.tracSource();
                break;
        }
        return mode;
    }

    @NotProguard
    @Override
    public void setLocationDetails(double lng, double lat, String detailsAddress) {
        if (mAdditionScatteredMessage != null) {
            mAdditionScatteredMessage.setLocationDetails(lng, lat, detailsAddress);
        }
    }

    @NotProguard
    @Override
    public void setUserName(String userName) {
        if (mAdditionScatteredMessage != null) {
            mAdditionScatteredMessage.setUserName(userName);
        } else {
            // Without the helper, the name is written straight into the shared static
            // Constants.AppInfo.
            Constants.AppInfo.userName = userName;
        }
    }

    @Override
    public void setAppInfo(AppInfo appInfo) {
        mAdditionScatteredMessage.setAppInfo(appInfo);
    }

    @Override
    public void setPhoneInfo(PhoneInfo phoneInfo) {
        mAdditionScatteredMessage.setPhoneInfo(phoneInfo);
    }

    public void setPreviewAssist(ImageView mImageView, TextureView mTextureView) {
        if (mPreviewAssist == null) {
            LogUtil.i(TAG, "mPreviewAssist为空:");
            return;
        }
        LogUtil.i(TAG, "imageView的宽: " + mImageView.getWidth() + "imageView的高" + mImageView.getHeight());
        LogUtil.i(TAG, "mTextureView的宽: " + mTextureView.getWidth() + "mTextureView的高" + mTextureView.getHeight());
        // ScreenInfo is computed from the views' current sizes, which are 0 before layout, so call
        // this after both views have been measured.
        setScreenInfo(mPreviewAssist.getScreenInfo(mImageView, mTextureView));
    }

    public void setCamera(boolean isFront) {
        // Writes a process-wide static flag, so it affects every reader of
        // ScanConstant.isFrontCamera, not just this instance.
        ScanConstant.isFrontCamera = isFront;
    }

}
