/*
 * Shows a scan result as a web page and links that page with native code. When a ScanCodeShowInfo
 * arrives under key_activity_web_scan_info, the toolbar title is set from the scan type, the
 * WebView is configured once, and the info's address is loaded. A waiting dialog shown in onCreate
 * closes when loading reaches 100 percent or fails, and failures swap the WebView for an error
 * view whose reload button retries. The page calls native code through the bridge registered as
 * "native", while native code calls page functions by loading javascript: URLs. Back navigation
 * walks the WebView history before finishing.
 */
package com.selvario.lzsy;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvario.lzsy.ui.activity.AbsActivity;
import com.priberio.lib.decode.code.model.ScanType;
import com.priberio.lib.event.LiveBus;
import com.priberio.lib.utils.log.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScanResultsActivity extends AbsActivity<WebViewModel> {

    private static final String TAG = "ScanResultsActivity";

    @BindView(R.id.web_scan_result_webview)
    WebView mWebView;
    @BindView(R.id.load_data_error_view)
    View mLoadErrorView;

    private ScanCodeShowInfo mScanCodeShowInfo;
    /**
     * Address from the last ScanCodeShowInfo; it starts empty, so reload() before any info arrives
     * loads an empty URL.
     */
    private String mIp = "";
    /**
     * Makes initWeb do its setup only once, however many infos arrive, so the bridge and clients
     * are added a single time.
     */
    private boolean mIsFristLoad = true;
    /**
     * Values the page passes to STApp_showScanView to choose the scan mode to switch to.
     */
    private static final String GO_SEARCH_MODEL = "0";
    private static final String GO_DISCERN_MODEL = "1";
    private static final String GO_QR_MODEL = "2";
    /**
     * The dialog most recently created by showWaitingDialog, if any.
     */
    private AlertDialog loadDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_code_result_view);
        // Shown before any info arrives; it closes when the page finishes or fails, or when the
        // activity stops.
        showWaitingDialog(getString(R.string.string_loading_data));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        disShowWaitingDialog();
    }

    @Override
    protected void onDestroy() {
        // All clearing happens before destroy(), because a destroyed WebView must not be called
        // again.
        if (mWebView != null) {
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearSslPreferences();
            mWebView.clearMatches();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The back key is always consumed here; goback decides between WebView history and finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages back through the WebView history first, and finishes the activity only when no history
     * is left.
     */
    private void goback() {
        if (!mWebView.canGoBack()) {
            finishThisActivity();
        } else {
            mWebView.goBack();
        }
    }

    /**
     * Sends onFinish down the same path as the back key.
     */
    @Override
    protected void onFinish() {
        goback();
    }

    /**
     * Subscribes with this activity as lifecycle owner. Each delivery runs initUI before
     * webDataLoad, so settings, clients and the bridge are in place before the first loadUrl.
     */
    @Override
    protected void dataObserver() {
        LiveBus.getDefault().<ScanCodeShowInfo>stickySubscribe("key_activity_web_scan_info", ScanCodeShowInfo.class)
                .observe(this, new Observer<ScanCodeShowInfo>() {
                    @Override
                    public void onChanged(@Nullable ScanCodeShowInfo scanCodeShowInfo) {
                        mScanCodeShowInfo = scanCodeShowInfo;
                        initUI(scanCodeShowInfo);
                        webDataLoad(scanCodeShowInfo);
                    }
                });
    }

    /**
     * UI
     */
    private void initUI(ScanCodeShowInfo scanCodeShowInfo) {
        // A null info skips the title but still sets up the WebView; a scan type outside the three
        // cases leaves initBackToolbar uncalled.
        if (scanCodeShowInfo != null) {
            ScanType scanType = mScanCodeShowInfo.getScanType();
            switch (scanType) {
                case authenticIdentification:
                    initBackToolbar(getString(R.string.string_product_check));
                    break;
                case tracing:
                    initBackToolbar(getString(R.string.string_product_query));
                    break;
                case qr:
                    initBackToolbar(getString(R.string.qr_code));
                    break;
            }
        }
        initWeb();
    }

    /**
     * 加载数据
     */
    private void webDataLoad(ScanCodeShowInfo scanCodeShowInfo) {
        // A null info loads nothing, so the waiting dialog keeps showing.
        if (scanCodeShowInfo == null) {
            return;
        }
        mIp = scanCodeShowInfo.getIp();
        LogUtil.i(tag, "mIp:" + mIp);
        mWebView.loadUrl(mIp);
    }

    /**
     * 初始化web
     */
    private void initWeb() {
        if (!mIsFristLoad) {
            return;
        }
        mIsFristLoad = false;
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the page to reach the "native" bridge and for the javascript:
        // URLs used by sendInfoToJs and isShowScanView to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 自适应手机屏幕layout
        webSettings.setLoadWithOverviewMode(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //不显示webview缩放按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Page script reaches these methods as native.STApp_...; mJavascriptInterface is already
        // set here because field initializers run when the activity is constructed.
        mWebView.addJavascriptInterface(mJavascriptInterface, "native");
        //本地文件页面不允许跨域访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method m = mWebView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(mWebView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //拒绝无效证书
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error view, so a failing image or script does
                // not hide a page that otherwise loaded.
                if (request.isForMainFrame()) {
                    showLoadDataErrorView();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

            }

            // This older callback carries no request, so every error it reports switches to the
            // error view.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showLoadDataErrorView();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Closes the waiting dialog once the page reports full progress; load errors close
                // it through showLoadDataErrorView instead.
                if (newProgress == 100) {
                    disShowWaitingDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
    }

    /**
     * ButterKnife routes clicks on reload_btn here.
     */
    @OnClick({R.id.reload_btn})
    public void onClick(View v) {
        if (v.getId() == R.id.reload_btn) {
            reload();
        }
    }

    /**
     * Retries the stored address and shows the WebView again; if that load fails too, the error
     * callbacks hide it again.
     */
    private void reload() {
        mWebView.loadUrl(mIp);
        mLoadErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the waiting dialog first so that it does not cover the error view.
     */
    private void showLoadDataErrorView() {
        disShowWaitingDialog();
        mWebView.setVisibility(View.GONE);
        mLoadErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses any dialog still showing, so at most one is on screen. The layout is set after
     * show() because the dialog installs its own content when first shown and would replace a view
     * set earlier; MATCH_PARENT makes it fill the window.
     */
    protected void showWaitingDialog(String str) {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.loading_wait, null);
        loadDialog = new AlertDialog.Builder(mContext, R.style.loadingDialog).create();
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
        Window window = loadDialog.getWindow();
        window.setContentView(dialogView);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * loadDialog is kept after dismiss, so repeated calls dismiss the same dialog again.
     */
    protected void disShowWaitingDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    private void finishThisActivity() {
        finish();
    }

    /**
     * Calls the page function STWeb_matchIdentifyCodeID with codeID as a single-quoted JS string,
     * posting the call to the UI thread. For example, it's is sent as it\'s, and a null codeID is
     * concatenated as the text null, so the page receives 'null'.
     */
    public void sendInfoToJs(final String codeID) {
        // 转义反斜杠和单引号，避免码值破坏js字符串
        final String escapedCodeID = codeID == null ? null : codeID.replace("\\", "\\\\").replace("'", "\\'");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, "//调用js中的函数 = STWeb_matchIdentifyCodeID(codeID) " +
                        "codeID = " + codeID);
                mWebView.loadUrl("javascript:STWeb_matchIdentifyCodeID('" + escapedCodeID + "')");

            }
        });
    }

    /**
     * 处理码值
     */
    public void handleDecode(String decodeResult) {
        // Null or empty results send nothing; otherwise the query part becomes a JSON-like string
        // that is passed to the page.
        if (decodeResult == null || decodeResult.length() <= 0) {
            return;
        }
        String json = getJSNeedJson(decodeResult);
        sendInfoToJs(json);
    }


    /**
     * json传递给js
     */
    private String getJSNeedJson(String decodeResult) {
        // Turns the query part of decodeResult into a flat JSON-like object with every value
        // quoted, ending in a fixed "test":"test" pair. For example, p?id=5&t=9 gives
        // {"id":"5","t":"9","test":"test"}.
        StringBuilder mStringBuilder = new StringBuilder();

        String SPLIT_ONE = "\\?";
        String SPLIT_TWO = "&";
        String SPLIT_LINE = "=";

        // Every piece after the first ? is joined without a separator, so text before the first ?
        // is dropped; with no ? at all, result stays empty.
        String[] stringList = decodeResult.split(SPLIT_ONE);

        String result = "";

        if (stringList != null && stringList.length > 0) {

            for (int i = 1; i < stringList.length; i++) {
                result = result + stringList[i];
            }
        } else {
            LogUtil.e(TAG, "stringList = null");
        }

        // An empty result still splits into one empty entry, which gives
        // {"":"null","test":"test"}.
        String[] keysList = result.split(SPLIT_TWO);

        if (keysList != null && keysList.length > 0) {
            mStringBuilder.append("{");
            for (int i = 0; i < keysList.length; i++) {

                // The limit of 2 keeps any further = inside the value, so a=b=c becomes key a with
                // value b=c; an entry without = gets the text null as its value.
                String[] keys = keysList[i].split(SPLIT_LINE, 2);
                if (keys != null && keys.length > 0) {

                    mStringBuilder.append("\"");
                    mStringBuilder.append(keys[0]);
                    mStringBuilder.append("\"");
                    mStringBuilder.append(":");

                    mStringBuilder.append("\"");
                    if (keys.length == 2) {
                        mStringBuilder.append(keys[1]);
                    } else {
                        mStringBuilder.append("null");
                    }
                    mStringBuilder.append("\"");

                    mStringBuilder.append(",");
                } else {
                    LogUtil.e(TAG, "keysList[" + i + "]  == null");
                }
            }
            //末尾加test字段
            mStringBuilder.append("\"");
            mStringBuilder.append("test");
            mStringBuilder.append("\"");
            mStringBuilder.append(":");
            mStringBuilder.append("\"");
            mStringBuilder.append("test");
            mStringBuilder.append("\"");
            mStringBuilder.append("}");

        } else {
            LogUtil.e(TAG, "keysList = null");
        }

        return mStringBuilder.toString();
    }

    /**
     * 通知网页是否显示扫码页面
     */
    public void isShowScanView(boolean isShow) {
        // Passes the page the string 'true' or 'false', not a boolean, through
        // STWeb_matchScanViewIsDisplay.
        if (isShow) {
            mWebView.loadUrl("javascript:STWeb_matchScanViewIsDisplay('true')");
        } else {
            mWebView.loadUrl("javascript:STWeb_matchScanViewIsDisplay('false')");
        }
    }

    /**
     * Methods the page calls on the "native" object. They run on a WebView thread rather than the
     * UI thread, so each one posts its work with runOnUiThread.
     */
    public class JavaScriptInterface {

        /**
         * Maps viewTag "0" to tracing, "1" to authenticIdentification, "2" to qr and anything else
         * to tracing. It posts that value as a sticky event under key_change_scan_mode, then
         * closes this screen.
         */
        @JavascriptInterface
        public void STApp_showScanView(final String viewTag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (viewTag) {
                        case GO_SEARCH_MODEL:
                            LiveBus.getDefault().postStickyEvent("key_change_scan_mode", ScanType.tracing);
                            break;
                        case GO_DISCERN_MODEL:
                            LiveBus.getDefault().postStickyEvent("key_change_scan_mode", ScanType.authenticIdentification);
                            break;
                        case GO_QR_MODEL:
                            LiveBus.getDefault().postStickyEvent("key_change_scan_mode", ScanType.qr);
                            break;
                        default:
                            LiveBus.getDefault().postStickyEvent("key_change_scan_mode", ScanType.tracing);
                            break;
                    }
                    finishThisActivity();
                }
            });
        }

        @JavascriptInterface
        public void STApp_scanCodeHintAndMacthResult(final String codeID) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void STApp_startScanCode() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void STApp_stopScanCode() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }


    /**
     * Created with the activity so that initWeb can register it; as an inner-class instance it
     * holds a reference to this activity.
     */
    private ScanResultsActivity.JavaScriptInterface mJavascriptInterface = new ScanResultsActivity.JavaScriptInterface();
}
