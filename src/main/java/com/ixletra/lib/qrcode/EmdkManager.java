/*
 * Drives a hardware barcode scanner through the EMDK library and forwards accepted QR scans to a
 * QrCodeCallback. init requests the EMDK manager asynchronously, and onOpened then picks the
 * default scanner, enables it, turns on four linear symbologies and starts a read. Each scan
 * arrives in onData and is posted to a main-looper Handler. Only values carrying the expected URL
 * prefix are decoded by DecodeManager and passed on. Reading stays continuous because onStatus
 * re-arms a read whenever the scanner goes idle while bContinuousMode is set; stopScan or
 * onQuitScan end this.
 */
package com.ixletra.lib.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixletra.lib.DecodeManager;
import com.priberio.lib.utils.log.LogUtil;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmdkManager implements EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener, BarcodeManager.ScannerConnectionListener
{

    /**
     * Set in onOpened and cleared in onClosed or onQuitScan; initScanner does nothing while it is
     * null.
     */
    private EMDKManager mEmdkManager = null;
    private BarcodeManager mBarcodeManager;
    /**
     * Index of the scanner flagged as default in the supported-device list; it stays 0 when no
     * device is flagged, so the first device is chosen.
     */
    private int defaultIndex = 0;
    private Scanner mScanner = null;
    private ScannerInfo mScannerInfo;

    private int scannerIndex = 0;
    /**
     * Human-readable scanner state written by onStatus, including the message of a failed re-arm.
     */
    private String statusString = "";

    /**
     * True only after startScan's read succeeded and until stopScan clears it; while true, each
     * IDLE status starts another read, so scanning repeats without further calls.
     */
    private boolean bContinuousMode = false;

    private DecodeManager mDecodeManager;
    @SuppressLint("HandlerLeak")
    private Handler mQrCodeResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String resultValue = (String) msg.obj;
            if (!TextUtils.isEmpty(resultValue) && resultValue != null) {
                // Scans without the URL prefix are dropped silently; only the text after the query
                // prefix goes to the decoder, while the callback still receives the full scanned
                // text.
                if (!resultValue.contains("http://s.vendor.example/app/")) {
                    return;
                }
                String value1 = resultValue.replace("http://s.vendor.example/app/s?c=", "");
                String s = mDecodeManager.decodeQrcode(value1);
                if (s != null && !TextUtils.isEmpty(s)) {
                    // A decoded result starting with "-" counts as a rejection and is never
                    // reported; s is non-empty here, so substring(0, 1) has a character to read.
                    if ("-".equals(s.substring(0, 1))) {
                        return;
                    }
                    // setOnQrCodeCallback must have been called before the first matching scan,
                    // since the callback is invoked without a null check.
                    mQrCodeCallback.QrCodeResult(resultValue, s, 0);
                }
            }
        }
    };
    private QrCodeCallback mQrCodeCallback;

    @Override
    public void onOpened(EMDKManager emdkManager)
    {
        // Runs asynchronously after init. The steps must stay in this order because setDecoders
        // needs the mScanner created by initScanner, and startScan needs that scanner enabled.
        mEmdkManager = emdkManager;
        initScanner();
        setDecoders();
        startScan();
    }

    private void initScanner()
    {

        if (mEmdkManager == null)
            return;

        mBarcodeManager = (BarcodeManager) mEmdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);

        if (mBarcodeManager == null)
            return;

        mBarcodeManager.addConnectionListener(this);

        // Fills mScannerInfo, which getDevice uses to pick the physical scanner.
        enumerateScannerDevices();

        mScanner = mBarcodeManager.getDevice(mScannerInfo);

        if (mScanner != null) {

            mScanner.addDataListener(this);
            mScanner.addStatusListener(this);

            try
            {
                // A failed enable is only logged, so startScan later sees isEnabled as false and
                // starts no read.
                mScanner.enable();
            } catch (ScannerException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClosed()
    {

        // Releases the EMDK manager when the library closes it; unlike onQuitScan, this leaves
        // mScanner untouched.
        if (mEmdkManager != null) {

            if (mBarcodeManager != null) {

                mBarcodeManager.removeConnectionListener(this);
                mBarcodeManager = null;
            }

            mEmdkManager.release();
            mEmdkManager = null;
        }
    }

    @Override
    public void onData(ScanDataCollection scanDataCollection)
    {

        // Null collections and results other than SUCCESS are ignored.
        if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS)) {

            ArrayList<ScanDataCollection.ScanData> scanData = scanDataCollection.getScanData();

            for (ScanDataCollection.ScanData data : scanData) {

                String dataString = data.getData();
                LogUtil.i("EmdkManager", "dataString" + dataString);
                // An empty entry ends the loop, so later entries in the same collection are not
                // forwarded.
                if (dataString == null || dataString.isEmpty()) {
                    break;
                }
                if (dataString != null) {
                    // Each value is handed to the main-thread handler rather than decoded on the
                    // listener's thread.
                    Message msg = Message.obtain();
                    msg.arg1 = 1000;
                    msg.obj = dataString;
                    mQrCodeResultHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onStatus(StatusData statusData)
    {

        StatusData.ScannerStates state = statusData.getState();

        switch (state) {
            case IDLE:
                statusString = statusData.getFriendlyName() + " is enabled and idle...";
                // Re-arming on idle is what makes scanning continuous. The 100 ms sleep blocks the
                // listener's thread before the next read, and a failed read only updates
                // statusString.
                if (bContinuousMode) {

                    try
                    {

                        try
                        {
                            Thread.sleep(100);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        mScanner.read();

                    } catch (ScannerException e)
                    {

                        statusString = e.getMessage();
                    }

                }
                break;
            case WAITING:
                statusString = "Scanner is waiting for trigger press...";
                break;
            case SCANNING:
                statusString = "Scanning...";
                break;
            case DISABLED:
                statusString = statusData.getFriendlyName() + " is disabled.";
                break;
            case ERROR:
                statusString = "An error has occurred.";
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionChange(ScannerInfo scannerInfo, BarcodeManager.ConnectionState connectionState)
    {
    }

    private void enumerateScannerDevices()
    {

        if (mBarcodeManager != null) {

            List<String> friendlyNameList = new ArrayList<String>();

            List<ScannerInfo> deviceList = mBarcodeManager.getSupportedDevicesInfo();

            if ((deviceList != null) && (deviceList.size() != 0)) {

                Iterator<ScannerInfo> it = deviceList.iterator();

                int index = 0;

                // Collects every friendly name and remembers the index of the last scanner marked
                // default. For example, with three devices where the second is default,
                // defaultIndex becomes 1 and that ScannerInfo is used.
                while (it.hasNext()) {

                    ScannerInfo scnInfo = it.next();

                    friendlyNameList.add(scnInfo.getFriendlyName());

                    if (scnInfo.isDefaultScanner()) {

                        defaultIndex = index;
                    }

                    ++index;
                }
                mScannerInfo = deviceList.get(defaultIndex);
            }
        }
    }

    private void setDecoders()
    {

        try
        {

            if (mScanner == null)
                return;

            // Reads the current configuration, changes only four decoder flags and writes it back,
            // so other settings keep their values.
            ScannerConfig config = mScanner.getConfig();
            // 开启条码类型 ean8，ean13，code39，code128
            config.decoderParams.ean8.enabled = true;
            config.decoderParams.ean13.enabled = true;
            config.decoderParams.code39.enabled = true;
            config.decoderParams.code128.enabled = true;

            mScanner.setConfig(config);

            // 使用硬件扫描键触发
            mScanner.triggerType = Scanner.TriggerType.HARD;
        } catch (ScannerException e)
        {
            e.printStackTrace();
        }
    }

    public void init(Context context)
    {
        // Must run before any scan arrives, because the result handler decodes with this instance.
        mDecodeManager = new DecodeManager();
        try
        {
            // Acquire the EMDKManager object using asynchronous method call.
            // Context.getApplicationContext() will ensure that the context is
            // available
            // for EMDKManager asynchronously when the application is in
            //background mode.
            EMDKResults results = EMDKManager.getEMDKManager(context.getApplicationContext(), this);

            // Check the return status of EMDKManager object creation.
            if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                // EMDKManager object creation failed.
                return;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void startScan()
    {
        // Does nothing until onOpened has produced a scanner. The continuous flag is set only
        // after read() returns, so a read that throws leaves it false.
        if (mScanner != null) {
            try
            {
                if (mScanner.isEnabled()) {
                    mScanner.read();
                    bContinuousMode = true;
                }
            } catch (ScannerException e)
            {

                e.printStackTrace();
            }
        }
    }

    public void setOnQrCodeCallback(QrCodeCallback mQrCodeCallback)
    {
        this.mQrCodeCallback = mQrCodeCallback;
    }

    public void stopScan()
    {
        if (mScanner != null) {
            try
            {
                // The flag is cleared before cancelRead so the IDLE status that follows
                // cancellation does not start a new read.
                bContinuousMode = false;
                mScanner.cancelRead();
            } catch (ScannerException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void onQuitScan()
    {
        // Tears down in dependency order: disable and cancel the scanner, detach this object's
        // listeners and release the scanner, then drop the barcode manager and release the EMDK
        // manager. A ScannerException part way through leaves mScanner set, but the later steps
        // still run.
        if (mScanner != null) {
            try
            {
                mScanner.disable();
                mScanner.cancelRead();
                mScanner.removeDataListener(EmdkManager.this);
                mScanner.removeStatusListener(EmdkManager.this);
                mScanner.release();
                mScanner = null;
            } catch (ScannerException e)
            {
                e.printStackTrace();
            }
        }

        if (mBarcodeManager != null) {
            mBarcodeManager.removeConnectionListener(this);
            mBarcodeManager = null;
        }

        if (mEmdkManager != null) {
            mEmdkManager.release();
            mEmdkManager = null;
        }
        // The handler reference is cleared last, after the scanner and both managers have been
        // released.
        if (null != mQrCodeResultHandler) {
            mQrCodeResultHandler.removeMessages(1000);
            mQrCodeResultHandler = null;
        }
    }
}
