// Stand-in for ScannerInterface, the client of a PDA's built-in scanner service (which cannot be had):
// it keeps the settings it is given. Scans still arrive as the broadcasts S8QrCodeManager listens for.
package com.ixletra.lib.qrcode;

import android.content.Context;

public class ScannerInterface {
    private boolean mOpen;
    private boolean mPlayBeep;
    private boolean mFailurePlayBeep;
    private boolean mPlayVibrate;
    private int mAddKeyValue;
    private int mOutputMode;

    public ScannerInterface(Context context) {
    }

    public void open() {
        mOpen = true;
    }

    /** 扫描结果以广播输出 */
    public void resultScan() {
    }

    public void enablePlayBeep(boolean enable) {
        mPlayBeep = enable;
    }

    public void enableFailurePlayBeep(boolean enable) {
        mFailurePlayBeep = enable;
    }

    public void enablePlayVibrate(boolean enable) {
        mPlayVibrate = enable;
    }

    public void enableAddKeyValue(int value) {
        mAddKeyValue = value;
    }

    public void setOutputMode(int mode) {
        mOutputMode = mode;
    }

    public void scan_stop() {
        mOpen = false;
    }
}
