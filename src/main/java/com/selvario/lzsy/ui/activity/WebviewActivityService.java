/*
 * A plain Activity that shows one fixed help page in a BridgeWebView taken from the layout.
 * onCreate does everything. It disables scrollbar fading through the X5 extension when there is
 * one, and enables JavaScript, DOM storage, a database and the app cache, stored under the app's
 * cache directory. It turns off file access, then loads the page over HTTP on a transparent
 * background.
 */
package com.selvario.lzsy.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvario.lzsy.R;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import webtest.jsbridge.BridgeWebView;

public class WebviewActivityService extends Activity {
  /**
   * Default text encoding for pages that declare none.
   */
  private static final String CODING = "UTF-8";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_service);
    BridgeWebView reportWebView = (BridgeWebView) findViewById(R.id.report_webview);
    IX5WebViewExtension ix5 = reportWebView.getX5WebViewExtension();
    // The X5 extension can be null, so the scrollbar setting is applied only when it exists.
    if (ix5 != null) {
      ix5.setScrollBarFadingEnabled(false);
    }
    WebSettings webSettings = reportWebView.getSettings();
    webSettings.setUseWideViewPort(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setDefaultTextEncodingName(CODING);
    webSettings.setDomStorageEnabled(true);   //设置适应Localstorage
    // Long.MAX_VALUE leaves the app cache size effectively unbounded.
    webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
    webSettings.setAllowFileAccess(false);
    webSettings.setAppCacheEnabled(true); //开启H5(APPCache)缓存功能

    File dir = getApplicationContext().getCacheDir();
    String appCaceDir = dir.getAbsolutePath();

    //设置数据库缓存路径
    webSettings.setDatabasePath(appCaceDir);

    //设置应用缓存路径
    webSettings.setAppCachePath(appCaceDir);

    //打开数据库
    webSettings.setDatabaseEnabled(true);

    //设置缓存模式 WebView的缓存策略
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    //不支持缩放
    webSettings.setSupportZoom(false);

    // These two setters exist only from API 16, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      webSettings.setAllowFileAccessFromFileURLs(false);
      webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    // The progress override only calls super, so it changes no behaviour.
    reportWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
      }
    });
    // Any exception from loading is only printed; the activity stays open either way.
    try {
      String url = "http://help.example:88/app/explain.html";
      reportWebView.loadUrl(url);
      reportWebView.setBackgroundColor(Color.TRANSPARENT);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
