/*
 * Hosts a local HTML page in a bridge web view and gives its JavaScript native features through
 * named handlers: camera scanning, flashlight, sound prompts, user and system info, stored
 * position and closing the screen. The page must call initScanView first. That handler asks for
 * the camera permission, places the preview over a screen area given in percent, and only then
 * creates the scan engine that the other scan, flash and lifecycle methods null-check and
 * otherwise skip. Decoded results come back through OnScanListener, are parsed into
 * QrCodeResultBean and pushed to the page as JSON through the "syncScanResult" handler. onResume
 * and onPause start and stop the camera scan around the page's own start and stop calls.
 */
package com.selvario.lzsy.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.selvario.lzsy.R;
import com.selvario.lzsy.base.BaseActivity;
import com.selvario.lzsy.base.baseMvp.BaseModel;
import com.selvario.lzsy.base.baseMvp.BasePresenter;
import com.selvario.lzsy.bean.FlashStatusBean;
import com.selvario.lzsy.bean.QRPositionBean;
import com.selvario.lzsy.bean.QrCodeResultBean;
import com.selvario.lzsy.bean.SetScanStatusBean;
import com.selvario.lzsy.bean.ShowScanViewBean;
import com.selvario.lzsy.bean.SwitchScanModeBean;
import com.selvario.lzsy.bean.SystemBean;
import com.selvario.lzsy.bean.VoiceBean;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.utils.LogUtil;
import com.selvario.lzsy.utils.MyToast;
import com.selvario.lzsy.utils.Mylog;
import com.selvario.lzsy.utils.SPUtils;
import com.selvario.lzsy.utils.ScreenUtils;
import com.selvario.lzsy.utils.StatusBarUtil;
import com.selvario.lzsy.utils.StringUtils;
import com.selvario.lzsy.utils.SystemUtil;
import com.ixletra.lib.DecodeManager1;
import com.ixletra.lib.code.CodeValueDispose;
import com.ixletra.lib.utils.CheckCode;
import com.priberio.lib.decode.camera.view.AutoFitTextureView;
import com.priberio.lib.decode.code.model.ScanType;
import com.priberio.lib.decode.scan.PriberioScanManage;
import com.priberio.lib.decode.scan.listener.OnScanListener;
import com.priberio.lib.decode.scan.result.ScanResult;
import com.priberio.lib.utils.sharedpreferences.SpUtil;
import com.priberio.lib.utils.sound.PlaySoundUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

import webtest.jsbridge.BridgeHandler;
import webtest.jsbridge.BridgeWebView;
import webtest.jsbridge.BridgeWebViewClient;
import webtest.jsbridge.CallBackFunction;
import webtest.jsbridge.DefaultHandler;

/**
 * The presenter and contract hooks return empty objects; all scanning and bridge work is done
 * directly in this activity.
 */
public class WebviewActivityPhone extends BaseActivity<BasePresenter, Object> {

    private static final String TAG = "WebviewActivityPhone";
    /**
     * Default text encoding given to the web view for pages that don't declare their own.
     */
    private final String CODING = "UTF-8";
    private BridgeWebView mWebView;
    private String webUrl;
    private AutoFitTextureView mTextureView;
    private ImageView imageView;
    private RxPermissions rxPermissions;
    /**
     * Scan engine; stays null until the page calls initScanView and the camera permission is
     * granted, so the handlers and lifecycle methods check it before use.
     */
    private PriberioScanManage mPriberioScanManage;
    /**
     * Created together with the engine; onScanQr uses it to decode the part of a QR text after its
     * first '='.
     */
    private DecodeManager1 mDecodeManager1;

    /**
     * Beep player built once by initBeepSound; reset to null if the raw resource can't be
     * prepared, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Gives the base class a presenter whose contract and model are both null.
     */
    @Override
    public BasePresenter getPresenterInstance() {
        return new BasePresenter() {
            @Override
            public Object getContract() {
                return null;
            }

            @Override
            public BaseModel getmmodelInstance() {
                return null;
            }
        };
    }

