/*
 * Declares the decode controls: stop, reset and the crop box.
 */
package com.priberio.lib.decode.scan.scaninterface;

import com.priberio.lib.decode.decode.info.ScreenInfo;

public interface DecodeOperation {
    void stopDecode();

    void decodeReset();

    void setScreenInfo(ScreenInfo screenInfo);
}
