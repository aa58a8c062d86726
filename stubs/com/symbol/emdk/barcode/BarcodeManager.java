// Stand-in for the device scanner SDK (com.symbol.emdk), which no registry serves and which needs the
// device's scanner hardware: only the members EmdkManager calls.
package com.symbol.emdk.barcode;

import com.symbol.emdk.EMDKBase;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager extends EMDKBase {

    public interface ScannerConnectionListener {
        void onConnectionChange(ScannerInfo scannerInfo, ConnectionState connectionState);
    }

    public enum ConnectionState {
        CONNECTED, DISCONNECTED
    }

    public void addConnectionListener(ScannerConnectionListener listener) {
    }

    public void removeConnectionListener(ScannerConnectionListener listener) {
    }

    public List<ScannerInfo> getSupportedDevicesInfo() {
        return new ArrayList<>();
    }

    public Scanner getDevice(ScannerInfo scannerInfo) {
        return null;
    }
}
