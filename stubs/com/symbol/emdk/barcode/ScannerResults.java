// Stand-in for the device scanner SDK (com.symbol.emdk), which no registry serves and which needs the
// device's scanner hardware: only the members EmdkManager calls.
package com.symbol.emdk.barcode;

public enum ScannerResults {
    SUCCESS, FAILURE
}
