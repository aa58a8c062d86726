package com.ixletra.lib.qrcode;

/**
 * 功能描述: 二维码扫描返回数据
 */

public interface QrCodeCallback
{

    /**
     * 功能描述:
     *
     * @param scanCode    扫码结果
     * @param decodeInfo  解码结果
     * @param circulation 0 为已解码，1 为未解码
     */
    void QrCodeResult(String scanCode, String decodeInfo, int circulation);

    void BarCodeResult(String barcode);
}
