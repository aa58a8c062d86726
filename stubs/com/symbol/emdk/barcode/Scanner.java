// Stand-in for the device scanner SDK (com.symbol.emdk), which no registry serves and which needs the
// device's scanner hardware: only the members EmdkManager calls.
package com.symbol.emdk.barcode;

public class Scanner {
    public TriggerType triggerType;

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    public enum TriggerType {
        HARD, SOFT_ONCE, SOFT_ALWAYS
    }

    public void addDataListener(DataListener listener) {
    }

    public void removeDataListener(DataListener listener) {
    }

    public void addStatusListener(StatusListener listener) {
    }

    public void removeStatusListener(StatusListener listener) {
    }

    /**
     * Always false in this stub, even after enable(), unlike the SDK's scanner; nor does read()
     * here ever call a DataListener.
     */
    public boolean isEnabled() {
        return false;
    }

    public void enable() throws ScannerException {
    }

    public void disable() throws ScannerException {
    }

    public void read() throws ScannerException {
    }

    public void cancelRead() throws ScannerException {
    }

    public void release() throws ScannerException {
    }

    public ScannerConfig getConfig() throws ScannerException {
        return new ScannerConfig();
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
    }
}
