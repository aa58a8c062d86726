/*
 * The two outcomes a QR code scan result can carry.
 */
package com.selvario.lzsy.ui.activity;

/**
 * 二维码结果状态
 */
public enum QrResultState {
    ok,
    error
}
