/*
 * Declares the three scan actions: QR, trace and authenticity.
 */
package com.priberio.lib.decode.scan.scaninterface;

public interface ScanOperation {
    void scanQr();

    void tracSource();

    void antiCounterfeiting();
}
