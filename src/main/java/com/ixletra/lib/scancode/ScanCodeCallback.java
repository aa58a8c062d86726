package com.ixletra.lib.scancode;

/**
 * 内置解码结果, on the main thread
 */
public interface ScanCodeCallback {
    void scanCodeResult(String result);
}
