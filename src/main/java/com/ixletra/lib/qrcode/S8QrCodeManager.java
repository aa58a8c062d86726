/*
 * Receives scan results from the device's scanner service as broadcasts and turns them into QR or
 * barcode callbacks. openScanner configures ScannerInterface and registers a receiver for one
 * action chosen from SystemUtil.getModel(). The receiver reads the value from model-specific
 * extras, assigns a type code and posts it to mQrCodeResultHandler. The handler treats code 2 or 0
 * as a QR value to decode through DecodeManager, and code 26 as a plain barcode. openScanner must
 * run before closeScanner, which stops the scanner and unregisters the receiver.
 */
package com.ixletra.lib.qrcode;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixletra.lib.DecodeManager;
import com.priberio.lib.SystemUtil;
import com.priberio.lib.utils.log.LogUtil;

import java.util.Set;

public class S8QrCodeManager extends QrCodeManager
{
    private static final String TAG = "S8QrCodeManager";

    private static final String RES_ACTION = "android.intent.action.SCANRESULT";
    private static final String msm8909_ACTION = "com.scancode.resault";

    private static final String AUTOIDPDT90F_ACTION = "com.android.server.scannerservice.broadcast";
    private DecodeManager mDecodeManager;
    private QrCodeCallback mQrCodeCallback;
    private Context context;
    IntentFilter intentFilter;
    ScannerInterface scanner;
    BroadcastReceiver scanReceiver;
    /**
     * Extra key read only when the model is MC33.
     */
    String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";

    public S8QrCodeManager(Context context, QrCodeCallback qrCodeCallback)
    {
        this.context = context;
        this.mQrCodeCallback = qrCodeCallback;
    }

    @Override
    public void openScanner()
    {
        scanner = new ScannerInterface(context);
        mDecodeManager = new DecodeManager();
        // The scanner is opened and configured before the receiver is registered; the integer
        // arguments are passed through unchanged.
        scanner.open();
        scanner.resultScan();
        scanner.enablePlayBeep(true);
        scanner.enableFailurePlayBeep(true);
        scanner.enablePlayVibrate(true);
        scanner.enableAddKeyValue(0);
        scanner.setOutputMode(1);
        //判断手机型号，根据不同设备，使用不同的扫描action
        String model = SystemUtil.getModel();
        LogUtil.i(TAG, "手机型号model: " + model);
        // Only one action is listened for per device, and only PDT-90F also gets the highest
        // receiver priority.
        if ("PDT-90F".equals(model)) {
            intentFilter = new IntentFilter(AUTOIDPDT90F_ACTION);
            intentFilter.setPriority(Integer.MAX_VALUE);
        } else if ("msm8909".equals(model)) {
            intentFilter = new IntentFilter(msm8909_ACTION);
        } else {
            intentFilter = new IntentFilter(RES_ACTION);
        }
        scanReceiver = new ScannerResultReceiver();
        context.registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    public void closeScanner()
    {
        try
        {
            // The handler is cleared first; a failure in scan_stop or unregisterReceiver is only
            // logged.
            mQrCodeResultHandler = null;
            scanner.scan_stop();
            if (scanReceiver != null) {
                context.unregisterReceiver(scanReceiver);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class ScannerResultReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            LogUtil.i(TAG, "扫描结果的广播接收者: " + action);
            if (intent.getAction().equals(RES_ACTION)) {
                Bundle b = intent.getExtras();
                Set<String> s = b.keySet();
                String result = (String) b.get("value");
                Integer time = (Integer) b.get("decodetime");

                String value = intent.getStringExtra("value");
                String model = SystemUtil.getModel();
                LogUtil.i(TAG, "model: " + model);
                int what = 0;
                // For MC33 both the value and its type come from the extras: EAN13 labels map to
                // 26, QR labels to 2, and any other label leaves 0.
                if ("MC33".equals(model)) {
                    value = intent.getStringExtra(DATA_STRING_TAG);
                    String labelType = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.label_type");
                    if ("LABEL-TYPE-EAN13".equals(labelType)) {
                        what = 26;
                    } else if ("LABEL-TYPE-QRCODE".equals(labelType)) {
                        what = 2;
                    }
                }
                // Otherwise the type is inferred from length. Over 25 characters gives 2 and under
                // 25 gives 26; exactly 25 stays 0, which the handler still sends down the QR path.
                if (what == 0 && value.length() > 25) {
                    what = 2;
                } else if (what == 0 && value.length() < 25) {
                    what = 26;
                }
                LogUtil.i(TAG, "type: " + what);
                if (value != null && !TextUtils.isEmpty(value)) {
                    Message message = Message.obtain();
                    message.obj = value;
                    message.what = what;
                    mQrCodeResultHandler.sendMessage(message);
                }
            } else if (AUTOIDPDT90F_ACTION.equals(intent.getAction())) {
                String value = intent.getStringExtra("scannerdata");

                // Code types other than QR and EAN-13 stay 0 and so follow the QR path.
                String codetype = (String) intent.getExtras().get("codetype");
                int type = 0;
                if ("QR".equals(codetype)) {
                    type = 2;
                } else if ("EAN-13".equals(codetype)) {
                    type = 26;
                }
                if (value != null && !TextUtils.isEmpty(value)) {
                    Message message = Message.obtain();
                    message.obj = value;
                    message.what = type;
                    mQrCodeResultHandler.sendMessage(message);
                }
            } else if (msm8909_ACTION.equals(intent.getAction())) {

                Bundle bundle = intent.getExtras();
                // The "{66}" marker is stripped from the "code" extra, then the same 25-character
                // length rule as the RES_ACTION branch picks the type.
                String result = bundle.getString("code").replace("{66}", "");
                int type = 0;
                if (result.length() > 25) {
                    type = 2;
                } else if (result.length() < 25) {
                    type = 26;
                }
                if (result != null && !TextUtils.isEmpty(result)) {
                    Message message = Message.obtain();
                    message.obj = result;
                    message.what = type;
                    mQrCodeResultHandler.sendMessage(message);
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
            int what = msg.what;
            LogUtil.i(TAG, "resultValue: " + resultValue);
            if (!TextUtils.isEmpty(resultValue) && resultValue != null) {
                if (what == 2 || what == 0) {
                    // Newlines are removed from the scan code that is reported back.
                    String scancode = resultValue.replace("\n", "");
                    if (resultValue.contains("=")) {
                        // The decoder receives the text between the first and second "=", with
                        // newlines removed; for example "x?c=AB12\n" yields "AB12".
                        String value = resultValue.split("=", -1)[1];
                        String value1 = value.replace("\n", "");
                        String s = mDecodeManager.decodeQrcode(value1);
                        Log.e("tt", value);
                        if (s != null && !TextUtils.isEmpty(s)) {
                            // A decoded result starting with "-" is dropped with no callback.
                            if ("-".equals(s.substring(0, 1))) {
                                return;
                            }
                            mQrCodeCallback.QrCodeResult(scancode, s, 0);
                        }
                    } else {
                        // A QR value without "=" is reported undecoded, with an empty decode
                        // string and flag 1.
                        mQrCodeCallback.QrCodeResult(scancode, "", 1);
                    }
                } else if (what == 26) {
                    String barcode = resultValue.replace("\n", "");
                    mQrCodeCallback.BarCodeResult(barcode);
                }
            }
        }
    };
}
