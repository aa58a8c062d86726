/*
 * Base for an external scanner that subclasses open and close.
 */
package com.ixletra.lib.qrcode;

/**
 * 外置扫码枪
 */
public abstract class QrCodeManager {

    public abstract void openScanner();

    public abstract void closeScanner();
}
