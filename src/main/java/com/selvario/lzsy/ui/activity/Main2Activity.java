/*
 * Drives a camera scanning screen that switches between three modes (tracing,
 * authenticIdentification and qr) and turns scan results from the view model into beeps,
 * vibration, hints, a progress gauge and a jump to ScanResultsActivity. Clicks only ask the view
 * model for a mode, and the LiveData observers registered in dataObserver react by restyling the
 * masks, icons, switch button and marquees. Two hint flags share the hint TextView with the two
 * marquees: a long hint stays until network or scan state arrives, while an auto-reset hint clears
 * itself after three seconds. onStop halts scanning, the countdowns and the flashlight state, and
 * onDestroy releases the listener, receiver and sound player that onCreate set up.
 */
package com.selvario.lzsy.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvario.lzsy.NetState;
import com.selvario.lzsy.NetworkChangeReceiver;
import com.selvario.lzsy.R;
import com.selvario.lzsy.ScanCodeShowInfo;
import com.selvario.lzsy.ScanResultsActivity;
import com.selvario.lzsy.Vibrate;
import com.selvario.lzsy.Vioce;
import com.selvario.lzsy.accelerograph.AcceleratorAccelerographView;
import com.selvario.lzsy.marquee.MarqueeView;
import com.selvario.lzsy.utils.LogUtil;
import com.priberio.lib.decode.camera.configuration.CameraConfiguration;
import com.priberio.lib.decode.camera.view.AutoFitTextureView;
import com.priberio.lib.decode.code.CrudeCodeDispose;
import com.priberio.lib.decode.code.model.CodeDrawingInfo;
import com.priberio.lib.decode.code.model.ScanType;
import com.priberio.lib.decode.configuration.Constants;
import com.priberio.lib.decode.scan.model.ScanInfo;
import com.priberio.lib.decode.scan.result.test.TestInfo;
import com.priberio.lib.decode.utils.CodeParamsUtils;
import com.priberio.lib.decode.utils.ToastUtil;
import com.priberio.lib.event.LiveBus;
import com.priberio.lib.location.LocationInfo;

import java.io.File;

/**
 * The generic argument fixes the type of mViewModel; mViewModel, mContext, tag and activityJumps
 * are not declared here and come from the base class.
 */
public class Main2Activity extends AbsActivity<MainViewModel> {


    @BindView(R.id.home_av)
    AcceleratorAccelerographView mAccelerographView;

