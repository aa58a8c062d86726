/*
 * Lists the two kinds of external scanner the SDK tells apart.
 */
package com.ixletra.lib.configuration;

/**
 * 外置扫码设备
 */
public enum ExternalScanModle {
    s8QrModle,
    bluetoothModle
}
