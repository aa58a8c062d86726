/*
 * Receives link drops, adapter state changes and scanned codes from the Bluetooth scanner.
 */
package com.priberio.lib.bluetooth.callback;

/**
 * 蓝牙扫码枪
 */
public interface BLReceiveCallback {
    void onBLDropped(String deviceName);

    void onLocalBLStateChange(int state);

    void onBLScanCodeResult(String code);
}