    @Override
    public Object getContract() {
        return null;
    }

    /**
     * Layout handed to the base activity; it must contain report_webview, capture_preview and
     * capture_crop, which initData looks up by id.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_webview_phone;
    }

    /**
     * Sets up the web view, loads the local page, registers every handler the page can call and
     * loads the prompt sounds; the camera is not started here but only after the page calls
     * initScanView.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#0a9dff"));
        webUrl = getIntent().getStringExtra("webUrl");
        mWebView = ((BridgeWebView) findViewById(R.id.report_webview));
        PlaySoundUtil.initSound(this);

        mTextureView = (AutoFitTextureView) findViewById(R.id.capture_preview);
        imageView = (ImageView) findViewById(R.id.capture_crop);
        rxPermissions = new RxPermissions(this);

        // Only logged; the preview gets its real size later from the page's coordinates.
        boolean available = mTextureView.isAvailable();
        LogUtil.i(TAG, "initData: " + available);

        // The X5 extension may be null, so the scrollbar setting is applied only when it exists.
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        // 设置是否可以与 Js 交互
        webSettings.setJavaScriptEnabled(true);
        // 设置允许 JS 弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName(CODING);
        //开启 DOM 存储功能
        webSettings.setDomStorageEnabled(true);
        //应用可以有缓存
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Database and app cache files share the app's private cache directory.
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);

        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);

        // The check matches the API level where the platform added this setting; universal access
        // from file URLs stays off even though the page itself is a file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // MyWebViewClient calls super in every override, so BridgeWebViewClient's own handling
        // stays in place for the bridge.
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        // Receives page messages that name no registered handler; myHadlerCallBack ignores them
        // and sends no reply.
        mWebView.setDefaultHandler(new myHadlerCallBack());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });

        // If loadUrl throws, the trace is printed and the transparent background on the following
        // line is skipped.
        try {
            mWebView.loadUrl("file://" + webUrl);
            LogUtil.i(TAG,"url路径:"+ "---------------"+ " file://" + webUrl);
            // Colour 0 is fully transparent ARGB.
            mWebView.setBackgroundColor(0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        /*开启二维码 接口 */
        mWebView.registerHandler("initScanView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.i(TAG,"拿到显示框的位置 "+ data);
                Gson gson = new Gson();
                final QRPositionBean qrPositionBean = gson.fromJson(data, QRPositionBean.class);
                if (qrPositionBean != null) {
                    // The camera permission is requested on every call; layout and engine setup
                    // run only when it is granted.
                    rxPermissions
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {

                                        float x = qrPositionBean.getX();
                                        float y = qrPositionBean.getY();
                                        int width = qrPositionBean.getWidth();
                                        int height = qrPositionBean.getHeight();
                                        final int mode = qrPositionBean.getMode();
                                        // Kept in the field so switchScanMode can apply it again
                                        // after changing mode.
                                        flash = qrPositionBean.getFlash();

                                        ViewGroup.MarginLayoutParams cameraFrameLayoutParams = (ViewGroup.MarginLayoutParams) mTextureView.getLayoutParams();
                                        imageView.setVisibility(View.VISIBLE);
                                        ViewGroup.MarginLayoutParams imageviewLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                                        // Example on a 1080x1920 screen with x=10, y=20, width=80,
                                        // height=30: left margin 108, top margin 384-10=374,
                                        // preview 864+10=874 by 576, crop image 864 by 576 at the
                                        // same margins.
                                        int screenWidth = ScreenUtils.getScreenWidth(WebviewActivityPhone.this);
                                        int screenHeight = ScreenUtils.getScreenHeight(WebviewActivityPhone.this);
                                        int alMargin = (int) (ScreenUtils.getScreenWidth(WebviewActivityPhone.this) * (x / 100f));
                                        int atMargin = (int) (ScreenUtils.getScreenHeight(WebviewActivityPhone.this) * (y / 100f));
                                        // The fallback params carry only the size, so no margins
                                        // are set when the view had no layout params.
                                        if (cameraFrameLayoutParams != null) {
                                            cameraFrameLayoutParams.height = (int) (screenHeight * (height * 1.0f / 100f)) ;
                                            // The preview is 10 px wider than the crop image, and
                                            // both are moved up 10 px.
                                            cameraFrameLayoutParams.width = (int) (screenWidth * (width * 1.0f / 100f)) + 10;
                                            cameraFrameLayoutParams.leftMargin = alMargin;
                                            cameraFrameLayoutParams.topMargin = atMargin - 10;
                                        } else {
                                            cameraFrameLayoutParams = new ViewGroup.MarginLayoutParams((int) (screenWidth * (width * 1.0f / 100f)) + 10, (int) (screenHeight * (height * 1.0f / 100f)));
                                        }
                                        if (imageviewLayoutParams != null) {
                                            imageviewLayoutParams.height = (int) (screenHeight * (height * 1.0f / 100f));
                                            imageviewLayoutParams.width = (int) (screenWidth * (width * 1.0f / 100f));
                                            imageviewLayoutParams.leftMargin = alMargin;
                                            imageviewLayoutParams.topMargin = atMargin - 10;
                                        } else {
                                            imageviewLayoutParams = new ViewGroup.MarginLayoutParams((int) (screenWidth * (width * 1.0f / 100f)), (int) (screenHeight * (height * 1.0f / 100f)));
                                        }
                                        mTextureView.setLayoutParams(cameraFrameLayoutParams);
                                        imageView.setLayoutParams(imageviewLayoutParams);
                                        // Engine setup waits for the next layout pass so the
                                        // texture view already has its new size; the listener
                                        // removes itself so it fires once per initScanView call.
                                        mTextureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                mTextureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                // Each call builds a fresh engine and decoder that
                                                // replace the earlier ones. It must come before
                                                // prepareScan and openLight, which do nothing while
                                                // the engine is null.
                                                initPriberioScan(mode);
                                                prepareScan();


                                                initBeepSound();

                                                openLight(flash);
                                            }
                                        });

                                    } else if (!granted) {
                                        // Denial only shows a toast; the page gets no reply.
                                        MyToast.show(MyApplication.getContext(), "您没有授权该应用读取权限，请在设置--隐私中打开授权");
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Errors from the permission request are only printed.
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        });


        /*显示/隐藏扫码框*/
        mWebView.registerHandler("showScanView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Gson gson = new Gson();
                ShowScanViewBean showScanViewBean = gson.fromJson(data, ShowScanViewBean.class);
                boolean show = showScanViewBean.isShow();
                if (show) {
                    mTextureView.setVisibility(View.VISIBLE);
                } else {
                    mTextureView.setVisibility(View.GONE);
                }


                function.onCallBack(gson.toJson(show));
            }
        });

        /*设置扫码状态*/
        mWebView.registerHandler("setScanStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Gson gson = new Gson();
                SetScanStatusBean scanStatusBean = gson.fromJson(data, SetScanStatusBean.class);
                boolean status = scanStatusBean.isStatus();
                if (status) {
                    //开启扫码
                    LogUtil.i(TAG, "开启扫码: ");
                    if (mPriberioScanManage != null) {
                        mPriberioScanManage.decodeReset();
                    }
                } else {
                    //停止扫码
                    if (mPriberioScanManage != null) {
                        LogUtil.i(TAG, "停止扫码: ");
                        mPriberioScanManage.stopDecode();
                    }
                }

                function.onCallBack(gson.toJson(status));
            }
        });
        /*设置扫码模式*/
        mWebView.registerHandler("switchScanMode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Gson gson = new Gson();
                SwitchScanModeBean scanModeBean = gson.fromJson(data, SwitchScanModeBean.class);
                String mode = scanModeBean.getMode();
                //"扫码模式 QCC(量子云码) QR(二维码)
                if (mPriberioScanManage == null) {
                    return;
                }
                if ("QCC".equals(mode)) {
                    mPriberioScanManage.setScanMode(ScanType.tracing.getValue());
                    prepareScan();
                    // Applies the flash state stored by initScanView; setFlashStatus does not
                    // update that field.
                    openLight(flash);
                } else if ("QR".equals(mode)) {
                    mPriberioScanManage.setScanMode(ScanType.qr.getValue());
                    prepareScan();
                    openLight(flash);
                }
            }
        });
        /*错误日志*/
        mWebView.registerHandler("error", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.json(TAG, data);
                Mylog.e(TAG, data);
            }
        });
        /*设置闪光灯打开/关闭*/
        mWebView.registerHandler("setFlashStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.i(TAG, "setFlashStatus: ");
                Gson gson = new Gson();
                FlashStatusBean flashStatusBean = gson.fromJson(data, FlashStatusBean.class);
                boolean status = flashStatusBean.isStatus();
                openLight(status);
                function.onCallBack(gson.toJson(status));

            }
        });
        /*获取当前用户信息*/
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the cached "loginBean" string exactly as stored; if it is missing
                // or empty, the page gets no callback at all.
                if (!StringUtils.isEmpty(aCache.getAsString("loginBean"))) {
                    function.onCallBack(aCache.getAsString("loginBean"));
                }
            }
        });
        /*获取系统信息*/
        mWebView.registerHandler("getSystemInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SystemBean system = new SystemBean();
                system.setModel(SystemUtil.getSystemModel());
                system.setAppVersion(SystemUtil.getVersionName(WebviewActivityPhone.this));
                system.setImei(SystemUtil.getIMEI(WebviewActivityPhone.this));
                system.setOsType("0");
                system.setOsVersion(SystemUtil.getSystemVersion());
                system.setSdkVersion(String.valueOf(SystemUtil.getSDKVersion()));
                system.setPDA(false);
                function.onCallBack(new Gson().toJson(system));
            }
        });
        /*结束小程序*/

        mWebView.registerHandler("existApplet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });

        /*获取保存的位置*/
        mWebView.registerHandler("getPosition", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Whatever SPUtils returns for the "position" key is passed to the page unchanged.
                String position = SPUtils.getInstance().getString("position");
                LogUtil.i(TAG, "position位置: " + position);
                function.onCallBack(position);
            }
        });
        /*开启语音播报*/
        final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100); //最多播放4个声音

        // Keys are the type strings the page sends. SoundPool.load works asynchronously, so a
        // prompt asked for before its sample has loaded may not play.
        final HashMap<String, Integer> soundPoolMap = new HashMap<String, Integer>(); //定义一个HashMap用于存放音频流的ID
        soundPoolMap.put("StockSuccess", soundPool.load(this, R.raw.stocksuccess, 1));
        soundPoolMap.put("StockFail", soundPool.load(this, R.raw.stockfail, 1));
        soundPoolMap.put("PackSuccess", soundPool.load(this, R.raw.packsuccess, 1));
        soundPoolMap.put("PackFail", soundPool.load(this, R.raw.packfail, 1));
        soundPoolMap.put("ShipSuccess", soundPool.load(this, R.raw.shipsuccess, 1));
        soundPoolMap.put("ShipFail", soundPool.load(this, R.raw.shipfail, 1));
        soundPoolMap.put("RemoveSuccess", soundPool.load(this, R.raw.removesuccess, 1));
        soundPoolMap.put("FailSuccess", soundPool.load(this, R.raw.failsuccess, 1));
        soundPoolMap.put("ScanSuccess", soundPool.load(this, R.raw.scansuccess, 1));
        soundPoolMap.put("ScanFail", soundPool.load(this, R.raw.scanfail, 1));
        soundPoolMap.put("ScanRepeat", soundPool.load(this, R.raw.scanrepeat, 1));
        // Plays the mapped sample at full volume on both channels, priority 0, no loop, normal
        // rate; no reply is sent.
        mWebView.registerHandler("voicePrompts", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Gson gson = new Gson();
                VoiceBean voiceBean = gson.fromJson(data, VoiceBean.class);
                String type = voiceBean.getType();
                Integer soundId = soundPoolMap.get(type);
                // 未知的语音类型不播放
                if (soundId != null) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1); //播放音频
                }
            }
        });


    }

    /**
     * Last flash flag received from initScanView.
     */
    private boolean flash;


    /*设置二维码结果*/
    public void qrCodeResule(String domainCode, String enDecode) {
        LogUtil.i(TAG, "二维码结果: " + enDecode);
        String vid = CodeValueDispose.getVid(enDecode);
        String cid = CodeValueDispose.getCid(enDecode);
        String tpid = CodeValueDispose.getTidPid(enDecode);
        LogUtil.e("tt", "vid:" + vid + "\ncid:" + cid + "\ntpid:" + tpid);
        QrCodeResultBean qrCodeResultBean = new QrCodeResultBean();
        qrCodeResultBean.setCid(cid);
        qrCodeResultBean.setTpid(tpid);
        qrCodeResultBean.setVid(vid);
        qrCodeResultBean.setCodeStr(domainCode);
        qrCodeResultBean.setMode("QR");
        qrCodeResultBean.setStatus("0");
        String json = new Gson().toJson(qrCodeResultBean);
        mWebView.callHandler("syncScanResult", json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Makes a new engine and decoder on every call, then initialises the engine.
     */
    private void initPriberioScan(int mode) {
        mPriberioScanManage = new PriberioScanManage();
        mDecodeManager1 = new DecodeManager1();
        initPriberioManage(mode);
    }

    /**
     * 初始化扫码引擎
     *
     * @param mode
     */
    private void initPriberioManage(int mode) {

        mPriberioScanManage.init();
        mPriberioScanManage.setScanMode(mode);
        mPriberioScanManage.registerScanListener(mOnScanListener); //监听扫码结果
    }

    /**
     * 扫码监听回调
     */
    private OnScanListener mOnScanListener = new OnScanListener() {
        @Override
        public void onScanPriberio(ScanResult scanResult) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //震动60ms
            vibrator.vibrate(60);
            mPriberioScanManage.decodeReset();
            String resultValue = scanResult.result;
            LogUtil.i(TAG, "量子云码结果: " + resultValue);
            QrCodeResultBean qrCodeResultBean = new QrCodeResultBean();
            Pattern vidPatter = Pattern.compile("(vid=)[^&]*");
            Pattern cidPatter = Pattern.compile("(cid=)[^&]*");
            Pattern tidPatter = Pattern.compile("(tpid=)[^&]*");
            Matcher vidMatcher = vidPatter.matcher(resultValue);
            Matcher cidMatcher = cidPatter.matcher(resultValue);
            Matcher tidMatcher = tidPatter.matcher(resultValue);

            /*判断当前结果中的内容*/
            if (vidMatcher.find()) {
                // group(0) includes the key and '=', so the prefix is cut off with replace.
                String vid = vidMatcher.group(0);
                vid = vid.replace("vid=", "");
                qrCodeResultBean.setVid(vid);
            }
            if (cidMatcher.find()) {
                String cid = cidMatcher.group(0);
                cid = cid.replace("cid=", "");
                qrCodeResultBean.setCid(cid);
            }
            if (tidMatcher.find()) {
                String tid = tidMatcher.group(0);
                tid = tid.replace("tpid=", "");
                qrCodeResultBean.setTpid(tid);
            }

            qrCodeResultBean.setCodeStr(resultValue);
            qrCodeResultBean.setMode("QCC");
            qrCodeResultBean.setStatus("0");
            Gson gson = new Gson();
            String json = gson.toJson(qrCodeResultBean);

            /*将获取到的结果全部返回给h5*/
            mWebView.callHandler("syncScanResult", json, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });

        }

        @Override
        public void onScanQr(ScanResult scanResult) {
            mPriberioScanManage.decodeReset();
            String resultValue = scanResult.result;
            LogUtil.i(TAG, "二维码的: " + resultValue);
            if (resultValue == null) {
                LogUtil.i(TAG, "resultValue为空: ");
                return;
            }
            if (CheckCode.isRepetitionDecode(resultValue, System.currentTimeMillis())) {
                return;
            }
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //震动60ms
            vibrator.vibrate(60);
            // Texts without '=' are dropped. split with limit -1 keeps empty parts, and index 1 is
            // the text between the first and second '='. Example: "p?c=ABC" gives "ABC", and
            // "a=b=c" gives "b".
            if (resultValue.contains("=")) {
                String goOutDomainName = resultValue.split("=", -1)[1];
                LogUtil.i(TAG, "goOutDomainName: " + goOutDomainName);
                String decodeQrCodeResult = mDecodeManager1.decodeQrcode(goOutDomainName);
                LogUtil.i(TAG, "解出来的值: " + decodeQrCodeResult);
                // An empty decode result, or one that starts with "-", is dropped without
                // notifying the page.
                if (decodeQrCodeResult == null || TextUtils.isEmpty(decodeQrCodeResult)) {
                    return;
                } else {
                    if ("-".equals(decodeQrCodeResult.substring(0, 1))) {
                        LogUtil.i(TAG, "解出来二维码是负数: ");
                        return;
                    }
                    String enDecode = CodeValueDispose.getDecode(decodeQrCodeResult);
                    //二维码扫描结果
                    qrCodeResule(resultValue, enDecode);
                }

            }

        }

        @Override
        public void onError(ScanResult scanResult) {
            LogUtil.i(TAG, "onError: ");
            mPriberioScanManage.decodeReset();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (mPriberioScanManage != null) {
            prepareScan();
        }
        initBeepSound();
    }

    /**
     * 扫码准备
     */
    private void prepareScan() {
        statScan();
    }

    /**
     * Binds the camera scan to this activity and the texture view that initScanView sized.
     */
    private void statScan() {
        if (mPriberioScanManage != null) {
            mPriberioScanManage.statScan(this, mTextureView);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mPriberioScanManage != null) {
            mPriberioScanManage.stopScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mPriberioScanManage != null) {
            mPriberioScanManage.unRegisterScanListerer(mOnScanListener);
        }
    }

    /**
     * 扫描灯打开/关闭
     *
     * @param openFlash
     */
    public void openLight(boolean openFlash) {
        if (mPriberioScanManage != null) {
            mPriberioScanManage.switchFlashlight(openFlash);
        }
    }

    /**
     * 设置zbar
     */
    public void setZbarModel() {
        if (mPriberioScanManage != null) {
            mPriberioScanManage.setScanMode(3);
            SpUtil.putInt(WebviewActivityPhone.this, "qrmodel", 3);
        }
    }

    /**
     * 设置zxing
     */
    public void setZxingModel() {
        if (mPriberioScanManage != null) {
            mPriberioScanManage.setScanMode(2);
            SpUtil.putInt(WebviewActivityPhone.this, "qrmodel", 2);
        }
    }


    /**
     * 加载扫码音
     ***/

    private void initBeepSound() {

        // Builds the player only once. On an IOException the player is dropped, so the next call
        // tries again.
        if (mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The completion listener rewinds the player so it can be started again.
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor beepFileDescriptor = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(beepFileDescriptor.getFileDescriptor(),
                        beepFileDescriptor.getStartOffset(),
                        beepFileDescriptor.getLength());
                beepFileDescriptor.close();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Seeks back to 0 after each play so the next start plays the beep from its beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Starts the beep only if the player was prepared; it does not vibrate.
     */
    private void playBeepSoundAndVibrate() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }


    /**
     * Only adds logging when a page finishes; each override calls super so the bridge client's own
     * handling keeps running.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LogUtil.i(TAG, "onPageFinished: " + url);
        }

        /**
         * The request-based and the older errorCode-based overloads both just pass to super.
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * Only logs the focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e(TAG, "onWindowFocusChanged: ");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives page messages that have no registered handler name; it ignores them and never calls
     * function, so the page gets no reply.
     */
    class myHadlerCallBack extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {

        }
    }
}
