/*
 * Drives a camera scan screen: it prepares a PriberioScanManage with app, phone and location
 * details, switches it between QR, tracing and authentic-identification decoding, and turns SDK
 * callbacks into LiveData objects for the view to observe. Call order matters: init() creates the
 * manager and schedules the 60-second timer, getScanTypeData() has to run before statScan()
 * because mode changes post to the field it creates, and statScan() registers mOnScanListener and
 * applies the current mode. Scan callbacks flow into qrResultDealWith, lzymOKDealWith or
 * lzymErrorResultClassify, which fill result objects and post them, and some paths call
 * decodeResult() to resume decoding. A server compatibility check, cached after its first answer,
 * decides whether scanning may start, and a Handler posts 30 or 60 to getTimeData() when its
 * delayed messages fire.
 */
package com.selvario.lzsy.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.selvario.lzsy.NetState;
import com.selvario.lzsy.utils.SystemUtil;
import com.priberio.lib.decode.authorization.SDKManager;
import com.priberio.lib.decode.camera.view.AutoFitTextureView;
import com.priberio.lib.decode.code.CrudeCodeDispose;
import com.priberio.lib.decode.code.model.ScanType;
import com.priberio.lib.decode.configuration.Constants;
import com.priberio.lib.decode.scan.PriberioScanManage;
import com.priberio.lib.decode.scan.listener.OnScanListener;
import com.priberio.lib.decode.scan.model.AppInfo;
import com.priberio.lib.decode.scan.model.PhoneInfo;
import com.priberio.lib.decode.scan.model.ScanInfo;
import com.priberio.lib.decode.scan.result.ScanResult;
import com.priberio.lib.event.LiveBus;
import com.priberio.lib.location.LocationInfo;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.url.NetBaseUrl;
import com.priberio.lib.utils.log.LogUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainViewModel extends BaseViewModel<MainRepository> {

    /**
     * Static, so the chosen mode is shared by every instance of this class; statScan re-applies it
     * to the SDK each time a scan starts.
     */
    private static ScanType mScanType = ScanType.tracing;   //当前扫描模式
    /**
     * Last mode applied to the SDK; setScanModel returns early when a tracing or authentic request
     * equals it, and null lets the next request through.
     */
    private ScanType mOldScanType;  //记录上一次的
    /**
     * Last value passed to setQccMarqueeHint or setQrMarqueeHint; it starts at 3 so the first call
     * with 1 or 2 is never dropped as a repeat.
     */
    private int mOldMarqueeState = 3;
    private LocationInfo mLocationInfo;
    /**
     * True once the server answered with a non-zero code; statScan then returns without starting.
     */
    private boolean mNoIsPhoneCompatibility;
    /**
     * Set only when the server responds, not on a network error, so a failed check is retried on
     * the next call.
     */
    private boolean mIsCheckCompatibilityed;
    /**
     * True while a compatibility request is in flight; it is also set briefly while a cached
     * verdict is replayed.
     */
    private boolean mIsChecking;
    private MutableLiveData<ScanType> mDataScanType;//状态切换
    private MutableLiveData<PhoneCompatibility> mCompatibilityData;
    private MutableLiveData<QrResultInfo> mQrResultStateData;
    private MutableLiveData<QccResultInfo> mQccResultInfoData;
    private MutableLiveData<MarqueeViewInfo> mMarrqueeDate;
    private MutableLiveData<Integer> mTiemData;
    private Context mContext;
    private PriberioScanManage mPriberioScanManage;
    /**
     * Routes SDK callbacks: Priberio success, QR results, and every non-success state to the error
     * classifier.
     */
    private OnScanListener mOnScanListener = new OnScanListener() {
        @Override
        public void onScanPriberio(ScanResult result) {
            lzymOKDealWith(result);
        }

        @Override
        public void onScanQr(ScanResult result) {
            qrResultDealWith(result);
        }

        @Override
        public void onError(ScanResult result) {
            lzymErrorResultClassify(result);
        }
    };


    /**
     * Keeps the application context rather than an activity, and every SystemUtil and SDKManager
     * call below uses it.
     */
    public MainViewModel(@NonNull Application application) {
        super(application);
        this.mContext = application.getApplicationContext();
    }


    /**
     * Toggle for QR selection: false means the next qr request enters QR mode, true means it goes
     * back to tracing.
     */
    private boolean mIsQrModel = false;     //是否是QR模式

    //设置全局模式
    public void setScanType(ScanType scanType) {
        // Writes only the shared mode; nothing reaches the SDK until statScan reads it.
        mScanType = scanType;
    }


    /**
     * Must run before any method that touches mPriberioScanManage; those dereference it without a
     * null check.
     */
    public void init() {
        // Authorization is requested before the manager exists; getAppInfo later reads the SDK key
        // from the same SDKManager.
        getSDKAuthorization();
        initMarqueeHint();
        initPriberioScanManage();
        // The 60-second timer starts here, once per init() call.
        send60CountDown();
    }

    //-----------------------------------------------------获取当前SDK:
    private PriberioScanManage initPriberioScanManage() {
        // Created once and reused, so repeated init() calls keep the same manager.
        if (mPriberioScanManage == null) {
            mPriberioScanManage = new PriberioScanManage();
        }
        return mPriberioScanManage;
    }

    //-----------------------------------------------------配置SDK信息

    private void initPriberioScan() {
        // Runs on every statScan: the manager is initialised again, mOnScanListener is registered
        // again, and location and app/phone details are pushed each time a scan starts.
        mPriberioScanManage.init();
        mPriberioScanManage.registerScanListener(mOnScanListener);
        setPriberioScanManageLocation();
        setPriberioScanManageInfo();
    }

    public void setPriberioScanManageLocation() {
        LocationInfo locationInfo = getLocation();
        // The location handed in through setLocationInfo wins; LocationInfoUtil is only a
        // fallback, and with neither the SDK keeps whatever location it had.
        if (locationInfo == null) locationInfo = LocationInfoUtil.getLocationInfo();
        if (locationInfo == null) return;
        String address = locationInfo.getAddr();
        String lat = locationInfo.getLatitude();
        String lon = locationInfo.getLongtitude();
        // Coordinates arrive as strings and are parsed here, so a non-numeric value makes
        // Double.parseDouble throw; the SDK call takes longitude before latitude.
        mPriberioScanManage.setLocationDetails(Double.parseDouble(lon), Double.parseDouble(lat), address);
    }


    public void setPerviewAssist(ImageView imgAssits, AutoFitTextureView autoFitTextureView) {
        mPriberioScanManage.setPreviewAssist(imgAssits, autoFitTextureView);
    }

    public void setPriberioScanManageInfo() {
        mPriberioScanManage.setAppInfo(getAppInfo());
        mPriberioScanManage.setPhoneInfo(getPhoneInfo());
    }

    public AppInfo getAppInfo() {
        AppInfo appInfo = new AppInfo();
        // A trailing underscore is appended to the language code, for example zh becomes zh_.
        String langString = SystemUtil.getSystemtLanguage(mContext) + "_";

        appInfo.setLang(langString);
        appInfo.setPackagename(SystemUtil.getPackageName(mContext));
        // The key is read from SDKManager on every call rather than cached here.
        String key = getSDKKey();
        appInfo.setSunkey(key);
        return appInfo;
    }

    public PhoneInfo getPhoneInfo() {
        // A fresh PhoneInfo is built per call; qrResultDealWith reads model, IMEI and OS version
        // from it for server links.
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setImei(SystemUtil.getImei(mContext));
        phoneInfo.setBrand(SystemUtil.getBrand());
        phoneInfo.setModel(SystemUtil.getModel());
        phoneInfo.setOstype("0");
        phoneInfo.setOsVersion(SystemUtil.getSystemVersion());
        return phoneInfo;
    }


    //机型检测
    public boolean getIsCheckCompatibilityed() {
        return mIsCheckCompatibilityed;
    }

    public boolean getInChecking() {
        return mIsChecking;
    }

    /**
     * Publishes a compatibility verdict on getCompatibilityInfo(): a cached one after the first
     * server answer, otherwise one from the repository callback.
     */
    public void checkPhoneCompatibility() {
        //判断网络
        if (!SystemUtil.isNetOk(mContext)) return;
        // Without a network the method has already returned, posting nothing and leaving
        // mIsChecking as it was.
        mIsChecking = true;
        // Replays the remembered verdict synchronously instead of asking the server again;
        // mNoIsPhoneCompatibility true yields compatibility false.
        if (mIsCheckCompatibilityed) {
            if (mNoIsPhoneCompatibility) {
                PhoneCompatibility data = new PhoneCompatibility();
                data.setCompatibility(false);
                getCompatibilityInfo().setValue(data);
            } else {
                PhoneCompatibility data = new PhoneCompatibility();
                data.setCompatibility(true);
                getCompatibilityInfo().setValue(data);
            }
            mIsChecking = false;
            return;
        }
        // Unlike getPhoneInfo(), this request carries no OS version.
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setImei(SystemUtil.getImei(mContext));
        phoneInfo.setBrand(SystemUtil.getBrand());
        phoneInfo.setModel(SystemUtil.getModel());
        phoneInfo.setOstype("0");
        mRepository.chekPhoneCompatibility(new NetCallback() {
            @Override
            public void onResponse(String data) {
                mIsChecking = false;
                // Any parsed response, compatible or not, is cached; only onError leaves the check
                // to be repeated.
                mIsCheckCompatibilityed = true;
                PhoneCompatibility info = JSON.parseObject(data, PhoneCompatibility.class);
                // Code 0 means compatible; every other code marks the phone incompatible, which
                // makes statScan return early from then on.
                if (info.getCode() == 0) {
                    info.setCompatibility(true);
                    getCompatibilityInfo().setValue(info);
                    mNoIsPhoneCompatibility = false;
                } else {
                    info.setCompatibility(false);
                    getCompatibilityInfo().setValue(info);
                    mNoIsPhoneCompatibility = true;
                }
            }

            @Override
            public void onError(Throwable error) {
                mIsChecking = false;
                PhoneCompatibility data = new PhoneCompatibility();
                // netError lets the observer tell a failed request apart from an incompatible
                // phone, since both carry compatibility false.
                data.setNetError(true);
                data.setCompatibility(false);
                getCompatibilityInfo().setValue(data);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        }, phoneInfo);
    }


    //-----------------------------------------------------SDK操作:
    public void setflashLightSwitch(boolean flashMode) {
        mPriberioScanManage.switchFlashlight(flashMode);
    }

    /**
     * For a phone the server rejected this does nothing; otherwise it initialises the SDK, starts
     * the preview on the given view, and only then applies mScanType.
     */
    public void statScan(Activity activity, AutoFitTextureView mAutoFitTextureView) {
        if (mNoIsPhoneCompatibility) return;
        LogUtil.w(tag, "statScan");
        initPriberioScan();
        mPriberioScanManage.statScan(activity, mAutoFitTextureView);
        // Whether this changes the mode depends on mIsQrModel and mOldScanType; stopCleatState and
        // resetScanModelState prepare those before a restart.
        setScanModel(mScanType);
    }

    /**
     * Applies a requested mode to the SDK and posts it on mDataScanType, which exists only after
     * getScanTypeData() has been called.
     */
    public void setScanModel(ScanType sacnType) {

        // qr acts as a toggle: the first request enters QR, a second one in a row goes back to
        // tracing. Both branches record tracing as the previous mode, so a tracing request made
        // while in QR equals mOldScanType and returns without a change.
        if (ScanType.qr == sacnType) {
            //qr
            if (mIsQrModel) {
                //true的话,重复二维码
                mIsQrModel = false;
                mScanType = ScanType.tracing;
                mOldScanType = ScanType.tracing;
                mPriberioScanManage.setScanMode(ScanType.tracing.getValue());
                mDataScanType.postValue(ScanType.tracing);
            } else {
                //false的话,第一次二维码
                mIsQrModel = true;
                mOldScanType = ScanType.tracing;
                mScanType = ScanType.qr;
                mPriberioScanManage.setScanMode(ScanType.qr.getValue());
                mDataScanType.postValue(ScanType.qr);
            }
        } else if (ScanType.tracing == sacnType) {
            //跟踪码(量子云码)
            //上次是防伪码
            if (mScanType == ScanType.authenticIdentification) {
                // Coming from authentic mode, tracing is applied without the repeat check.
                mIsQrModel = false;
                mScanType = sacnType;
                mOldScanType = sacnType;
                mPriberioScanManage.setScanMode(ScanType.tracing.getValue());
                mDataScanType.postValue(ScanType.tracing);
            } else {
                // Same as the last applied mode, so neither the SDK nor observers receive a
                // repeat.
                if (sacnType == mOldScanType) {
                    //重复选择
                    return;
                } else {
                    mIsQrModel = false;
                    mOldScanType = sacnType;
                    mScanType = sacnType;
                    mPriberioScanManage.setScanMode(ScanType.tracing.getValue());
                    mDataScanType.postValue(ScanType.tracing);
                }
            }
        } else {
            //防伪码
            if (sacnType == mOldScanType) {
                // Any type other than qr or tracing arrives in this branch and is a no-op when
                // equal to the last applied mode.
                return;
            } else {
                mIsQrModel = false;
                mOldScanType = sacnType;
                mScanType = sacnType;
                // The SDK and observers get authenticIdentification here, while mScanType keeps
                // the type that was passed in.
                mPriberioScanManage.setScanMode(ScanType.authenticIdentification.getValue());
                mDataScanType.postValue(ScanType.authenticIdentification);
            }
        }
    }

    public ScanType getScanModel() {
        return mScanType;
    }

    public void stopScan() {
        LogUtil.w(tag, "stopScan");
        mPriberioScanManage.stopScan();
    }

    public void stopDecode() {
        mPriberioScanManage.stopDecode();
    }

    /**
     * Prepares state for the next statScan: clearing mOldScanType lets the same mode be applied
     * again, and flipping mIsQrModel makes a qr restart re-enter QR instead of toggling out.
     * Example: in QR mode the flag goes from true to false, so statScan's setScanModel(qr) takes
     * the entering branch.
     */
    public void stopCleatState(){
        mOldScanType = null;
        if(mIsQrModel){
            mIsQrModel = false;
        }else {
            mIsQrModel = true;
        }
    }
    /**
     * Unlike stopCleatState, this always leaves mIsQrModel false, so the next qr request enters QR
     * mode.
     */
    public void resetScanModelState(){
        mOldScanType = null;
        mIsQrModel = false;
    }

    /**
     * Goes through setOnScanListener, separate from mOnScanListener, which initPriberioScan
     * attaches with registerScanListener.
     */
    public void setScanListener(OnScanListener scanListener) {
        mPriberioScanManage.setOnScanListener(scanListener);
    }

    public void unRegisterScanListener() {
        // Removes mOnScanListener, which initPriberioScan registers on every statScan.
        mPriberioScanManage.unRegisterScanListerer(mOnScanListener);
    }

    public void decodeResult() {
        // Calls decodeReset; the result handlers use it to resume decoding after results that
        // should not hold the scan.
        mPriberioScanManage.decodeReset();
    }


    //-----------------------------------------------------授权:
    private String getSDKKey() {
        return SDKManager.getInstance().getSDKKey(mContext);
    }

    public void getSDKAuthorization() {
        // Skips the request when SDKManager already reports authorization.
        if (SDKManager.getInstance().isAuthorization()) return;
        SDKManager.getInstance().getSDKAuthorizaion(mContext);
    }


    //-----------------------------------------------------位置信息相关:
    private LocationInfo getLocation() {
        return mLocationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        // Stores the location for later QR links and pushes it to the SDK at once, through the
        // manager created by init().
        mLocationInfo = locationInfo;
        setPriberioScanManageLocation();
    }

    /**
     * Turns a QR decode into a QrResultInfo: empty text only resumes decoding, text without a URL
     * scheme is posted as error and decoding resumes, and URL text is posted as ok.
     */
    private void qrResultDealWith(ScanResult result) {
        //修改返回的结果：追加url
        String url = result.result;
        if (url == null || url.isEmpty()) {
            decodeResult();
            return;
        }
        if (!url.contains("http://") && !url.contains("https://")) {
            //不是url
            //错误二维码信息:
            QrResultInfo qrResultInfo = new QrResultInfo();
            qrResultInfo.setQrResultState(QrResultState.error);
            qrResultInfo.setResult(url);
            getQrResultStateData().postValue(qrResultInfo);
            //继续扫描
            decodeResult();
            return;
        } else {
            // Only links under the app's base URL get extra parameters; other URLs are posted
            // unchanged.
            if (url.startsWith(NetBaseUrl.getBaseUrl())) {
                //是服务器url
                LocationInfo locationInfo = getLocation();
                // Only the location from setLocationInfo is used here, with no LocationInfoUtil
                // fallback, so without it just the phone parameters are added.
                if (locationInfo != null) {
                    String lat = locationInfo.getLatitude();
                    String lon = locationInfo.getLongtitude();
                    String address = locationInfo.getAddr();
                    // Values are appended after & as they are, not URL-encoded; for example a
                    // server link ending in ?id=5 becomes ?id=5&lon=…&lat=…&addr=…, and the model,
                    // imei and osversion parameters follow.
                    url += "&lon=" + lon + "&lat=" + lat + "&addr=" + address;
                }
                PhoneInfo phoneInfo = getPhoneInfo();
                String model = phoneInfo.getModel();
                String imei = phoneInfo.getImei();
                String osVersion = phoneInfo.getOsVersion();
                url += "&model=" + model + "&imei=" + imei + "&osversion=" + osVersion;
            }
        }
        LogUtil.i(tag, "qrIp:" + url);
        //正常二维码信息:
        QrResultInfo qrResultInfo = new QrResultInfo();
        // The ok path does not call decodeResult(), so decoding stays stopped until something else
        // resets it.
        qrResultInfo.setQrResultState(QrResultState.ok);
        qrResultInfo.setResult(url);
        getQrResultStateData().postValue(qrResultInfo);
    }

    //跑马灯切换
    public void initMarqueeHint() {
        // Sends both hint lists once, flagged isfrist, with setValue, so this runs on the main
        // thread; later updates carry only a marqueeState.
        MarqueeViewInfo marqueeViewInfo = new MarqueeViewInfo();
        List<String> qccMarquee = new ArrayList<>();
        qccMarquee.add("请将扫描框对准量子云码");
        qccMarquee.add("当环境过暗时请打开手电筒");
        qccMarquee.add("保持手机平稳,调整扫描距离和角度");

        List<String> qrMarquee = new ArrayList<>();
        qrMarquee.add("将二维码/条码放入框内，即可自动扫描");
        qrMarquee.add("再次点击切换至量子云码");

        marqueeViewInfo.setIsfrist(true);
        marqueeViewInfo.setQccMarqueeViewInfo(qccMarquee);
        marqueeViewInfo.setQrMarqueeViewInfo(qrMarquee);
        getMarqueeData().setValue(marqueeViewInfo);

    }

    /**
     * Posts state 1 (QCC hints) unless the argument equals the last recorded state. The argument
     * only feeds that check, the posted state is always 1, and mOldMarqueeState is shared with
     * setQrMarqueeHint, so alternating calls with 1 and 2 each post.
     */
    public void setQccMarqueeHint(int cuttentMarqueeState){
        if(mOldMarqueeState == cuttentMarqueeState) return;
        mOldMarqueeState = cuttentMarqueeState;
        MarqueeViewInfo marqueeViewInfo = new MarqueeViewInfo();
        marqueeViewInfo.setMarqueeState(1);
        getMarqueeData().setValue(marqueeViewInfo);
    }

    /**
     * Counterpart of setQccMarqueeHint that always posts state 2.
     */
    public void setQrMarqueeHint(int cuttentMarqueeState){
        if(mOldMarqueeState == cuttentMarqueeState) return;
        mOldMarqueeState = cuttentMarqueeState;
        MarqueeViewInfo marqueeViewInfo = new MarqueeViewInfo();
        marqueeViewInfo.setMarqueeState(2);
        getMarqueeData().setValue(marqueeViewInfo);
    }

    /**
     * One object is mutated and sent for every Priberio result, so fields from an earlier result,
     * such as codeFigureInfo or testInfo, stay until overwritten, and observers receive the same
     * instance each time.
     */
    private QccResultInfo mQccResultInfo;

    /**
     * Maps a non-success SDK state to a QccResultState. States 2, 10001 in tracing mode, 10007 and
     * 10008 post and return without resuming decoding, 3 is ignored, and the rest reach a common
     * tail that posts and calls decodeResult().
     */
    private void lzymErrorResultClassify(ScanResult scanResult) {
        if (mQccResultInfo == null) mQccResultInfo = new QccResultInfo();
        String result = scanResult.result;
        int scanType = scanResult.scanType;
        int code = scanResult.state;
        // SDK scanType 0 is read as tracing; any other value as authentic identification.
        if (scanType == 0) {
            mQccResultInfo.setScanType(ScanType.tracing);
        } else {
            mQccResultInfo.setScanType(ScanType.authenticIdentification);
        }
        if (code != -1) {
            switch (code) {
                case 2: {
                    // Arms the 30-second timer only if it is not already armed, so a run of
                    // state-2 results schedules one message.
                    start30Countdown();
                    mQccResultInfo.setQccResultState(QccResultState.ok_scan_resulted);
                    if (mCodeFigureInfo == null) mCodeFigureInfo = new CodeFigureInfo();
                    //根据图像质量计算档位
                    int picQuality = Integer.parseInt(CrudeCodeDispose.getCodeDrawingInfoForMarking(CrudeCodeDispose.getCrudeCode(result).getMarkingString()).getCodeDrawingQuality());
                    // The gap between the drawing quality parsed from the result and
                    // Constants.ScanInfo.PIC_QUALITY picks the gear; Integer.parseInt throws if
                    // the quality text is not a whole number.
                    int picQualityConstant = Constants.ScanInfo.PIC_QUALITY;
                    int drawingQualityCha = picQuality - picQualityConstant;
                    LogUtil.i(tag,"drawingQualityCha:"+drawingQualityCha);
                    int gears;
                    // A gap of 900 or more gets a random gear from 1 to 4, and percent is set to
                    // that same number.
                    if (drawingQualityCha >= 900) {
                        gears = mRandom.nextInt(4)+1;
                        mCodeFigureInfo.setGears(gears);
                        mCodeFigureInfo.setPercent(gears);
                    } else {
                        // Worked values: a gap of 0 or less gives 59; gap 1 gives 60-(0+1)=59; gap
                        // 450 gives 60-(30+1)=29; gap 899 gives 60-(59+1)=0, so this branch yields
                        // 0 to 59 and Math.abs never changes the value.
                        if (drawingQualityCha <= 0) {
                            gears = 59;
                        } else {
                            gears = Math.abs(60 - (drawingQualityCha / 15 + 1));
                        }
                        // Percent scales gears to 100 over 60 steps and truncates: 59 gives 98, 29
                        // gives 48.
                        double percentPerGear = 100.0 / 60;
                        int percent = (int) (gears * percentPerGear);
                        mCodeFigureInfo.setPercent(percent);
                        mCodeFigureInfo.setGears(gears);
                        LogUtil.w(tag,"gears:"+gears);
                    }
                    mQccResultInfo.setCodeFigureInfo(mCodeFigureInfo);

                    mQccResultInfo.setResult(result);
                    // Sent with setValue rather than postValue, so this path runs on the main
                    // thread; decoding is not resumed here.
                    getQccResultInfoData().setValue(mQccResultInfo);
                    return;
                }
                // State 3 is dropped: nothing is posted and decoding is not reset.
                case 3: {
                    //量子云码 且 返回3: 不处理
                    return;
                }
                case 10001: {
                    // A cross-type code in authentic mode becomes error_a_s and goes through the
                    // common tail, which resumes decoding; in tracing mode error_s_a is posted and
                    // decoding stays stopped.
                    if (ScanType.authenticIdentification == mQccResultInfo.getScanType()) {
                        mQccResultInfo.setQccResultState(QccResultState.error_a_s);
                        break;
                    }
                    mQccResultInfo.setQccResultState(QccResultState.error_s_a);
                    mQccResultInfo.setResult(result);
                    getQccResultInfoData().postValue(mQccResultInfo);
                    return;
                }
                case 10002: {
                    //网络问题
                    mQccResultInfo.setQccResultState(QccResultState.error_net);
                    break;
                }
                case 10003: {
                    //校验sdkkey
                    mQccResultInfo.setQccResultState(QccResultState.error_key);
                    break;
                }
                case 10004: {
                    //位置信息问题
                    mQccResultInfo.setQccResultState(QccResultState.error_location);
                    break;
                }
                case 10005: {
                    //程序异常
                    mQccResultInfo.setQccResultState(QccResultState.error_exception);
                    break;
                }
                case 10007: {
                    //复制的码
                    mQccResultInfo.setQccResultState(QccResultState.copy_code);
                    mQccResultInfo.setResult(result);
                    getQccResultInfoData().postValue(mQccResultInfo);
                    return;
                }
                case 10008: {
                    //测试模式
                    mQccResultInfo.setTestInfo(scanResult.testInfo);
                    mQccResultInfo.setQccResultState(QccResultState.test_info);
                    getQccResultInfoData().postValue(mQccResultInfo);
                    return;
                }
                default: {
                    //程序异常
                    mQccResultInfo.setQccResultState(QccResultState.error_exception);
                    break;
                }
            }
        } else {
            // State -1 skips the switch and is reported as a server error.
            mQccResultInfo.setQccResultState(QccResultState.error_scan_server);
        }
        // Common tail for 10001 in authentic mode, 10002 to 10005, unknown codes and -1: post,
        // then resume decoding.
        mQccResultInfo.setResult(result);
        getQccResultInfoData().postValue(mQccResultInfo);
        //继续扫描
        decodeResult();
    }


    /**
     * Marks the shared result ok with the same scanType mapping and delivers it synchronously with
     * setValue; codeFigureInfo from any earlier state-2 result stays in place and decoding is not
     * resumed.
     */
    private void lzymOKDealWith(ScanResult scanResult) {
        String result = scanResult.result;
        int scanType = scanResult.scanType;
        if (mQccResultInfo == null) mQccResultInfo = new QccResultInfo();
        mQccResultInfo.setResult(result);
        mQccResultInfo.setQccResultState(QccResultState.ok);
        if (scanType == 0) {
            mQccResultInfo.setScanType(ScanType.tracing);
        } else {
            mQccResultInfo.setScanType(ScanType.authenticIdentification);
        }
        getQccResultInfoData().setValue(mQccResultInfo);
    }

    /**
     * Reused across state-2 results; its gears and percent are overwritten each time.
     */
    private CodeFigureInfo mCodeFigureInfo;

    /**
     * Source of the random gear when the quality gap is 900 or more.
     */
    private Random mRandom = new Random();
    private int mCountNumGears = 0;
    private int mZeroCountNum = 0;
    private Integer[] mGearsContainer = new Integer[3];
    /**
     * True while start30Countdown may arm the 30-second timer; cleared when it arms and set again
     * by reset30State or cancel30CountDown.
     */
    private boolean mIs30Countdown = true;

    public void start30Countdown() {
        if (!mIs30Countdown) return;
        mIs30Countdown = false;
        send30CountDown();
    }

    /**
     * Removes any pending 30 message and schedules a fresh one, leaving mIs30Countdown true, so a
     * following start30Countdown can schedule a second 30 message next to this one.
     */
    public void reset30Countdown() {
        cancel30CountDown();
        reset30State();
        send30CountDown();
    }

    public void reset30State() {
        mIs30Countdown = true;
    }

    private void send30CountDown() {
        Message message = Message.obtain();
        // what 30 is the key that cancel30CountDown removes and handleMessage matches; the delay
        // is 30000 ms.
        message.what = 30;
        mTimeHandler.sendMessageDelayed(message, 30000);
    }

    public void cancel30CountDown() {
        mTimeHandler.removeMessages(30);
        reset30State();
    }

    public void send60CountDown() {
        // Unlike the 30-second timer there is no armed flag, so each call adds another 60 message;
        // reset60Countdown removes pending ones before scheduling.
        Message message = Message.obtain();
        message.what = 60;
        mTimeHandler.sendMessageDelayed(message, 60000);
    }

    public void cancel60CountDown() {
        mTimeHandler.removeMessages(60);
    }

    public void reset60Countdown() {
        cancel60CountDown();
        send60CountDown();
    }

    //-----------------------------------------------------LiveData相关:
    public MutableLiveData<PhoneCompatibility> getCompatibilityInfo() {
        // Created on first access and returned as the same instance afterwards.
        if (mCompatibilityData == null) mCompatibilityData = new MutableLiveData<>();
        return mCompatibilityData;
    }
    //Live
    public MutableLiveData<ScanType> getScanTypeData() {
        // setScanModel posts to this field directly, so this getter has to run first to create it.
        if (mDataScanType == null) mDataScanType = new MutableLiveData<>();
        return mDataScanType;
    }

    public MutableLiveData<ScanType> getDataScanType() {
        // Separate from getScanTypeData(): a sticky LiveBus channel under key_change_scan_mode,
        // which nothing in this class posts to.
        return LiveBus.getDefault().stickySubscribe("key_change_scan_mode",ScanType.class);
    }

    public MutableLiveData<LocationInfo> getLoactionInfoData() {
        return LiveBus.getDefault().stickySubscribe("key_location", LocationInfo.class);
    }

    public MutableLiveData<ScanInfo> getScanInfo() {
        return LiveBus.getDefault().stickySubscribe("key_sdk_info", ScanInfo.class);
    }

    public MutableLiveData<QrResultInfo> getQrResultStateData() {
        if (mQrResultStateData == null) mQrResultStateData = new MutableLiveData<>();
        return mQrResultStateData;
    }

    public MutableLiveData<QccResultInfo> getQccResultInfoData() {
        if (mQccResultInfoData == null) mQccResultInfoData = new MutableLiveData<>();
        return mQccResultInfoData;
    }

    public MutableLiveData<MarqueeViewInfo> getMarqueeData() {
        if (null == mMarrqueeDate) mMarrqueeDate = new MutableLiveData<>();
        return mMarrqueeDate;
    }


    public MutableLiveData<Integer> getTimeData() {
        // Receives 30 or 60 from mTimeHandler when a countdown elapses.
        if (mTiemData == null) {
            mTiemData = new MutableLiveData<>();
        }
        return mTiemData;
    }

    public MutableLiveData<NetState> getNetStateInfo() {
        return LiveBus.getDefault().stickySubscribe("key_net_info", NetState.class);
    }

    private boolean isTest() {
        // When the SDK test flag is set, mTimeHandler drops both countdown messages.
        return Constants.Test.isTest;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates this ViewModel, and
     * handleMessage uses setValue, which LiveData allows only on the main thread.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isTest()) return;
            // Messages are told apart only by what: 30 and 60 update getTimeData(), any other
            // value is ignored.
            switch (msg.what) {
                //30秒计时
                case 30: {
                    getTimeData().setValue(30);
                    break;
                }
                //60秒计时
                case 60: {
                    getTimeData().setValue(60);
                    break;
                }
            }
        }
    };


}
