// Stand-in for the device scanner SDK (com.symbol.emdk), which no registry serves and which needs the
// device's scanner hardware: only the members EmdkManager calls.
package com.symbol.emdk.barcode;

public class StatusData {

    public enum ScannerStates {
        IDLE, WAITING, SCANNING, DISABLED, ERROR
    }

    public ScannerStates getState() {
        return ScannerStates.DISABLED;
    }

    public String getFriendlyName() {
        return "";
    }
}
