// Stand-in for the device scanner SDK (com.symbol.emdk), which no registry serves and which needs the
// device's scanner hardware: only the members EmdkManager calls.
// The SDK hands a read's data to DataListener.onData in one of these.
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public class ScanDataCollection {
    private final ScannerResults result;
    private final ArrayList<ScanData> scanData;

    public ScanDataCollection(ScannerResults result, ArrayList<ScanData> scanData) {
        this.result = result;
        this.scanData = scanData;
    }

    public ScannerResults getResult() {
        return result;
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }

    public static class ScanData {
        private final String data;

        public ScanData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }
}
