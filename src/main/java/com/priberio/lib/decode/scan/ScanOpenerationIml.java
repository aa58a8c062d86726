/*
 * Forwards decode control to the shared ImageDecode singleton, so every instance drives the same
 * decoder. The three mode methods store 2, 0 or 1 in the static
 * Constants.DecodeConstant.decodeMode and then pass that value on, keeping the static and the
 * decoder in step. qrModle passes its argument directly and leaves the static unchanged.
 */
package com.priberio.lib.decode.scan;

import com.priberio.lib.decode.configuration.Constants;
import com.priberio.lib.decode.decode.ImageDecode;
import com.priberio.lib.decode.decode.info.ScreenInfo;
import com.priberio.lib.decode.scan.scaninterface.DecodeOperation;
import com.priberio.lib.decode.scan.scaninterface.ScanOperation;

public class ScanOpenerationIml implements ScanOperation, DecodeOperation {

    ImageDecode mImageDecode;

    public ScanOpenerationIml() {
        mImageDecode = ImageDecode.getInstance();
    }

    @Override
    public void scanQr() {
        Constants.DecodeConstant.decodeMode = 2;
        mImageDecode.setDecodeMode(Constants.DecodeConstant.decodeMode);
    }

    @Override
    public void tracSource() {
        Constants.DecodeConstant.decodeMode = 0;
        mImageDecode.setDecodeMode(Constants.DecodeConstant.decodeMode);
    }

    @Override
    public void antiCounterfeiting() {
        Constants.DecodeConstant.decodeMode = 1;
        mImageDecode.setDecodeMode(Constants.DecodeConstant.decodeMode);
    }

    public void qrModle(int mode) {
        mImageDecode.setDecodeMode(mode);
    }

    @Override
    public void stopDecode() {
        mImageDecode.stopDecode();
    }

    @Override
    public void decodeReset() {
        mImageDecode.decodeReset();
    }

    @Override
    public void setScreenInfo(ScreenInfo screenInfo) {
        mImageDecode.setScreenInfo(screenInfo);
    }
}
