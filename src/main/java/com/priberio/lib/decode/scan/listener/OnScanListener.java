package com.priberio.lib.decode.scan.listener;

import com.priberio.lib.decode.scan.result.ScanResult;

/**
 * 扫码结果, called on the main thread.
 */
public interface OnScanListener {
    void onScanPriberio(ScanResult result);

    void onScanQr(ScanResult result);

    void onError(ScanResult result);
}
