package com.ixletra.lib.configuration;

public class ScanConstant {
    /** 前置摄像头 */
    public static boolean isFrontCamera = false;
    /** S8 设备; setS4 clears it */
    public static boolean isS8 = true;
    /** 内置解码读二维码 (false = 量子云码) */
    public static boolean isOneSelfDeocodeQr = false;
}
