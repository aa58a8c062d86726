/*
 * Listens for one scan broadcast action and keeps only values that carry the expected URL prefix.
 * Their decoded content is reported through QrCodeCallback.QrCodeResult together with the original
 * scanned text. Decoding happens directly in the receiver. openScanner creates the DecodeManager
 * and registers the receiver, so it must run before closeScanner, which unregisters the same
 * receiver.
 */
package com.ixletra.lib.qrcode;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixletra.lib.DecodeManager;
import com.priberio.lib.utils.log.LogUtil;

/**
 功能描述: 其他手机型号扫码
 */

public class ThirdpartyQrCodeManager
{
    private static final String RES_ACTION = "com.zkc.scancode";
    private DecodeManager mDecodeManager;
    private Context context;
    private QrCodeCallback mQrCodeCallback;
    BroadcastReceiver scanReceiver;

    public ThirdpartyQrCodeManager(Context context, QrCodeCallback qrCodeCallback)
    {
        this.context = context;
        this.mQrCodeCallback = qrCodeCallback;
    }

    public void openScanner()
    {
        mDecodeManager = new DecodeManager();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RES_ACTION);
        scanReceiver = new ScannerResultReceiver();
        // Registers with the context given to the constructor; that same context must later
        // unregister it.
        context.registerReceiver(scanReceiver, intentFilter);
    }

    public void closeScanner()
    {
        mQrCodeResultHandler = null;
        // unregisterReceiver needs the receiver registered by openScanner, so this call is valid
        // only after openScanner.
        context.unregisterReceiver(scanReceiver);
    }

    private class ScannerResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (RES_ACTION.equals(intent.getAction())) {
                String value = intent.getStringExtra("code");
                LogUtil.w("scanResult", value);
                if (value != null && !TextUtils.isEmpty(value)) {
                    if (TextUtils.isEmpty(value) || value == null) {
                        return;
                    } else if (!value.contains("http://s.vendor.example/app/")) {
                        LogUtil.w("qr", "码值不对");
                        return;
                    }
                    // Strips the query prefix and then a trailing "{22}"; for example, a value
                    // ending in s?c=AB12{22} leaves AB12 for the decoder.
                    String value1 = value.replace("http://s.vendor.example/app/s?c=", "");
                    // 去掉结尾的 {22}
                    if ("{22}".equals(value1.substring(value1.length() - 4, value1.length()))) {
                        value1 = value1.substring(0, value1.length() - 4);
                    }
                    String s = mDecodeManager.decodeQrcode(value1);
                    if (s != null && !TextUtils.isEmpty(s)) {
                        // A decoded result starting with "-" is not reported; otherwise the
                        // callback gets the unmodified broadcast value plus the decoded text,
                        // flagged 0.
                        if ("-".equals(s.substring(0, 1))) {
                            return;
                        }
                        mQrCodeCallback.QrCodeResult(value, s, 0);
                    }
                }

            }
        }

    }

    @SuppressLint("HandlerLeak")
    public Handler mQrCodeResultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String resultValue = (String) msg.obj;
            if (!TextUtils.isEmpty(resultValue) && resultValue != null) {
                if (!resultValue.contains("http://s.vendor.example/app/")) {
                    LogUtil.w("qr", "码值不对");
                    return;
                }
                String value = resultValue.replace("http://s.vendor.example/app/s?c=", "");
                String s = mDecodeManager.decodeQrcode(value);
                if (s != null && !TextUtils.isEmpty(s)) {
                    if ("-".equals(s.substring(0, 1))) {
                        return;
                    }
                }
            }
        }
    };
}