    @BindView(R.id.autoFitTextureView)
    AutoFitTextureView mAutoFitTextureView;
    @BindView(R.id.home_tv_hint)
    TextView mTvHint;
    /**
     * True while an auto-reset hint from showHintAutoReset is on screen, so a second delayed reset
     * is not queued until the first one runs.
     */
    private boolean mIshowHinted;
    //跑马灯
    @BindView(R.id.home_marrquee_view)
    MarqueeView mQccMarqueeView;
    @BindView(R.id.home_marrquee_view_qr)
    MarqueeView mQrMarqueeView;
    //闪光灯
    @BindView(R.id.home_iv_flashlight)
    ImageView mIvFlashLight;
    //左边遮罩
    @BindView(R.id.home_iv_left_mask)
    ImageView mIvLeftMask;
    //右边遮罩
    @BindView(R.id.home_iv_right_mask)
    ImageView mIvRightMask;
    // 扫码框
    @BindView(R.id.home_iv_qr_capture)
    ImageView mIvQrCapture;
    @BindView(R.id.home_iv_source)
    ImageView mIvSource;
    @BindView(R.id.home_iv_authentic)
    ImageView mIvAuthentic;
    @BindView(R.id.home_btn_qr_swtich)
    Button mBtnQrSwtich;
    /**
     * Created and registered in registerNetReceiver during onCreate and unregistered in onDestroy,
     * so its lifetime matches the activity.
     */
    NetworkChangeReceiver mNetworkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs after the layout is set, and the voice and vibrate helpers it creates must
        // exist before any result observer fires.
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.layout_scan);
        init();
    }

    @Override
    protected void onResume() {
        // Each resume asks for the compatibility check again. Its answer arrives through
        // getCompatibilityInfo, whose observer decides whether scanning starts.
        super.onResume();
        mViewModel.checkPhoneCompatibility();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Stops scanning and both countdowns so nothing keeps running while the screen is hidden.
        // The flashlight flag and icon go back to off, so the next click turns the flashlight on.
        super.onStop();
        LogUtil.w(tag, "onStop");
        //关闭所有定时器
        mViewModel.stopScan();
        mViewModel.stopCleatState();
        mViewModel.cancel60CountDown();
        mViewModel.cancel30CountDown();
        resetSwitch();
        flashLightSwitchIc(false);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the scan listener, the receiver registered in
        // registerNetReceiver and the sound player built in initVioce.
        super.onDestroy();
        mViewModel.unRegisterScanListener();
        unregisterReceiver(mNetworkChangeReceiver);
        vioce.onDestroy();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The gauge's finish listener is the only path from a qcc success to the results screen.
        // It reads qccResultAuthenticOkInfo, so that field must be set before
        // mAccelerographView.finish is called.
        super.initViews(savedInstanceState);
        //设置防伪辩识完成监听
        mAccelerographView.setFinishListener(new AcceleratorAccelerographView.FinishListent() {
            @Override
            public void finish() {
                LogUtil.i(tag, "鉴伪完成");
                //跳转到扫描结果
                jumpScanResultsActivity(qccResultAuthenticOkInfo);
            }
        });
    }


    /**
     * 初始化
     */
    private void init() {
        mViewModel.init();
        registerNetReceiver();
        initVioce();
    }

    /**
     * 初始化发音
     */
    private void initVioce() {
        // Both helpers are used by the qr and qcc result observers to beep and vibrate on a
        // successful scan.
        vioce = new Vioce(this);
        vioce.initBeepSound();
        vibrate = new Vibrate(mContext);
    }


    /**
     * 设置网络状态变化
     */
    private void registerNetReceiver() {
        // Listens for general connectivity changes plus the Wi-Fi enabled state and the Wi-Fi
        // connection state, so the receiver hears about both kinds of transition.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    /**
     * 二维码扫描模式风格调整
     */
    private void qrScanModelStyle() {
        // QR mode shows the side masks and the capture frame and hides the gauge.
        // qccScanModelStyle is its exact inverse, and the scan type observer calls one of the two
        // on every mode change.
        mIvLeftMask.setVisibility(View.VISIBLE);
        mIvRightMask.setVisibility(View.VISIBLE);
        mIvQrCapture.setVisibility(View.VISIBLE);
        //隐藏业务页面
        mAccelerographView.setVisibility(View.INVISIBLE);

    }

    /**
     * 取消二维码模式风格
     */
    private void qccScanModelStyle() {
        mIvLeftMask.setVisibility(View.INVISIBLE);
        mIvRightMask.setVisibility(View.INVISIBLE);
        mIvQrCapture.setVisibility(View.INVISIBLE);
        //显示业务页面
        mAccelerographView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置溯源图标
     */
    private void setTracingStyle() {
        // Tracing keeps the switch button visible with a label offering qr, and puts the gauge
        // back to its default look.
        mIvSource.setImageResource(R.mipmap.ic_tracing_selected);
        mIvAuthentic.setImageResource(R.mipmap.ic_authentic_identification_defalut);
        mBtnQrSwtich.setText("切换为二维码/条码溯源");
        mBtnQrSwtich.setVisibility(View.VISIBLE);
        //重置防伪区域Ui
        mAccelerographView.defaultStyle();

    }

    /**
     * 设置防伪辨识图标
     */
    private void setAuthenticIdentificationStyle() {
        // Authentication hides the mode switch button and starts the gauge's refuel animation.
        // Progress then comes from ok_scan_resulted results through setGears.
        mIvSource.setImageResource(R.mipmap.ic_tracing_defalut);
        mIvAuthentic.setImageResource(R.mipmap.ic_authentic_identification_selected);
        mBtnQrSwtich.setVisibility(View.INVISIBLE);
        mAccelerographView.startRefuel();
    }

    /**
     * 设置为二维码
     */
    private void setQrStyle() {
        // Uses the same icon pair as tracing; only the button label differs.
        mIvSource.setImageResource(R.mipmap.ic_tracing_selected);
        mIvAuthentic.setImageResource(R.mipmap.ic_authentic_identification_defalut);
        mBtnQrSwtich.setVisibility(View.VISIBLE);
        mBtnQrSwtich.setText("切换至量子云码");
    }

    @Override
    protected void dataObserver() {

        //监听兼容性
        mViewModel.getCompatibilityInfo().observe(this, new Observer<PhoneCompatibility>() {
            @Override
            public void onChanged(@Nullable PhoneCompatibility compatibility) {
                // A network error takes precedence over the compatibility result, and only a
                // compatible phone starts the camera scan on the texture view. On an incompatible
                // phone the preview is hidden and a long hint stays until network or scan state
                // clears it.
                if ((compatibility.isNetError())) {
                    showHint( "网络异常");
                } else {
                    if (compatibility.isCompatibility()) {
                        //开启扫描
                        mViewModel.statScan(Main2Activity.this, mAutoFitTextureView);
                    } else {
                        mAutoFitTextureView.setVisibility(View.INVISIBLE);
                        showHint( "手机不兼容");
                    }
                }

            }
        });

        //监听跑马灯更新
        mViewModel.getMarqueeData().observe(this, new Observer<MarqueeViewInfo>() {
            @Override
            public void onChanged(@Nullable MarqueeViewInfo info) {
                //初始化
                if (info.isIsfrist()) {
                    // The first update only loads the text lists into both marquees; visibility is
                    // handled by later updates.
                    mQrMarqueeView.startWithList(info.getQrMarqueeViewInfo());
                    mQccMarqueeView.startWithList(info.getQccMarqueeViewInfo());
                } else {
                    //跑马灯状态
                    int marqueeState = info.getMarqueeState();
                    //提示状态不执行
                    if (mIsShowLongHinted) {
                        return;
                    }
                    // State 1 shows the qcc marquee and state 2 the qr marquee; any other value
                    // leaves visibility as it is.
                    if (marqueeState == 1) {
                        mQrMarqueeView.setVisibility(View.INVISIBLE);
                        mQccMarqueeView.setVisibility(View.VISIBLE);
                    } else if (marqueeState == 2) {
                        mQccMarqueeView.setVisibility(View.INVISIBLE);
                        mQrMarqueeView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });


        //监听扫码模式
        mViewModel.getScanTypeData().observe(this, new Observer<ScanType>() {
            @Override
            public void onChanged(@Nullable ScanType scanType) {
                LogUtil.d(tag, "----------------getScanTypeData-ScanType" + scanType.name() + "---------------------------");

                //更新扫码计时器
                mViewModel.reset60Countdown();
                //停止30秒计时
                mViewModel.cancel30CountDown();
                // Each mode applies the area style first and then the icon style. Tracing and
                // authentication push qcc marquee hint 0, and qr pushes qr marquee hint 1.
                switch (scanType) {
                    //溯源
                    case tracing:
                        LogUtil.i(tag, "扫码模式状态:tracing");
                        qccScanModelStyle();
                        setQccMarqueeHint(0);
                        setTracingStyle();
                        break;
                    //防伪辩识
                    case authenticIdentification:
                        LogUtil.i(tag, "扫码模式状态:authenticIdentification");
                        qccScanModelStyle();
                        setQccMarqueeHint(0);
                        setAuthenticIdentificationStyle();
                        break;
                    case qr:
                        LogUtil.i(tag, "扫码模式状态:qr");
                        qrScanModelStyle();
                        setQrStyle();
                        setQrMarqueeHint(1);
                        break;
                }
            }
        });

        mViewModel.getLoactionInfoData().observe(this, new Observer<LocationInfo>() {
            @Override
            public void onChanged(@Nullable LocationInfo info) {
                // The location is only stored back into the view model; nothing on screen changes
                // here.
                mViewModel.setLocationInfo(info);
                LogUtil.w(tag, "定位");
            }
        });



        //监听二维码结果
        mViewModel.getQrResultStateData().observe(this, new Observer<QrResultInfo>() {
            @Override
            public void onChanged(@Nullable QrResultInfo info) {
                QrResultState qrResultState = info.getQrResultState();
                String result = info.getResult();
                // On ok the result text goes to the results screen unchanged; on error it is shown
                // as a toast. Other states are ignored.
                switch (qrResultState) {
                    case ok:
                        //播放提示音
                        vioce.playBeepSoundAndVibrate();
                        //震动
                        vibrate.startVibrate();
                        LogUtil.i(tag, "qrIp:" + result);
                        jumpScanResultsActivity(info);
                        break;
                    case error:
                        ToastUtil.show(mContext, result);
                }
            }
        });
        //监听量子云码结果
        mViewModel.getQccResultInfoData().observe(this, mQccResultInfoObserver);
        //监听网络状态
        mViewModel.getNetStateInfo().observe(this, new Observer<NetState>() {
            @Override
            public void onChanged(@Nullable NetState netState) {
                // Regaining the network clears the long hint and shows the marquee for the current
                // mode. It then starts the compatibility check only if none has completed and none
                // is running, so a check is never started twice. When there is no network this
                // observer does nothing.
                if (netState.isHaveNet()) {
                    mIsShowLongHinted = false;
                    showMaqueeView();
                    if ((mViewModel.getIsCheckCompatibilityed()) || (mViewModel.getInChecking())) {
                        return;
                    } else {
                        mViewModel.checkPhoneCompatibility();
                    }
                }
            }
        });
        //监听扫描状态
        mViewModel.getScanInfo().observe(this, new Observer<ScanInfo>() {
            @Override
            public void onChanged(@Nullable ScanInfo lScanInfo) {
                // Any scan state update counts as recovery: it drops the long-hint flag and
                // restores the marquee.
                mIsShowLongHinted = false;
                showMaqueeView();
            }
        });
        //监听扫码区域ui
        mViewModel.getDataScanType().observe(this, new Observer<ScanType>() {
            @Override
            public void onChanged(@Nullable ScanType scanType) {
                // Tracing and qr reset the scan model state before setting the type.
                // Authentication sets the type without a reset, so the existing state is kept.
                switch (scanType) {
                    case tracing:
                        mViewModel.resetScanModelState();
                        mViewModel.setScanType(ScanType.tracing);
                        break;
                    case authenticIdentification:
                        LogUtil.i(tag, "扫码模式状态:authenticIdentification");
                        mViewModel.setScanType(ScanType.authenticIdentification);
                        break;
                    case qr:
                        LogUtil.e(tag, "扫码模式状态:qr");
                        mViewModel.resetScanModelState();
                        mViewModel.setScanType(ScanType.qr);
                        break;
                }
            }
        });
    }

    private Observer<QccResultInfo> mQccResultInfoObserver = new Observer<QccResultInfo>() {
        @Override
        public void onChanged(@Nullable QccResultInfo info) {
            // Results are split by mode. Tracing reacts only to ok, error_s_a and error_key, and
            // every other mode is handled as authentication.
            ScanType scanType = info.getScanType();
            QccResultState qccResultState = info.getQccResultState();
            String result = info.getResult();
            if (scanType == ScanType.tracing) {
                //溯源
                switch (qccResultState) {
                    case ok:  //国标
                        vibrate.startVibrate();
                        //播放提示音
                        vioce.playBeepSoundAndVibrate();
                        // Stored before finish so that the gauge's finish listener can pass it to
                        // jumpScanResultsActivity.
                        qccResultAuthenticOkInfo = info;
                        mAccelerographView.finish(ScanType.tracing);
                        LogUtil.i(tag, "溯源成功");
                        break;
                    // error_s_a takes the same success path as ok, so both reach the results
                    // screen.
                    case error_s_a: //非国标
                        vibrate.startVibrate();
                        //播放提示音
                        vioce.playBeepSoundAndVibrate();
                        qccResultAuthenticOkInfo = info;
                        mAccelerographView.finish(ScanType.tracing);
                        break;
                    //获取密钥失败；重新获取密钥
                    case error_key:
                        // Shows the message as a long hint and asks the view model for
                        // authorization again.
                        showHint(result);
                        mViewModel.getSDKAuthorization();
                        break;
                }
            } else {
                //防伪辩识
                switch (qccResultState) {
                    //加油
                    case ok_scan_resulted:
                        // Moves the gauge to the reported gear and percentage while authentication
                        // continues.
                        CodeFigureInfo codeFigureInfo = info.getCodeFigureInfo();
                        LogUtil.i(tag, "加油");
                        mAccelerographView.setGears(codeFigureInfo.getGears(), codeFigureInfo.getPercent());
                        break;
                    //辨伪完成
                    case ok:
                        vibrate.startVibrate();
                        //播放提示音
                        vioce.playBeepSoundAndVibrate();
                        LogUtil.i(tag, "鉴伪成功");
                        qccResultAuthenticOkInfo = info;
                        mAccelerographView.finish(ScanType.authenticIdentification);
                        break;
                    //发现溯源码自动切换到溯源模式
                    case error_a_s:
                        // The auto-reset hint clears after three seconds while the mode switches
                        // to tracing.
                        showHintAutoReset("发现溯源码；自动切换到溯源模式 ,重新扫描");
                        mViewModel.setScanModel(ScanType.tracing);
                        break;
                    //网络不通
                    case error_net:
                        // A long hint, cleared when network state reports a connection or when any
                        // scan state arrives.
                        showHint("网络不通，请检测网络设置");
                        break;
                    //获取密钥失败；重新获取密钥
                    case error_key:
                        showHint(result);
                        mViewModel.getSDKAuthorization();
                        break;
                    //量子平台返回结果错误
                    case error_scan_server:
                        // Server and risk-control messages use the result text itself and clear
                        // themselves after three seconds.
                        showHintAutoReset(result);
                        break;
                    //风控提示
                    case copy_code:
                        showHintAutoReset(result);
                        break;
                    // Acted on only in test mode, inside setTestInfo.
                    case test_info:
                        setTestInfo(info.getTestInfo());
                        break;
                }

            }
        }
    };
    /**
     * The last qcc success, read by the gauge finish listener. It keeps its previous value until
     * the next ok or error_s_a.
     */
    private QccResultInfo qccResultAuthenticOkInfo;

    /**
     * True while a long hint from showHint is up; meanwhile the marquee observer skips its
     * visibility changes.
     */
    private boolean mIsShowLongHinted = false;


    /**
     * The requested flashlight state, toggled by flashLightSwitch and forced off in onStop.
     */
    private boolean mIsSwitch = false;

    private boolean isWindowAnimatoring = false;


    /**
     * 跳转到扫描结果
     *
     * @param info
     */
    private void jumpScanResultsActivity(QccResultInfo info) {
        if (isTest()) {
            mViewModel.decodeResult();
        } else {
            ScanCodeShowInfo lScanCodeShowInfo = new ScanCodeShowInfo();
            String ip = "http://" + info.getResult();
            lScanCodeShowInfo.setIp(ip);
            lScanCodeShowInfo.setScanType(info.getScanType());
            LiveBus.getDefault().postStickyEvent("key_activity_web_scan_info", lScanCodeShowInfo);
            Intent intent = new Intent(mContext, ScanResultsActivity.class);
            activityJumps(intent);
        }
    }

    /**
     * 跳转到扫描结果
     *
     * @param info
     */
    private void jumpScanResultsActivity(QrResultInfo info) {
        // Unlike the qcc path, the qr result is used as the address with no prefix and no
        // test-mode branch, and the type is fixed to qr.
        ScanCodeShowInfo lScanCodeShowInfo = new ScanCodeShowInfo();
        LogUtil.i(tag, "qrIp:" + info.getResult());
        lScanCodeShowInfo.setIp(info.getResult());
        lScanCodeShowInfo.setScanType(ScanType.qr);
        LiveBus.getDefault().postStickyEvent("key_activity_web_scan_info", lScanCodeShowInfo);
        Intent intent = new Intent(mContext, ScanResultsActivity.class);
        activityJumps(intent);
    }



    private void showMaqueeView() {

        // Hides the hint and shows the marquee for the current mode; the other marquee's
        // visibility is left as it was.
        ScanType scanModel = mViewModel.getScanModel();

        mTvHint.setVisibility(View.INVISIBLE);

        if (ScanType.qr == scanModel) {
            mQrMarqueeView.setVisibility(View.VISIBLE);
        } else {
            mQccMarqueeView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Created in initVioce and started on every successful qr or qcc result.
     */
    Vibrate vibrate;

    /**
     * 展示提示,自动重置
     *
     * @param hint
     */
    private void showHintAutoReset(String hint) {
        // The text is updated before the guard, so a second call within three seconds replaces the
        // message but queues no new reset. The first runnable still clears it three seconds after
        // the first call.
        mTvHint.setText(hint);
        if (mIshowHinted) {
            return;
        }
        mIshowHinted = true;
        mQccMarqueeView.setVisibility(View.INVISIBLE);
        mQrMarqueeView.setVisibility(View.INVISIBLE);
        mTvHint.setVisibility(View.VISIBLE);

        // After 3000 ms the flag is cleared and showMaqueeView hides the hint again.
        mTvHint.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIshowHinted = false;
                showMaqueeView();
            }
        }, 3000);

    }

    /**
     * 提示信息
     *
     * @param hint
     */
    private void showHint(String hint) {
        // As in showHintAutoReset, the text always changes. Nothing here removes this hint on a
        // timer; the network-state and scan-info observers clear the flag and hide it.
        mTvHint.setText(hint);
        if (mIsShowLongHinted) {
            return;
        }
        mIsShowLongHinted = true;
        mQccMarqueeView.setVisibility(View.INVISIBLE);
        mQrMarqueeView.setVisibility(View.INVISIBLE);

        mTvHint.setVisibility(View.VISIBLE);

    }

    @OnClick({R.id.home_iv_flashlight, R.id.home_iv_source, R.id.home_iv_authentic, R.id.home_btn_qr_swtich})
    void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.home_btn_qr_swtich:
                mViewModel.setScanModel(ScanType.qr);
                break;
            case R.id.home_iv_source:
                mViewModel.setScanModel(ScanType.tracing);
                break;
            case R.id.home_iv_authentic:
                mViewModel.setScanModel(ScanType.authenticIdentification);
                break;
            case R.id.home_iv_flashlight:
                flashLightSwitch();
                break;
        }
    }

    /**
     * 闪光灯
     */
    private void flashLightSwitch() {
        // Flips the flag, then updates the icon and sends the same state to the view model so the
        // two stay in step. Starting from off, one click gives true to both.
        if (mIsSwitch) {
            mIsSwitch = false;
        } else {
            mIsSwitch = true;
        }
        flashLightSwitchIc(mIsSwitch);
        mViewModel.setflashLightSwitch(mIsSwitch);
    }

    private void resetSwitch() {
        mIsSwitch = false;
    }

    /**
     * 闪光灯图标
     *
     * @param isOpen
     */
    private void flashLightSwitchIc(boolean isOpen) {
        if (isOpen == false) {
            mIvFlashLight.setImageResource(R.mipmap.ic_flashlight_close);
        } else {
            mIvFlashLight.setImageResource(R.mipmap.ic_flashlight_open);
        }
    }


    /**
     * 设置量子跑马灯
     *
     * @param state
     */
    private void setQccMarqueeHint(int state) {
        // Forwards the number unchanged; the scan type observer passes 0 here.
        mViewModel.setQccMarqueeHint(state);

    }

    private void setQrMarqueeHint(int state) {
        // Forwards the number unchanged; qr mode passes 1.
        mViewModel.setQrMarqueeHint(state);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether gaining or losing focus, and gives the view model
        // the capture image view and the texture view each time.
        super.onWindowFocusChanged(hasFocus);
        ImageView ivPreview = findViewById(R.id.iv_capture);
        LogUtil.i(tag, "onWindowFocusChanged");
        mViewModel.setPerviewAssist(ivPreview, mAutoFitTextureView);
    }

    private long mFirstTime = 0;


    /**
     * 设置状态
     */
    private void setStatus() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a popup is showing, super is skipped, so no view in this window receives the
        // touch.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return false;//设置控件不响应事件
        }
        return super.dispatchTouchEvent(ev);
    }

    private PopupWindow mPopupWindow;

    private void setTestInfo(TestInfo info) {
        // Ignored unless Constants.Test.isTest is on. The first test result hides and stops both
        // marquees; isFisetTest then stays false, so later results skip that step.
        if (isTest()) {

            if (isFisetTest) {
                mQrMarqueeView.setVisibility(View.INVISIBLE);
                mQccMarqueeView.setVisibility(View.INVISIBLE);

                mQccMarqueeView.stop();
                mQrMarqueeView.stop();
            }
            isFisetTest = false;
            String decodeState = info.getDecodeState();
            int maxSize = info.getMaxSize();
            int minSize = info.getMinSize();
            int picQuality = info.getPicQuality();
            String spacingint = info.getSpacingint();

            String testInfo = " decodeState:" + decodeState +
                    "\n maxSize:" + maxSize +
                    "\n minSize:" + minSize +
                    "\n picQuality:" + picQuality +
                    "\n libPicQuality:" + info.getLibPicQuality() +
                    "\n spacingint:" + spacingint +
                    "\n maxDotSpacing:" + info.getMaxDotSpacing() +
                    "\n minDotSpacing:" + info.getMinDotSpacing() +
                    "\n minDrawingQuality:" + info.getMinDrawingQuality() +
                    "\n code:" + info.getCodeValue() +
                    "\n decodeTime:" + info.getDecodeTeim() +
                    "\n\n";

            boolean isWriteTextInfo = Constants.Test.isWriteTextInfo;
            // Records this result's statistics, then asks CodeParamsUtils to upload what it has
            // collected.
            uploadTestInfo(info);

            CodeParamsUtils.getInstance().uploadData();
        }
    }

    private void uploadTestInfo(TestInfo info) {
        // Decodes the code value into drawing info to get vid and cid. These are sent with the
        // decode state, spacing, library picture quality, phone brand, OS version, model and the
        // camera API in use: 2 when Camera2 is active, otherwise 1.
        CodeDrawingInfo codeDrawingInfoForMarking = CrudeCodeDispose.getCodeDrawingInfoForMarking(info.getCodeValue());
        CodeParamsUtils.getInstance().countCodeInfo(
                codeDrawingInfoForMarking.getCode().getVid(),
                codeDrawingInfoForMarking.getCode().getCid(),
                info.getDecodeState(),
                info.getSpacingint(),
                info.getLibPicQuality(),
                Constants.PhoneInfo.brand,
                Constants.PhoneInfo.osVersion,
                Constants.PhoneInfo.model,
                CameraConfiguration.isUseCamera2 ? 2 : 1);
    }

    /**
     * True until the first test result arrives.
     */
    private boolean isFisetTest = true;

    /**
     * The flag is read on each call, so its value at the moment of use decides.
     */
    private boolean isTest() {
        return Constants.Test.isTest;
    }

    private String testPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "priberio" + File.separator + "test";
    /**
     * Created in initVioce during onCreate and released in onDestroy.
     */
    Vioce vioce;
}
